/*
 * Custom view that draws three filled circles in a row with one highlighted. Dot size follows the
 * view height, and both colours derive from the theme's accent colour.
 */
package com.talnotec.app.authentication.customviews.dotview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talnotec.app.utility.Utils;

/**
 * Progress dots under the sign-up / reset pages: one dot per step, the current one in the accent colour.
 */
public class DotIndicator extends View {

    /**
     * Fixed count, so setSelectedItem accepts only 0, 1 or 2.
     */
    private static final int DOTS_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private final int unselectedColor;
    private int selectedItem;

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedColor = Utils.themeAttributeToColor(com.talnotec.app.R.attr.colorAccent, context);
        // Keeps the accent's RGB and replaces its alpha with 0x55, which is 85 of 255. Example:
        // 0xFF2196F3 becomes 0x552196F3.
        unselectedColor = (selectedColor & 0x00FFFFFF) | 0x55000000;
    }

    public void setVisibility(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setSelectedItem(int item, boolean animate) {
        // Out-of-range items return early, so the previous selection stays drawn.
        if (item < 0 || item >= DOTS_COUNT) return;
        selectedItem = item;
        invalidate();
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius is half the height so circles fill the view vertically, and centres sit four
        // radii apart. Example: height 20 and width 200 give radius 10, step 40, start (200 - 80)
        // / 2 = 60, and centres at 60, 100 and 140.
        float radius = getHeight() / 2f;
        float step = radius * 4;
        float start = (getWidth() - step * (DOTS_COUNT - 1)) / 2f;
        for (int i = 0; i < DOTS_COUNT; i++) {
            paint.setColor(i == selectedItem ? selectedColor : unselectedColor);
            canvas.drawCircle(start + i * step, radius, radius, paint);
        }
    }
}
