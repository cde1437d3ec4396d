/*
 * Draws one string with a Paint, either scrolling it sideways in a loop or drawing it still. The
 * styled constructors read attributes and a saved SCROLL preference, onLayout sizes the text to
 * the view height, and onDraw picks one of four draw paths. Scrolling keeps going because every
 * frame posts a redraw. As an Observer, the view is switched on or off by notifications.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renridor.primarelinkhd.R;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;
import com.renridor.primarelinkhd.util.ViewUtils;

import java.util.Observable;
import java.util.Observer;

public class ScrollShowTextView extends View implements Observer {

    public static final boolean STOP = false;
    public static final boolean START = true;
    public static final int FROM_RIGHT = 0;
    public static final int FROM_LEFT = 1;
    public static final int FROM_TOP = 2;
    public static final int FROM_BOTTOM = 3;
    public static final int CENTER = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    private static final String ellipsis = "...";

    private Paint paint;
    /**
     * Current horizontal draw position of the scrolling text in pixels; it starts at 10 and moves
     * by speed on each scrolling frame.
     */
    private int x;
    private String string = "";
    private float stringSize = 50;
    private String stringColor = "#FFFFFF";
    private int resetToPositionDivisor = 2;
    private int scrollType = FROM_RIGHT;
    private boolean scrollStatus = START;
    private int speed = 1;
    private float stringSizeMultiplier = 0.7f;
    private int myGravity = CENTER;

    public ScrollShowTextView(Context context) {
        super(context);
        // This constructor skips initParams, so the default font and field values apply and no
        // preference is read.
        x = 10;
        paint = new Paint();
    }

    public ScrollShowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        x = 10;
        initParams(context, attrs);
    }

    public ScrollShowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        x = 10;
        initParams(context, attrs);
    }

    public ScrollShowTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        x = 10;
        initParams(context, attrs);
    }

    private void initParams(Context context, AttributeSet attrs) {
        paint = new Paint();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/futura_light.ttf");
        paint.setTypeface(typeface);

        // The numeric indices point into the ScrollShowTextView styleable array by position, so
        // they must match that array's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollShowTextView);
        if (a != null) {
            string = a.getString(6);
            if (TextUtils.isEmpty(string)) string = " ";
            stringColor = a.getString(8);
            // The size is read as dp, with a default of 50, and converted by ViewUtils; onLayout
            // later replaces it with a share of the height.
            stringSize = ViewUtils.dp2px((int) a.getFloat(9, 50));
            speed = a.getInt(5, 1);
            scrollType = a.getInt(4, 0);
            scrollStatus = a.getBoolean(3, true);
            resetToPositionDivisor = a.getInt(2, 2);
            stringSizeMultiplier = a.getFloat(7, 0.7f);
            myGravity = a.getInt(1, LEFT);

            a.recycle();
        }
        // The saved SCROLL preference overrides the XML scroll attribute and defaults to scrolling
        // on.
        scrollStatus = (boolean) SharedPreferencesUtils.getParam(context, "SCROLL", true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure has already set a default size, which stays in place when neither side
        // is WRAP_CONTENT.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For WRAP_CONTENT, the height is the text size plus 10 px and the width is a fixed 400
        // px; getLayoutParams() must not be null here.
        int h = (int) (stringSize + 10);
        int w = 400;
        if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT &&
                getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(w, h);
        } else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(w, heightSize);
        } else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The text size follows the laid-out height: a view 60 px tall with multiplier 0.7 gives
        // 42 px text, and that value is also the baseline y in every drawText call.
        stringSize = getHeight() * stringSizeMultiplier;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A missing color attribute falls back to white; Color.parseColor throws
        // IllegalArgumentException for any string it can't parse.
        if (TextUtils.isEmpty(stringColor)) stringColor = "#FFFFFF";
        paint.setColor(Color.parseColor(stringColor));
        paint.setTextSize(stringSize);
        scrollType(scrollType, canvas);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Any argument other than the string ON stops scrolling, and arg must be non-null.
        // postInvalidate lets the notification arrive from any thread.
        if (arg.toString().equals("ON")) {
            scrollStatus = START;
        } else {
            scrollStatus = STOP;
        }

        postInvalidate();

    }

    private void scrollType(int start, Canvas canvas) {
        if (scrollStatus) {
            if (getTextWidth() > getWidth()) {
                drawScrollLongString(canvas, start);
            } else {
                drawScrollShortString(canvas);
            }
        } else {
            if (getTextWidth() > getWidth()) {
                drawStaticLongString(canvas);
            } else {
                drawStaticShortString(canvas);
            }
        }
    }

    private void drawScrollLongString(Canvas canvas, int start) {
        switch (start) {
            case FROM_RIGHT:
                // The text moves left by speed each frame. With width 400, text 1000 and divisor
                // 2, x falls from 200 until it reaches -800, where the text's end sits at
                // mid-view, then jumps back to 200.
                if (x <= -getTextWidth() + (getWidth() / 2))
                    x = getWidth() / resetToPositionDivisor;
                canvas.drawText(string, x, stringSize, paint);
                x -= speed;
                // Posting a redraw from inside onDraw drives the animation, which runs for as long
                // as scrolling is on and the text is wider than the view.
                postInvalidate();
                break;
            case FROM_LEFT:
                // Mirror of the right-hand case: x grows by speed and restarts at the width
                // divided by the divisor once it passes the text width minus half the view width.
                if (x >= getTextWidth() - (getWidth() / 2))
                    x = getWidth() / resetToPositionDivisor;
                canvas.drawText(string, x, stringSize, paint);
                x += speed;
                postInvalidate();
                break;
        }
    }

    private void drawScrollShortString(Canvas canvas) {
        switch (myGravity) {
            case CENTER:
                canvas.drawText(string, (getWidth() - getTextWidth()) / 2, stringSize, paint);
                break;
            case LEFT:
                canvas.drawText(string, 0, stringSize, paint);
                break;
            case RIGHT:
                canvas.drawText(string, getWidth() - getTextWidth(), stringSize, paint);
                break;
        }
    }

    private void drawStaticLongString(Canvas canvas) {
        // length counts the characters kept plus one, so substring(0, length - 1) keeps exactly
        // the prefix that was measured together with the ellipsis.
        int length = getStringSizeNeeded(getWidth());
        String editedString;
        if (string.length() >= length) {
            // When not even the ellipsis fits, length is 0 and only the ellipsis is drawn
            editedString = this.string.substring(0, Math.max(length - 1, 0)) + ellipsis;
        } else {
            editedString = string;
        }
        switch (myGravity) {
            case CENTER:
                canvas.drawText(editedString, 0, stringSize, paint);
                break;
            case LEFT:
                canvas.drawText(editedString, 0, stringSize, paint);
                break;
            case RIGHT:
                // RIGHT aligns the truncated string, not the full one, to the right edge.
                canvas.drawText(editedString, getWidth() - getTextWidth(editedString), stringSize, paint);
                break;
        }
    }

    private void drawStaticShortString(Canvas canvas) {
        switch (myGravity) {
            case CENTER:
                canvas.drawText(string, (getWidth() - getTextWidth()) / 2, stringSize, paint);
                break;
            case LEFT:
                canvas.drawText(string, 0, stringSize, paint);
                break;
            case RIGHT:
                canvas.drawText(string, getWidth() - getTextWidth(), stringSize, paint);
                break;
        }
    }

    /**
     * Removes one more character from the end on each step and adds the ellipsis, until the result
     * is narrower than size. For "abcdef", if "abcd..." is the first to fit, i is 1 and 5 is
     * returned. A result of 0 means even the bare ellipsis does not fit.
     */
    private int getStringSizeNeeded(int size) {
        int length = this.string.length();
        String e;
        for (int i = 0; i < string.length(); i++) {
            e = string.substring(0, length - i - 1) + ellipsis;
            if (getTextWidth(e) < size) return length - i;
        }
        return 0;
    }

    private int getTextWidth(String text) {
        if (text == null) text = " ";
        // Multi-line text is measured by its line with the most characters, or the first such line
        // on a tie, which may not be the widest line in pixels.
        String[] per = text.split("\n");

        int j = 0, max = 0;
        for (int i = 0; i < per.length; i++) {
            if (per[i].length() > max) {
                max = per[i].length();
                j = i;
            }
        }

        return (int) paint.measureText(per[j]);
    }

    private int getTextWidth() {
        return getTextWidth(string);
    }

    public void setString(String string) {
        // Empty or null input becomes a single space, as in initParams. x is not reset, so
        // scrolling continues from its current position.
        this.string = TextUtils.isEmpty(string) ? " " : string;
        postInvalidate();
    }

    public String getString() {
        return string;
    }

    public void setStringSize(float size) {
        this.stringSize = size;
        paint.setTextSize(size);
        postInvalidate();
    }

    public float getStringSize() {
        return stringSize;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        postInvalidate();
    }

    public void setStringColor(String stringColor) {
        this.stringColor = stringColor;
        postInvalidate();
    }

    /**
     * Must not be 0, because the wrap-around divides the width by this value; it takes effect at
     * the next wrap-around.
     */
    public void setResetToPositionDivisor(int resetToPositionDivisor) {
        this.resetToPositionDivisor = resetToPositionDivisor;
        postInvalidate();
    }

    public void setScrollStatus(boolean scrollStatus) {
        this.scrollStatus = scrollStatus;
        postInvalidate();
    }

    public void setScrollType(int type) {
        this.scrollType = type;
        postInvalidate();
    }

    /**
     * Takes effect at the next layout, since only onLayout multiplies this value by the height.
     */
    public void setStringSizeMultiplier(float stringSizeMultiplier) {
        this.stringSizeMultiplier = stringSizeMultiplier;
        postInvalidate();
    }
}
