package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;

/**
 * 拨打电话确认框：确认后打开拨号界面并填好号码
 */
public class DialogCall {
    private Activity cxt;
    private Dialog dialog;

    public DialogCall(Activity mActivity, String title, final String phone) {
        this.cxt = mActivity;
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_call, null);
        ((TextView) popView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) popView.findViewById(R.id.tv_phone)).setText(phone);
        popView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        popView.findViewById(R.id.tv_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                cxt.startActivity(intent);
            }
        });
        dialog.setContentView(popView);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        dialog.show();
    }
}
