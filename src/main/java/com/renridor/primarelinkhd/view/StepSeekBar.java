/*
 * A seek bar set up in builder style. getConfigBuilder returns a new ConfigBuilder tied to this
 * bar; its setters only record values, and build() pushes range, progress and tints onto the bar.
 * Progress stays a whole number, because float values are rounded. setOnProgressChangedListener
 * turns the platform listener into three callbacks and passes the int progress also as the float
 * argument, so both carry the same whole value.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * A bar of whole steps from min to max (the input balance, 0..18 around 9), set up through
 * getConfigBuilder(). Its listener hears every change and, when the finger lifts, the value it
 * was let go at.
 */
public class StepSeekBar extends AppCompatSeekBar {

    public interface OnProgressChangedListener {
        void onProgressChanged(StepSeekBar stepSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(StepSeekBar stepSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(StepSeekBar stepSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public StepSeekBar(Context context) {
        super(context);
    }

    public StepSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    /**
     * Math.round rounds halves up, so 8.5 becomes 9 and 8.4 becomes 8. The platform int overload
     * then clamps the value to the bar's range.
     */
    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    /**
     * Replaces any listener set earlier. onStartTrackingTouch is not passed on to the listener.
     */
    public void setOnProgressChangedListener(final OnProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(StepSeekBar.this, progress, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is read once, when the finger lifts. It goes first to
                // getProgressOnActionUp and then to getProgressOnFinally, the second call always
                // with fromUser set to true.
                int progress = getProgress();
                listener.getProgressOnActionUp(StepSeekBar.this, progress, progress);
                listener.getProgressOnFinally(StepSeekBar.this, progress, progress, true);
            }
        });
    }

    /**
     * The bar's range, start value and colours, applied by build(). The bar moves in whole steps
     * and jumps to where it is touched (seekStepSection, touchToSeek); showSectionMark() puts a mark in
     * the thumb's colour on each step when the sections are the steps.
     */
    public class ConfigBuilder {
        /**
         * Defaults for setters that are never called: range 0 to 100, progress 0 and ten sections.
         * Colours that are not set stay null and are passed to the tint setters as null.
         */
        private float min;
        private float max = 100;
        private float progress;
        private int sectionCount = 10;
        private boolean showSectionMark;
        private ColorStateList trackColor;
        private ColorStateList secondTrackColor;
        private ColorStateList thumbColor;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            trackColor = ColorStateList.valueOf(color);
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = ColorStateList.valueOf(color);
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            thumbColor = ColorStateList.valueOf(color);
            return this;
        }

        /**
         * Changes no setting; it only returns the builder so calls can be chained. Whole steps
         * already follow from the integer progress.
         */
        public ConfigBuilder seekStepSection() {
            return this;
        }

        public ConfigBuilder showSectionMark() {
            showSectionMark = true;
            return this;
        }

        /**
         * Changes no setting and only returns the builder for chaining.
         */
        public ConfigBuilder touchToSeek() {
            return this;
        }

        /**
         * Min and max are set before progress, so progress is clamped against the new range and
         * not the old one. setMin exists only from API 26; on older versions the minimum stays 0
         * and a different min has no effect.
         */
        public void build() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setMin(Math.round(min));
            }
            setMax(Math.round(max));
            setProgress(progress);
            // trackColor tints the unfilled background, secondTrackColor tints the filled progress
            // part and thumbColor tints the thumb.
            setProgressBackgroundTintList(trackColor);
            setProgressTintList(secondTrackColor);
            setThumbTintList(thumbColor);
            // Marks are drawn only when the section count equals max − min, so each mark falls on
            // a whole step. For example, 0..18 needs sectionCount(18), while the default of 10
            // gives no marks. The check uses getMax() and getMin(), which already hold the rounded
            // values.
            if (showSectionMark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sectionCount == getMax() - getMin()) {
                ShapeDrawable mark = new ShapeDrawable(new OvalShape());
                // A mark 4 dp across, converted to pixels: a density of 2.0 gives 8 px.
                int size = Math.round(4 * getResources().getDisplayMetrics().density);
                mark.setIntrinsicWidth(size);
                mark.setIntrinsicHeight(size);
                mark.setTintList(thumbColor);
                setTickMark(mark);
            }
        }
    }
}
