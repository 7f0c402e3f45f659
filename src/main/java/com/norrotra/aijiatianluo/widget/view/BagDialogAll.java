/*
 * Shows a fixed "sign all" confirmation dialog. Confirming dismisses it and POSTs the caller's
 * params to the migrated form of the stored url. The request succeeds only when the response's
 * "data" field equals 1; then it calls dealResponse and broadcasts "bag_list". A different value
 * or a network error calls dealFail. The type code sets only the dialog's position and width, with
 * the same rules as the single-bag dialog.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.Bag;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.Utils;

import java.util.Comparator;
import java.util.Map;

import org.json.JSONObject;

public class BagDialogAll {

    private Activity cxt;
    private Dialog dialog;
    private String postTask;
    private int type;


    /**
     * params is captured by the click listener and sent as the POST body when the user confirms.
     * type affects only gravity here and width in show().
     */
    public BagDialogAll(Activity cxt, final String url, int type,Map<String,String> params, final BagInterface bagInterface) {
        this.cxt = cxt;
        this.type = type;
        dialog = new Dialog(cxt, R.style.mask_dialog);

        postTask = url;
        LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
                R.layout.dialog_confirm_bag, null);
        TextView cannel = (TextView) popView.findViewById(R.id.win_cannel);
        TextView tv_title = (TextView) popView.findViewById(R.id.win_title);
        TextView tv_content = (TextView) popView.findViewById(R.id.win_content);

        cannel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                hide();
            }
        });
        tv_title.setText("全部签收");
        tv_content.setVisibility(View.VISIBLE);
        tv_content.setText("请务必确认快件已到达您的手里");
        TextView Post = (TextView) popView.findViewById(R.id.win_sure);
        Post.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hide();
                // "bag_del" is the tag the request is queued under in VolleyManager.
                VolleyManager.RequestPost(StringUtils.urlMigrate(postTask), "bag_del",params, new VolleyInterface(cxt) {
                    @Override
                    public void onMySuccess(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // optInt returns 0 when "data" is missing or not numeric, so such
                            // responses take the dealFail branch. A body that is not JSON at all
                            // is caught below and only logged, with no callback.
                            int data = result.optInt("data");
                            if(data == 1){
                                bagInterface.dealResponse(response);
                                Utils.sendBroadcast(cxt,"bag_list");
                            }else {
                                bagInterface.dealFail();
                            }
                        } catch (Exception e) {
                            L.e("error",e.toString());
                        }
                    }

                    // Network errors count as failure.
                    @Override
                    public void onMyError(VolleyError error) {
                        bagInterface.dealFail();
                    }
                });
            }
        });
        final Window dialogWindow = dialog.getWindow();
        // Types 8 to 11 are centred; any other type sits at the bottom edge.
        if(type==8||type==9||type ==10||type==11){
            dialogWindow.setGravity(Gravity.CENTER);
        }else {
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        dialog.setContentView(popView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        // Makes the options-panel feature drawable fully transparent.
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
    }

    /**
     * The width is applied after the dialog is shown. Types 8 to 11 get the stored screen width
     * minus 100 (1080 gives 980); other types fill the parent.
     */
    public void show() {
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if(type==8||type==9||type ==10||type==11){
            lp.width = AppConfig.getInstance().getAndroid_Width()-100;
        }else {
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
        }

        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Skips dismissing while the owning activity is finishing.
     */
    public void hide() {
        if(dialog!=null && !cxt.isFinishing()){
            dialog.dismiss();
        }
    }

    public interface BagInterface{
        void dealResponse(String response);
        void dealFail();
    }

    /**
     * Orders bags by update_time in descending order by comparing rhs to lhs.
     */
    public static class TimeComparator  implements Comparator<Bag> {


        @Override
        public int compare(Bag lhs, Bag rhs) {
            return rhs.update_time.compareTo(lhs.update_time);
        }
    }
}
