/*
 * Draws 27 index labels in a vertical strip and maps a finger's height to one of them. The strip's
 * padded height is split into equal cells. onDraw centers each label in its cell, and
 * dispatchTouchEvent turns a touch's y into a cell index with the same split. The chosen index
 * drives the highlight, suppresses repeat reports while the finger stays in one cell, and returns
 * to -1 when the finger lifts.
 */
package com.jaldevia.swan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A–Z index bar beside a contact list. Touching or dragging over it reports the letter under the
 * finger and shows it in the hint text view while the finger is down.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * A to Z and then "#", 27 entries; the cell count, measured size and touch indexes all follow
     * its length.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index into LETTERS of the highlighted label, -1 for none.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** A narrow column: one letter wide, each letter a line high, unless the layout fixes its size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float line = paint.getFontSpacing();
        // Width of a capital W plus one line spacing as side room.
        int width = (int) (paint.measureText("W") + line) + getPaddingLeft() + getPaddingRight();
        int height = (int) (line * LETTERS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = height / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
            // Centered across the whole width, padding included.
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // Subtracting half of descent plus ascent (ascent is negative) puts the glyphs' middle
            // at the cell's middle.
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With a 540-pixel strip and no padding, y = 100 gives 100 / 540 * 27 = 5, the letter F.
        // The cast truncates toward zero, so a touch up to one cell above the top still yields 0.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the gesture: the highlight is cleared and the hint hidden,
                // INVISIBLE keeping its layout space.
                choose = -1;
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Reports only when the finger enters a new cell inside the range; positions
                // outside the strip are ignored.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textView != null) {
                        textView.setText(LETTERS[index]);
                        textView.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the whole gesture here. Dispatch is overridden without
        // calling super, so onTouchEvent and any touch listener never run.
        return true;
    }
}
