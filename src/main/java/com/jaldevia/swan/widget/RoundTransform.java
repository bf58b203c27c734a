/*
 * Rounds all four corners of a Glide image without resizing it, drawing the source through a
 * clamped shader into a pooled bitmap of the same size. The radius, given in dp and stored in
 * pixels, is part of equals, hashCode and the disk-cache key. Transforms with different radii
 * therefore get separate cache entries.
 */
package com.jaldevia.swan.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.jaldevia.swan.utils.DensityUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundTransform extends BitmapTransformation {
    private static final String KEY = "com.xiaohe.www.lib.tools.glide.GlideRoundTransform";
    private static final byte[] ID_BYTES = KEY.getBytes(CHARSET);

    private  int radius = 0;

    /**
     * 设置圆角半径
     *
     * @param radius 圆角半径
     */
    public RoundTransform(int radius) {
        // The radius is converted once here, and every later comparison and cache key uses the
        // converted value.
        this.radius = DensityUtils.dpToPx(radius);
    }

    @Override protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap output = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Alpha is enabled so the area outside the rounded rectangle can stay transparent.
        output.setHasAlpha(true);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(toTransform,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        paint.setShader(shader);
        RectF rect = new RectF(0,0,width,height);
        canvas.drawRoundRect(rect,radius,radius,paint);
        return output;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundTransform) {
            RoundTransform other = (RoundTransform) o;
            return radius == other.radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = Util.hashCode(KEY.hashCode(), Util.hashCode(radius));
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is appended as four big-endian bytes; for example, 24 px adds 0, 0, 0, 24.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
