/*
 * Hosts the recharge web page in a WebView. onCreate sends the user to sign-in when no one is
 * logged in. Otherwise it loads a bundled HTML asset with the user id, a date-based signature and
 * an account name in the query string. Every navigation goes through shouldOverrideUrlLoading,
 * which passes payment, phone and chat links to other apps, copies text, opens native screens, or
 * saves an image once storage permission is granted. The image URL is held in pendingUrl across
 * the permission request so onRequestPermissionsResult can finish the save.
 */
package com.jalvatia.caitong.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.user.ChoiCurrencyConversionActivity;
import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.BitmapUtil;
import com.jalvatia.caitong.utils.ImageLoader;
import com.jalvatia.caitong.utils.Md5Util;
import com.jalvatia.caitong.utils.ScoreFormatter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChongZhiBrowser extends BaseActivity {

    WebView webView;
    private final static String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        // This layout's own title is shown, and its top_icon and top_back views are hidden.
        TextView textView = findViewById(R.id.title_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText("充值中心");

        findViewById(R.id.top_icon).setVisibility(View.GONE);
        findViewById(R.id.top_back).setVisibility(View.GONE);


        // Checked before any WebView setup, because the signature built at the end of onCreate
        // dereferences the current user.
        if (ScoreFormatter.currentUser == null) {
            startActivity(new Intent(this, SigninActivity.class));
            finish();
            return;
        }
        webView = findViewById(R.id.webview);

        // 移除不安全的JavaScript接口（针对Android API 11到18）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (webView != null) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Branches are tested in order, so a URL that matches two patterns takes the
                // first.
                if (url.contains("alipays://platformapi")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("mqqwpa")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("copy://")) {
                    copyToClipboard(url.substring(7));
                    Toast.makeText(ChongZhiBrowser.this, "已复制到剪贴板！", Toast.LENGTH_LONG).show();
                } else if (url.contains("SaveJpgOnDevice")) {
                    // Kept in a field because, when permission is missing, the save resumes later
                    // in onRequestPermissionsResult under request code 22.
                    pendingUrl = url;
                    if (requestPermission(permissions[0], 22))
                        saveQrCode();
                } else if (url.endsWith("OpenWithOther")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("activity://")) {
                    Class clazz = null;
                    if (url.contains("tongdouchange")) {
                        clazz = ChoiCurrencyConversionActivity.class;
                    } else if (url.contains("usercenter")) {
                        clazz = MyCenter.class;
                    } else {
                        return true;
                    }

                    Intent intent = new Intent(ChongZhiBrowser.this, clazz);
                    startActivity(intent);
                } else
                    webView.loadUrl(url);
                // Returning true stops the WebView from following the URL itself, which is why the
                // final else loads it explicitly.
                return true;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ChongZhiBrowser.this);
                dialog.setTitle("Alert");
                dialog.setMessage(message);
                dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                dialog.setCancelable(false);
                dialog.create().show();
                return true;
            }
        });
        webView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        User currentUser = ScoreFormatter.currentUser;
        Date date = new Date();//获得系统时间.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置时间显示格式
        String nowTime = sdf.format(date);//将当前时间格式化
        // The user id, today's date as yyyy-MM-dd in the device's default time zone, and the safe
        // code are joined with no separators, MD5-hashed and upper-cased, so the signature changes
        // each day.
        String signString = currentUser.getID() + nowTime + currentUser.getSafeCode();
        String digest = Md5Util.md5(signString);
        String sign = digest.toUpperCase();
        // The query values are appended without URL encoding.
        String postData = "file:///android_asset/app.html?userid=" + currentUser.getID() + "&sign=" + sign + "&id=" + currentUser.getZjname() + "&querytype=cz";
        webView.loadUrl(postData);
    }

    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it requests the class's
     * permissions array and returns false, and the work continues in onRequestPermissionsResult.
     */
    public boolean requestPermission(String permission, int requestCode) {
        // 检查该权限是否已经获取
        int permissionState = ContextCompat.checkSelfPermission(this, permission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
            return false;
        }

        return true;
    }


    private String pendingUrl = "";

    private void saveQrCode() {
        // The toast is posted through runOnUiThread so it appears on the UI thread whichever
        // thread delivers the bitmap.
        new ImageLoader().loadBitmap(pendingUrl, new ImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                // The millisecond timestamp suffix gives each saved image its own name.
                boolean saved = BitmapUtil.saveBitmapToGallery("wx_qrcode" + System.currentTimeMillis(), bitmap, getBaseContext());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved)
                            Toast.makeText(getApplicationContext(), "二维码保存成功！", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getApplicationContext(), "二维码保存失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // requestCode 即所声明的权限获取码，在requestPermissions时传入
        if (requestCode == 22) {
            // An empty result array counts as a denial.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 这里进行授权被拒绝的逻辑
                Toast.makeText(getApplicationContext(), "图片保存权限获取失败！", Toast.LENGTH_SHORT).show();
            } else {
                saveQrCode();
            }
        }
    }
}
