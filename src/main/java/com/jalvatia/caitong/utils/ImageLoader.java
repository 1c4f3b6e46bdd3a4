/*
 * Loads bitmaps by URL on a background thread and hands them back on the main thread, with a
 * soft-reference memory cache in front. loadBitmap returns a cached bitmap at once, or queues a
 * request and wakes the worker. The worker drains the queue, downloads through
 * BitmapUtil.downloadBitmap, caches the result and posts the request to a main-looper Handler that
 * runs its callback. displayImage tags the ImageView with the URL, so a late result only lands on
 * a view still showing that URL.
 */
package com.jalvatia.caitong.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ImageLoader {
    static class LoadRequest {
        String url;
        ImageCallback callback;
        Bitmap bitmap;
        @Override
        public boolean equals(Object o) {
            // Two requests are equal when their URLs match, whatever their callbacks.
            LoadRequest lr = (LoadRequest) o;
            return lr.url.equals(url);
        }
    }

    /**
     * Static, so every ImageLoader posts to the same main-thread handler; each message carries the
     * finished LoadRequest.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LoadRequest lr = (LoadRequest) msg.obj;
            lr.callback.onImageLoaded(lr.url, lr.bitmap);
        }
    };

    private boolean isRunning = false;

    public interface ImageCallback {
        void onImageLoaded(String url, Bitmap bitmap);
    }

    /**
     * The runtime may clear soft references under memory pressure, so a cache hit needs the key
     * and a non-null referent.
     */
    private Map<String, SoftReference<Bitmap>> memoryCache;

    private List<LoadRequest> pendingRequests;

    private Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            while (isRunning) {
                // Requests run first in, first out, because index 0 is removed each time.
                while (pendingRequests.size() > 0) {
                    LoadRequest lr = pendingRequests.remove(0);
                    Bitmap bmp = BitmapUtil.downloadBitmap(lr.url);
                    lr.bitmap = bmp;
                    // A failed download caches a reference to null, which loadBitmap treats as a
                    // miss.
                    memoryCache.put(lr.url, new SoftReference<>(bmp));
                    if (mainHandler != null) {
                        Message msg = mainHandler.obtainMessage();
                        msg.obj = lr;
                        mainHandler.sendMessage(msg);
                    }
                }
                // Locks the Runnable, the monitor loadBitmap notifies; rechecking the size under
                // the lock avoids waiting when a request arrived after the inner loop ended.
                synchronized (this) {
                    try {
                        if (pendingRequests.size() == 0)
                            wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private ImageCallback createCallback(final ImageView imageView, final int defaultImage) {
        return new ImageCallback() {
            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                // Recycled views get a new tag, so a late result for an old URL leaves the view as
                // it is.
                if (bitmap != null && url.equals(imageView.getTag().toString())) {
                    imageView.setImageBitmap(bitmap);
                } else if (url.equals(imageView.getTag().toString())) {
                    imageView.setImageResource(defaultImage);
                }
            }
        };
    }

    public ImageLoader() {
        memoryCache = Collections.synchronizedMap(new HashMap<>());
        pendingRequests = Collections.synchronizedList(new ArrayList<>());
        isRunning = true;
        // Each instance starts its own worker, which loops while isRunning is true.
        Executors.newCachedThreadPool().execute(loadTask);
    }

    public Bitmap loadBitmap(String url, ImageCallback callback) {
        if (memoryCache.containsKey(url) && memoryCache.get(url).get() != null)
            return memoryCache.get(url).get();
        LoadRequest lr = new LoadRequest();
        lr.url = url;
        lr.callback = callback;
        pendingRequests.add(lr);
        synchronized (loadTask) {
            loadTask.notify();
        }
        // Null means the bitmap will arrive later through the callback on the main thread.
        return null;
    }
    public void displayImage(final ImageView imageView, String url, int defaultImage) {
        // The tag must be set before loadBitmap so the callback compares against the current URL.
        imageView.setTag(url);
        Bitmap bitmap = loadBitmap(url, createCallback(imageView, defaultImage));
        if (bitmap == null) {
            imageView.setImageResource(defaultImage);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }
}
