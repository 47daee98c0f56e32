/*
 * A LinearLayout that passes its width constraint in place of the height constraint, so under an
 * exact width it measures square; given 300 pixels of width, it comes out 300 by 300.
 */
package com.norvonia.glitchgifeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

class SquareLayout extends LinearLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
