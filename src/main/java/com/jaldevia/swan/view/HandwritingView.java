/*
 * Keeps every stroke in one Path, which touch events extend and onDraw paints with a round-capped
 * black stroke, so the whole drawing is redrawn each frame. The empty flag records whether any
 * stroke has begun since construction or the last clear. getBitmap checks that flag and the view
 * size, then renders the path into a new bitmap, rotated if asked.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A signature pad: the finger draws strokes, and the drawing can be taken as a bitmap.
 */
public class HandwritingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean empty = true;

    public HandwritingView(Context context) {
        this(context, null);
    }

    public HandwritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 6dp stroke, e.g. 18px at density 3.0.
        paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // A tap alone leaves a dot.
                path.lineTo(x + 0.1f, y + 0.1f);
                empty = false;
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE events after a DOWN keep arriving.
        return true;
    }

    public void clear() {
        path.reset();
        empty = true;
        invalidate();
    }

    /** The drawing turned by the degrees, or null while nothing is drawn. */
    public Bitmap getBitmap(int degrees) {
        // A zero width or height means the view has not been laid out yet.
        if (empty || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 with nothing drawn but the path, so the background stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        // Multiples of 360, negative ones included, skip the matrix; 90 degrees on a 400x200 view
        // gives a 200x400 bitmap.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap getRotatedBitmap(int degrees) {
        return getBitmap(degrees);
    }
}
