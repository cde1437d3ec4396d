/*
 * Adapts the platform seek bar listener so each callback hands over this bar typed as MySeekBar
 * instead of a plain SeekBar, letting the listener call this class's own methods without a cast.
 * setOnSeekBarChange installs one adapter that forwards the three events unchanged.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The lock screen's volume bar; its listener is handed this bar.
 */
public class MySeekBar extends AppCompatSeekBar {

    public interface onChange {
        void onProgressChanged(MySeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(MySeekBar seekBar);

        void onStopTrackingTouch(MySeekBar seekBar);
    }

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Goes through setOnSeekBarChangeListener, so it replaces any listener set earlier.
     * MySeekBar.this is passed in place of the seekBar argument; both are this bar, because the
     * adapter is registered on it.
     */
    public void setOnSeekBarChange(final onChange listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(MySeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(MySeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(MySeekBar.this);
            }
        });
    }
}
