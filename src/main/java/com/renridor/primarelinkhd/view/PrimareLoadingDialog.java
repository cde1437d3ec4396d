/*
 * A loading dialog with an animated image, a title and an optional message. Callers build it, then
 * fill in the text through the two setters. The message view is made visible only when
 * setLoadingMessage is called.
 */
package com.renridor.primarelinkhd.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.renridor.primarelinkhd.R;

public class PrimareLoadingDialog extends AlertDialog {
    private TextView mTitle;
    private TextView mMessage;

    public PrimareLoadingDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        LinearLayout rootView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_loading, null);
        setView(rootView);
        mTitle = rootView.findViewById(R.id.txt_title);
        mMessage = rootView.findViewById(R.id.txt_desc);
        ImageView iv_bg = rootView.findViewById(R.id.iv_bg);

        // setAnimation only attaches the animation; it begins when the image is next drawn, which
        // is when the dialog shows.
        iv_bg.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading));
    }

    public void setLoadingTitle(String text) {
        mTitle.setText(text);
    }

    public void setLoadingMessage(String text) {
        mMessage.setText(text);
        mMessage.setVisibility(View.VISIBLE);
    }
}
