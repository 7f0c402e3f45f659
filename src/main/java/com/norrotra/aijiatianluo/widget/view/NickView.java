/*
 * Shows a centred modal card with the current user's head image, name and address, all read from
 * AppConfig when the card is built. The confirm button opens NeibMsgSetFirstActivity for
 * AppController.uid and leaves the card open. The iv_cha button sends a GET to feed_nick_opt for
 * that uid and closes the card at once. show makes the card non-cancelable and sizes it, and
 * setHead lets callers swap in a new head image afterwards.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgSetFirstActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;

public class NickView {
    private Dialog dialog;
    private ImageView iv_head;

    public NickView(final Activity cxt) {
        // The dialog and its content are built once here; show and hide only display and dismiss
        // this same dialog.
        dialog = new Dialog(cxt, R.style.mask_dialog);
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(R.layout.dialog_nick, null);
        iv_head = (ImageView) popView.findViewById(R.id.user_avtar);
        String head_url = AppConfig.getInstance().getHeadImg_url();
        GlideUtils.loadImage(head_url, R.drawable.iv_head_default, iv_head);

        TextView tv_name = (TextView) popView.findViewById(R.id.tv_name);
        tv_name.setText(AppConfig.getInstance().getName());
        TextView tv_address = (TextView) popView.findViewById(R.id.tv_address);
        // The address comes from the house info held by AppConfig at construction time and is not
        // refreshed later.
        tv_address.setText(AppConfig.getInstance().getHouseInfo().getAddress_dong());
        TextView set = (TextView) popView.findViewById(R.id.win_sure);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(cxt, NeibMsgSetFirstActivity.class);
                intent.putExtra("uid", AppController.uid);
                cxt.startActivity(intent);
            }
        });
        View iv_cha= popView.findViewById(R.id.iv_cha);
        iv_cha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the success and error results of this request are ignored, and hide runs
                // straight after sending without waiting for a reply.
                VolleyManager.RequestGet(StringUtils.url("feed_nick_opt?uid="+AppController.uid), "feed_nick", new VolleyInterface(cxt,true) {
                    @Override
                    public void onMySuccess(String result) {

                    }

                    @Override
                    public void onMyError(VolleyError error) {

                    }
                });
                hide();
            }
        });
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setContentView(popView, new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    public void setHead(String head_url){
        GlideUtils.loadImage(head_url, R.drawable.iv_head_default, iv_head);
    }

    public void show() {
        // Back presses and outside touches cannot close the card, so within this class only the
        // iv_cha handler dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Applied after show, the width is 70% of the stored screen width with the fraction cut
        // off; for example, 1079 gives 755.
        lp.width = (int) (AppConfig.getInstance().getAndroid_Width() * 0.7); // 宽度
        dialogWindow.setAttributes(lp);
    }

    public void hide() {
        dialog.dismiss();
    }
}
