/*
 * Lays out a RelativeLayout whose height follows its width divided by a ratio, taken from the
 * ratio XML attribute or from setRatio; a ratio of 0 keeps normal measuring.
 */
package com.mw.health.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RatioLayout extends RelativeLayout {

    private float mRatio = 0;

    public RatioLayout(Context context) {
        this(context, null);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
            // A missing attribute gives 0, which means no ratio.
            mRatio = typedArray.getFloat(R.styleable.RatioLayout_ratio, 0);
            typedArray.recycle();
        }
    }

    public void setRatio(float ratio) {
        // Asks for a new layout only when the value actually changes.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The height is width / ratio, cut to an int and forced EXACTLY, so the parent's
            // height spec is ignored; width 1080 with ratio 1.5 gives 720.
            int heightSpec = MeasureSpec.makeMeasureSpec((int) (width / mRatio), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
