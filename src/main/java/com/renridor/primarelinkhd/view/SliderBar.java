/*
 * Draws 27 labels in equal bands down the view's height and maps the vertical position of a touch
 * to one of them. touchedIndex is the state that drawing and touch handling share: onTouchEvent
 * sets it and calls invalidate(), and onDraw then renders that label at half opacity. Lifting or
 * cancelling resets it to -1, so no label stays dimmed.
 */
package com.renridor.primarelinkhd.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index beside the browse list: "#" and A to Z from top to bottom. Touching or
 * sliding over it reports the letter under the finger, and the last one again when the finger
 * lifts.
 */
public class SliderBar extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public interface OnTouchLetterChangeListenner {
        /**
         * needShow is true while the finger is down and false once it lifts.
         */
        void onTouchLetterChange(boolean needShow, String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListenner listener;
    private int touchedIndex = -1;

    public SliderBar(Context context) {
        this(context, null);
    }

    public SliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets a band of height / 27. The text size is 80% of the smaller of band
        // height and view width, so the label fits both ways. The baseline sits 80% down its band:
        // in a 540 px view the bands are 20 px and "B" (i = 2) is drawn at y = 20 × 2.8 = 56.
        float cellHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setAlpha(i == touchedIndex ? 128 : 255);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 0.8f), paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch's share of the height, scaled to 27 and truncated: y = 100 in a 540 px view
        // gives 100 / 540 × 27 = 5.0, so index 5 ("E"). The clamp keeps a finger dragged above or
        // below the view on "#" or "Z".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            // Both branches return true, which keeps the rest of the gesture coming to this view.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener is only called when the band changes, so sliding within one letter
                // does not repeat it.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    if (listener != null) {
                        listener.onTouchLetterChange(true, LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP or CANCEL with no letter picked beforehand reports nothing.
                if (listener != null && touchedIndex >= 0) {
                    listener.onTouchLetterChange(false, LETTERS[touchedIndex]);
                }
                touchedIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
