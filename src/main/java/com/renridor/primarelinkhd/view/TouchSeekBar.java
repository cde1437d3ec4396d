package com.renridor.primarelinkhd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The playback position bar. While it may not be dragged (a source without a duration) it takes
 * no touch, also none forwarded from a larger touch area.
 */
public class TouchSeekBar extends AppCompatSeekBar {
    private boolean dragAble = true;

    public TouchSeekBar(Context context) {
        super(context);
    }

    public TouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dragAble && super.onTouchEvent(event);
    }
}
