/*
 * A LinearLayout that passes its height constraint in place of the width constraint and ignores
 * the incoming width constraint, so under an exact height it measures square; a 200 pixel tall
 * slot yields 200 by 200.
 */
package com.norvonia.glitchgifeffect;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

class SquareLayoutBasedOnHeight extends LinearLayout {

    public SquareLayoutBasedOnHeight(Context context) {
        super(context);
    }

    public SquareLayoutBasedOnHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayoutBasedOnHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

}
