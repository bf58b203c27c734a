/*
 * Draws one calendar event block inside the day view: a translucent rounded rectangle whose fill
 * colour reflects the clip's state, a red outline, up to two status icons at the top right, and
 * the clip name wrapped character by character into the remaining space. The constructor fixes the
 * block size once, from the DayView width, its time column, the layout's column and width ratio,
 * and the layout rect's height. onMeasure falls back to that size. onDraw takes padding and text
 * and image paints from the DayView, so all blocks share that styling.
 */
package com.jaldevia.swan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.jaldevia.swan.R;
import com.jaldevia.swan.json.NewClip;
import com.jaldevia.swan.utils.DensityUtils;
import com.jaldevia.swan.view.daypager.DayView;

/**
 * 事件View
 */
public class ClipEventView extends View {

    private Context context;
    /**
     * Layout entry supplying the clip, its column, its width ratio and its vertical rect.
     */
    private DayView.ClipLayout dayEvent;
    private RectF bounds;
    private Paint delayedPaint;
    private Paint importantPaint;
    private Paint urgentPaint;
    private Paint normalPaint;
    private Paint strokePaint;
    private int cornerRadius;
    private DayView dayView;

    public ClipEventView(Context context, DayView.ClipLayout dayEvent, DayView dayView) {
        super(context);

        this.context = context;
        this.dayEvent = dayEvent;
        this.dayView = dayView;
        this.bounds = new RectF();
        this.cornerRadius = DensityUtils.dpToPx(4f);

        // Bounds are computed only once, from the day view's current width, so the day view should
        // already be laid out; a width of 0 gives a negative right edge.
        float timeColumnWidth = this.dayView.getmTimeColumnWidth();

        bounds.left = 0;

        // A full-width block in column 0 spans the width minus the time column and a 15dp margin;
        // a half-width block in column 0 or 1 takes half of the width minus the time column and
        // 17dp. For example, with width 1080, time column 120 and 17dp = 51px, a half block is
        // (1080 - 120 - 51) / 2 = 454.5px wide. Any other column or ratio leaves right at 0.
        if(dayEvent.getColumn() == 0) {
            if(dayEvent.getWidthRatio() == 1) {
                bounds.right = dayView.getWidth() - DensityUtils.dpToPx(15f) - timeColumnWidth;
            } else if(dayEvent.getWidthRatio() == 0.5) {
                bounds.right = (dayView.getWidth() - timeColumnWidth - DensityUtils.dpToPx(17f)) / 2f;
            }
        } else if(dayEvent.getColumn() == 1) {
            bounds.right = (dayView.getWidth()- DensityUtils.dpToPx(17f) - timeColumnWidth) / 2f;
        }

        bounds.top = 0;
        // Drawing uses the view's own coordinates, so top is 0 and the height equals the layout
        // rect's height.
        bounds.bottom = dayEvent.getRect().bottom - dayEvent.getRect().top;

        delayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        delayedPaint.setColor(getResources().getColor(R.color.color_f7b952));
        // Alpha 123 of 255 makes each fill roughly half transparent; the same value is used for
        // all four fills.
        delayedPaint.setAlpha(123);

        importantPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        importantPaint.setColor(getResources().getColor(R.color.color_ff6c6c));
        importantPaint.setAlpha(123);

        urgentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        urgentPaint.setColor(getResources().getColor(R.color.color_f79577));
        urgentPaint.setAlpha(123);

        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(getResources().getColor(R.color.color_3399ff));
        normalPaint.setAlpha(123);

        strokePaint = new Paint();
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(3.0f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if(specModeWidth == MeasureSpec.EXACTLY) {
            width = specSizeWidth;
        } else {
            // Without an exact spec the view reports the size computed in the constructor,
            // truncated to whole pixels.
            width = (int) bounds.right;
        }
        if(specModeHeight == MeasureSpec.EXACTLY) {
            height = specSizeHeight;
        } else {
            height = (int) bounds.bottom;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill colour follows a fixed priority: delayed first, then important, then urgent,
        // otherwise normal.
        if(dayEvent.getClip().isDelayed()) {
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, delayedPaint);
        } else if(dayEvent.getClip().isImportant()) {
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, importantPaint);
        } else if(dayEvent.getClip().isUrgent()) {
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, urgentPaint);
        } else {
            canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, normalPaint);
        }

        // The outline is drawn over the fill, using the same rectangle and corner radius.
        canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, strokePaint);

        // dx accumulates the width taken by icons at the right edge; that width is later
        // subtracted from the text width.
        float dx = 0f;

        NewClip clip = dayEvent.getClip();
        Bitmap imageSecret = null;
        Bitmap imageImportant = null;
        // The icon pair depends on state: delayed first, then draft, then confirmed with one of
        // the two time flags. When no case matches, both bitmaps stay null and no icons are drawn.
        if(clip.isDelayed()) {
            imageSecret = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_delay);
            imageImportant = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_importance_delay);
        } else if(clip.isDraft()) {
            imageSecret = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_book);
            imageImportant = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_importance_book);
        } else if(clip.isConfirm()) {
            if(dayEvent.getClip().isNotAccuracyTime()) {
                imageSecret = BitmapFactory.decodeResource(getResources(), R.drawable.icon_public_confirm_random);
                imageImportant = BitmapFactory.decodeResource(getResources(), R.drawable.icon_important_confirm_random);
            } else if(dayEvent.getClip().isAccuracyTime()) {
                imageSecret = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_public_confirm);
                imageImportant = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_importance_confirm);
            }
        }
        Integer isSecret = clip.getIsSecret();
        // The first icon is drawn only when getIsSecret returns 2, flush against the right edge
        // inside the padding.
        if(isSecret != null && isSecret == 2 && imageSecret != null) {
            canvas.drawBitmap(imageSecret, bounds.right - imageSecret.getWidth() - this.dayView.getmTextPadding(), bounds.top + this.dayView.getmTextPadding(), this.dayView.getEventImagePaint());
            dx += imageSecret.getWidth() + this.dayView.getmTextPadding();
        }
        if(clip.isImportant() && imageImportant != null) {
            // The second icon sits left of the first by dx, so it moves into the corner when the
            // first icon was not drawn.
            canvas.drawBitmap(imageImportant, bounds.right - imageImportant.getWidth() - this.dayView.getmTextPadding() - dx, bounds.top + this.dayView.getmTextPadding(), this.dayView.getEventImagePaint());
            dx += imageImportant.getWidth() + this.dayView.getmTextPadding();
        }

        String eventName = clip.getName();
        // A null or empty name is replaced by a fixed placeholder label, so the block always has
        // text to draw.
        if(eventName == null || eventName.length() == 0) eventName = "已占用";
        Rect rect = new Rect();
        // The bounds of the whole name give the single line height used for wrapping.
        this.dayView.getEventTextPaint().getTextBounds(eventName, 0, eventName.length(), rect);

        float x = this.bounds.left + this.dayView.getmTextPadding();
        // Ascent is negative, so subtracting it places the first baseline one ascent below the top
        // padding.
        float y = this.bounds.top - this.dayView.getEventTextPaint().ascent() + this.dayView.getmTextPadding();
        float width = this.bounds.width() - this.dayView.getmTextPadding() * 2 - dx;
        float dWidth = 0.0f;
        float dHeight = rect.height();
        int row = 1;
        // Number of lines that fit. For example, a 200px tall block with 8px padding and 40px text
        // height gives (200 - 8) / 48 = 4 rows.
        int rows = (int) ((this.bounds.height() - this.dayView.getmTextPadding()) / (rect.height() + this.dayView.getmTextPadding()));
        int count = 0;
        for(int i = 0; i < eventName.length(); i++) {
            String sub = null;
            // Each flagged char is counted. The first of each pair is skipped and the second draws
            // both together, so a surrogate pair is measured and drawn as one piece.
            if(isNonXmlChar(eventName.charAt(i))) {
                count++;
                if(count % 2 != 0) continue;
                sub = eventName.substring(i - 1, i + 1);
            } else {
                sub = eventName.substring(i, i + 1);
            }
            float subWidth = this.dayView.getEventTextPaint().measureText(sub);
            // Each piece is drawn at the pen position while the line still has room. Otherwise the
            // text wraps to a new line if rows remain, and drawing stops once they are used up.
            if(dWidth + subWidth <= width) {
                canvas.drawText(sub, x, y, this.dayView.getEventTextPaint());
                x += subWidth;
                dWidth += subWidth;
            } else {
                if(row < rows) {
                    x = (int) this.bounds.left + this.dayView.getmTextPadding();
                    y += dHeight + this.dayView.getmTextPadding();
                    dWidth = 0.0f;
                    if(dWidth + subWidth <= width) {
                        canvas.drawText(sub, x, y, this.dayView.getEventTextPaint());
                        x += subWidth;
                        dWidth += subWidth;
                        row++;
                    } else {
                        y += dHeight + this.dayView.getmTextPadding();
                        row = row + 2;
                    }
                } else break;
            }
        }
    }

    // 代理对半字符或控制字符，需与相邻字符成对绘制
    private boolean isNonXmlChar(char c) {
        return c != '\0' && c != '\t' && c != '\n' && c != '\r' && (c < ' ' || c > '\ud7ff')
                && (c < '\ue000' || c > '\ufffd') && (c < 65536 || c > 1114111);
    }
}
