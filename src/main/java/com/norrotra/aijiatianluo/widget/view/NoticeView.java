/*
 * Shows a centred message card whose single button dismisses it. There are three variants, chosen
 * by constructor: message only, message plus an Intent, and title plus message. Each constructor
 * inflates dialog_notice, fills its text views and wires win_sure. Nothing appears until show is
 * called, and hide dismisses the same dialog.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;

public class NoticeView {
    private Dialog dialog;

    /**
     * Message-only variant: win_title keeps whatever text the layout gives it.
     */
    public NoticeView(final Activity mActivity, String msg) {

        dialog = new Dialog(mActivity, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
        TextView notice = (TextView) popView.findViewById(R.id.win_title_more);
        notice.setText(msg);

        TextView cannel = (TextView) popView.findViewById(R.id.win_sure);
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(popView, new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Sets the options-panel feature drawable to alpha 0, making it fully transparent.
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * When the button is tapped and intent is not null, the Activity starts it and then finishes
     * itself before the card is dismissed, so the user cannot go back to that screen. A null
     * intent makes this behave like the message-only variant.
     */
    public NoticeView(final Activity mActivity, String msg, final Intent intent) {

        dialog = new Dialog(mActivity, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
        TextView notice = (TextView) popView.findViewById(R.id.win_title_more);
        notice.setText(msg);

        TextView cannel = (TextView) popView.findViewById(R.id.win_sure);
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intent != null) {
                    mActivity.startActivity(intent);
                    mActivity.finish();
                }
                hide();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(popView, new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * Title variant: the same as the message-only variant, but it also fills win_title.
     */
    public NoticeView(final Activity mActivity, String title, String msg) {

        dialog = new Dialog(mActivity, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.dialog_notice, null);
        TextView win_title = (TextView) popView.findViewById(R.id.win_title);
        win_title.setText(title);
        TextView notice = (TextView) popView.findViewById(R.id.win_title_more);
        notice.setText(msg);

        TextView cannel = (TextView) popView.findViewById(R.id.win_sure);
        cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(popView, new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * No cancel settings are changed in this class, so the default Dialog behaviour of closing on
     * a back press applies, unlike NickView.
     */
    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
