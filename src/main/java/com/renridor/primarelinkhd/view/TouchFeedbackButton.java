/*
 * Recomputes its alpha on every drawable-state change with TouchFeedbackImageButton's rule: 0.3
 * when disabled, 0.5 when pressed and 1 otherwise. super is called first, so the normal state
 * update of the background still runs.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that dims while pressed and stays dimmer while disabled.
 */
public class TouchFeedbackButton extends AppCompatButton {

    public TouchFeedbackButton(Context context) {
        super(context);
    }

    public TouchFeedbackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(TouchFeedbackImageButton.feedbackAlpha(this));
    }
}
