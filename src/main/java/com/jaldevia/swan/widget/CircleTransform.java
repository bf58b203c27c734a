/*
 * Turns a Glide image into a circular one. The source is center-cropped to a square and painted as
 * a shader-filled circle onto a pooled bitmap. The transform declares itself equal to every other
 * instance, so Glide can share cached results.
 */
package com.jaldevia.swan.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class CircleTransform extends BitmapTransformation {
    private static final String KEY = "com.xiaohe.www.lib.tools.glide.GlideCircleTransform";
    private static final byte[] ID_BYTES = KEY.getBytes(CHARSET);

    @Override protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Center crop to the shorter side: a 300x200 source gives size 200, x 50 and y 0, so the
        // middle 200x200 is kept. outWidth and outHeight do not affect the result.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap output = Bitmap.createBitmap(toTransform,x,y,size,size);
                Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                BitmapShader shader = new BitmapShader(output,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
                paint.setShader(shader);
                paint.setAntiAlias(true);
                float r = size/2f;
                canvas.drawCircle(r, r, r, paint);


        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        // The transform has no parameters, so every instance is interchangeable, matching the
        // constant hashCode and disk-cache key.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        return KEY.hashCode();
    }

    @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
