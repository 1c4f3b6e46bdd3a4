/*
 * Saves a bitmap as a JPEG in the DCIM folder at the root of external storage and asks the media
 * scanner to index it, and also fetches and decodes an image over HTTP. Both methods catch their
 * own exceptions, so a caller sees failure only as a false or null result.
 */
package com.jalvatia.caitong.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

/**
 * 位图操作
 */
public class BitmapUtil {
    /**
     * 保存图片到文件和Gallery
     *
     * @param title  标题
     * @param mBitmap 位图对象
     * @param context 上下文
     * @return 成功与否
     */
    public static boolean saveBitmapToGallery(String title, Bitmap mBitmap, Context context) {
        boolean flag = false;
        try {
            File file = context.getExternalFilesDir(null);
            // Walks up from the app's external files directory until the path no longer contains
            // "/Android"; /storage/emulated/0/Android/data/pkg/files ends at /storage/emulated/0.
            // A null directory throws here, and the catch turns that into false.
            do {
                Objects.requireNonNull(file);
                file = file.getParentFile();
                Objects.requireNonNull(file);
            } while (file.getAbsolutePath().contains("/Android"));
            String storePath = file.getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM + "/";
            File appDir = new File(storePath);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
            String fileName = title + ".jpg";
            File f = new File(appDir, fileName);
            // An existing file with the same title is overwritten, because FileOutputStream
            // truncates it.
            if (!f.exists())
                f.createNewFile();
            FileOutputStream fos = new FileOutputStream(f);
            // Quality 100 is the top of the 0–100 range; the result of compress becomes the
            // method's return value.
            flag = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            Uri uri = Uri.fromFile(f);
            // Broadcasts the file URI so the media scanner indexes the new image.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 下载图片
     *
     * @param resURL 图片资源地址
     * @return 位图对象
     */
    public static Bitmap downloadBitmap(String resURL) {
        Bitmap bmp = null;
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(resURL)
                    .openConnection();
            httpConnection.setDoInput(true);
            httpConnection.connect();
            InputStream inputStream = httpConnection.getInputStream();
            // decodeStream gives null for bytes it cannot decode, so null covers both network and
            // decoding failures.
            bmp = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            Log.i("PicUtil", "图片下载完成." + resURL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }
}
