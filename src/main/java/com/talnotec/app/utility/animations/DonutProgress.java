/*
 * A custom view that draws a grey full ring, an accent-coloured arc starting at twelve o'clock
 * that covers the progress out of 100, and the value as centred white text. setProgress clamps the
 * value and requests a redraw. onDraw recomputes the geometry from the current size on every pass,
 * so no layout callback is needed.
 */
package com.talnotec.app.utility.animations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talnotec.app.R;
import com.talnotec.app.utility.Utils;

/** A ring that fills clockwise with the progress (0-100) and shows it as a percentage in its middle. */
public class DonutProgress extends View {

    private static final int MAX = 100;

    private final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = Utils.dp2px(getResources(), 6);
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setStrokeWidth(strokeWidth);
        unfinishedPaint.setColor(Color.LTGRAY);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setStrokeWidth(strokeWidth);
        finishedPaint.setColor(Utils.themeAttributeToColor(R.attr.colorAccent, context));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Utils.sp2px(getResources(), 18));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamped to 0 to 100: 150 becomes 100 and -5 becomes 0; invalidate() then schedules
        // onDraw.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset is half the stroke width because a stroke is centred on its path; without it,
        // the outer half of the ring would be clipped at the view's edges.
        float inset = unfinishedPaint.getStrokeWidth() / 2;
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ring, 0, 360, false, unfinishedPaint);
        // -90 degrees is the top. The sweep is progress times 3.6 degrees, so 25 gives 90 degrees,
        // a quarter turn clockwise; float arithmetic keeps values like 33 from being truncated.
        canvas.drawArc(ring, -90, progress * 360f / MAX, false, finishedPaint);
        // Ascent is negative and descent positive, so subtracting their mean from the vertical
        // centre puts the middle of the glyphs at the view's centre.
        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", getWidth() / 2f, textY, textPaint);
    }
}
