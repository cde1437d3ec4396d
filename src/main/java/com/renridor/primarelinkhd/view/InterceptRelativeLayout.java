/*
 * A RelativeLayout that can block touch input to its children. The flag is read once from the
 * first entry of its styleable array in the layout XML, defaults to false, and can be switched
 * later with setIntercept.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.renridor.primarelinkhd.R;

public class InterceptRelativeLayout extends RelativeLayout {
    private boolean intercept;

    public InterceptRelativeLayout(Context context) {
        this(context, null);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InterceptRelativeLayout);
        intercept = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * 拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the children, so events go to this layout's
        // own onTouchEvent. With the flag off, normal dispatch decides.
        if (intercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}
