/*
 * Builds a confirmation dialog whose title, body text, position and width are chosen by an integer
 * type code. The cancel view only dismisses it. The confirm view dismisses it and sends a GET
 * request to the stored url with the user id appended. It shows the server's message as a toast.
 * On errcode 0 it calls the caller's dealResponse and broadcasts "bag_list"; on any other errcode
 * it calls dealFail. A nested comparator sorts bags by update_time in descending order.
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
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;

import java.util.Comparator;

import org.json.JSONObject;

public class BagDialog {

    private Activity cxt;
    private Dialog dialog;
    private String postTask;
    private int type;


    /**
     * The uid parameter is joined to url with "&" and nothing else, so whatever query prefix the
     * request needs must already be in url. type is kept in a field because show() reads it again
     * to pick the width.
     */
    public BagDialog(Activity cxt, final String url, int type, final BagInterface bagInterface) {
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
        // Type codes: 8 is sign, 9 is sign all, 10 is pick up all, 11 is book a parcel locker, 12
        // is confirm someone is home, and any other value confirms collection by a proxy. Only 8
        // to 11 make the body text visible; 12 and the fallback leave it as the layout defines it.
        if(type==8){//待签收
            tv_title.setText("签收");
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText("请务必确认快件已到达您的手里");
        }else if(type==9){
            tv_title.setText("全部签收");
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText("请务必确认快件已到达您的手里");
        }else if(type==10){
            tv_title.setText("全部取件");
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText("确认全部取件后，客服会为您取出存放于服务中心的全部快件，请确保您已在服务中心或即将到达。");
        }else if(type==11){
            tv_title.setText("预约快递柜");
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(cxt.getString(R.string.cabinet_tip));
        }else if(type == 12){
            tv_title.setText("确认家中有人");
        }else{
            tv_title.setText("确认样例管家代收");
        }
        TextView Post = (TextView) popView.findViewById(R.id.win_sure);
        Post.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before the request starts, so the user gets no in-dialog
                // progress; the only feedback is the toast and the caller's callbacks.
                hide();
                // "bag_del" is the tag the request is queued under in VolleyManager.
                VolleyManager.RequestGet(StringUtils.url(postTask+"&uid="+AppConfig.getInstance().getUid()), "bag_del", new VolleyInterface(cxt) {
                    @Override
                    public void onMySuccess(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // optString yields an empty string when "message" is absent, so the
                            // toast may be blank.
                            String message = result.optString("message");
                            T.showShort(message);
                            // getInt throws when errcode is missing or not numeric. The catch
                            // below then only logs the error, and neither callback runs.
                            if(result.getInt("errcode")==0){
                                bagInterface.dealResponse(response);
                                Utils.sendBroadcast(cxt,"bag_list");
                            }else {
                                bagInterface.dealFail();
                            }
                        } catch (Exception e) {
                            L.e("error",e.toString());
                        }
                    }

                    // On a network error neither callback runs and no toast appears.
                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
            }
        });
        final Window dialogWindow = dialog.getWindow();
        // Types 8 to 11 are centred. Every other type is anchored to the bottom edge, spanning the
        // width.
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
     * The width is written into the window's attributes after dialog.show(). For example, a stored
     * screen width of 1080 gives a width of 980 for types 8 to 11; other types fill the parent.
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
     * Compares rhs to lhs, which reverses the natural order of update_time. A null update_time on
     * the receiving side throws a NullPointerException.
     */
    public static class TimeComparator  implements Comparator<Bag> {


        @Override
        public int compare(Bag lhs, Bag rhs) {
            return rhs.update_time.compareTo(lhs.update_time);
        }
    }
}
