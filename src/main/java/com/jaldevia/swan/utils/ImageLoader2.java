/*
 * Shows remote images in ImageViews through a process-wide LRU memory cache keyed by relative URL.
 * On a cache miss, a new thread downloads and decodes the image, stores it, and posts it to the
 * singleton Handler. The Handler's handleMessage sets the image on the view only if the view's tag
 * still holds the same URL. That tag check keeps a reused view from showing an image fetched for
 * an earlier request.
 */
package com.jaldevia.swan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.jaldevia.swan.R;
import com.jaldevia.swan.consts.ApiUrls;
import com.jaldevia.swan.view.CustomNetworkImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ImageLoader2 extends Handler {
    /**
     * Heap limit in bytes, from which the cache budget is derived. For example, a 268435456-byte
     * limit gives 268435456 / 1024 / 5 = 52428 KB.
     */
    private static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
    /**
     * The cache budget is a fifth of the heap limit, in KB to match how entries are sized.
     */
    private static final int CACHE_SIZE = MAX_MEMORY / 1024 / 5;
    // 内存缓存，大小按KB计算
    private static android.support.v4.util.LruCache<String, Bitmap> memoryCache;

    /**
     * The holder creates the Handler on first use, which comes from display. A no-argument Handler
     * binds to the calling thread's Looper, so the first display call must come from a thread with
     * a Looper, normally the UI thread, for handleMessage to run there.
     */
    private static ImageLoader2 getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ImageLoader2 instance = new ImageLoader2();
    }

    static {
        memoryCache = new android.support.v4.util.LruCache<String, Bitmap>(CACHE_SIZE) {
            @Override
            protected int sizeOf(@android.support.annotation.NonNull String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            protected int bitmapSize(@android.support.annotation.NonNull String key, Bitmap value) {
                // Entry cost is kept in KB so it matches CACHE_SIZE. For example, a 1080x1920
                // ARGB_8888 bitmap has 4320 row bytes, and 4320 * 1920 = 8294400 bytes = 8100 KB;
                // a bitmap under 1 KB counts as 0.
                int byteCount = value.getRowBytes() * value.getHeight();
                int kbCount = byteCount / 1024;
                return kbCount;
            }
        };
    }

    public static void display(final ImageView imageView, final String url) {
        Bitmap bitmap = getFromCache(url);
        if (bitmap != null) {
            // A cache hit is applied at once, and the view's tag is left as it was.
            imageView.setImageBitmap(bitmap);
        } else {
            // handleMessage compares against this tag, so a later display call with another URL
            // causes this download's result to be dropped.
            imageView.setTag(R.id.tag_pic, url);//将url地址作为id放入imageView的tag中
            final ImageLoader2 handler = getInstance();
            // Each cache miss starts its own thread; two misses for the same URL download it
            // twice, and the later put replaces the earlier entry.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        Bitmap bitmap = downloadBitmap(url);//从网络下载图片
                        // putToCache ignores a null bitmap, and handleMessage also filters a null
                        // bitmap out.
                        putToCache(url, bitmap);//将下载的图片存到缓存中
                        //使用handle把bitmap丢到主线程中，去更新ui
                        Message msg = handler.obtainMessage();
                        Map<String, Object> map = new HashMap<>();
                        /* 应该在bitmap、iv和url匹配时才会调用更新ui，
                        考虑到效率，这里的条件匹配设置在handleMessage()里*/
                        map.put("iv", imageView);
                        map.put("bitmap", bitmap);
                        map.put("url", url);
                        msg.obj = map;
                        msg.what = 291;
                        handler.sendMessage(msg);
                    } catch (IOException e) {
                        // On a network error no message is sent, so the view keeps whatever it was
                        // showing.
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) msg.obj;
        Bitmap bitmap = (Bitmap) map.get("bitmap");
        ImageView iv = (ImageView) map.get("iv");
        String downloadUrl = (String) map.get("url");
        // 291 is the only message code this class sends, and all four conditions must hold or the
        // message is ignored.
        if (msg.what == 291 && iv != null && bitmap != null && Objects.equals(downloadUrl, iv.getTag(R.id.tag_pic))) {
            if (iv instanceof CustomNetworkImageView) {
                ((CustomNetworkImageView) iv).setLocalImageBitmap(bitmap);
            } else {
                iv.setImageBitmap(bitmap);
            }
        }
    }

    private static void putToCache(String downloadUrl, Bitmap bitmap) {
        if (bitmap != null) {
            memoryCache.put(downloadUrl, bitmap);
        }
    }

    public static Bitmap getFromCache(String downloadUrl) {
        return memoryCache.get(downloadUrl);
    }

    private static Bitmap downloadBitmap(String downloadUrl) throws IOException {
        // The given URL is relative and is appended to the base address.
        downloadUrl = ApiUrls.baseUrl + downloadUrl;
        URL url = new URL(downloadUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();// 根据URL建立HTTP连接
        connection.setRequestMethod("GET");// 设置HTTP方式为GET
        // A read that stalls longer than 5000 ms throws; the connect step uses the connection's
        // default timeout.
        connection.setReadTimeout(5000);// 设置读取时间
        connection.setDoInput(true);
        try {
            connection.connect();
            //使用getInputStream获得服务器返回的输入流，并生成一个bitmap对象
            InputStream inputStream = connection.getInputStream();
            try {
                // Returns null when the response body cannot be decoded as an image.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            } finally {
                inputStream.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
