/*
 * Sets the view's alpha from its enabled and pressed state each time the drawable state changes,
 * so the feedback follows presses without any touch handling here. The rule lives in
 * feedbackAlpha, which TouchFeedbackButton shares.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * An image button that dims while pressed and stays dimmer while disabled.
 */
public class TouchFeedbackImageButton extends AppCompatImageButton {

    public TouchFeedbackImageButton(Context context) {
        super(context);
    }

    public TouchFeedbackImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(feedbackAlpha(this));
    }

    /**
     * Disabled takes precedence over pressed: a disabled view gets 0.3 even while it is pressed.
     */
    static float feedbackAlpha(View view) {
        if (!view.isEnabled()) {
            return 0.3f;
        }
        return view.isPressed() ? 0.5f : 1f;
    }
}
