/*
 * Builds one of three dialogs, chosen by the constructor. The first lists the feed types stored as
 * JSON in AppConfig, one FeedTypeView row each, in a bottom sheet closed by a cross icon. The
 * second offers a single "delete post" option that opens a DialogConfirm for the given id and
 * position. The third offers a single option that runs the caller's confirm action or, with no
 * interface, copies the given content. The type field records which layout show() applies.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogCircle {

  private Activity cxt;
  private Dialog dialog;
  /**
   * 1 for the feed-type list, 2 for either single-option dialog; set by the constructor and read
   * only in show().
   */
  private int type = 1;
  /**
   * Size of the feed-type array, used by show() to cap the sheet's height.
   */
  private int length = 0;

  public DialogCircle(Activity mActivity) {
    this.cxt = mActivity;
    dialog = new Dialog(cxt, R.style.mask_dialog);

    LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
            R.layout.dialog_circle, null);
    LinearLayout li_item = (LinearLayout) popView.findViewById(R.id.li_item);
    ImageView iv_cha = (ImageView) popView.findViewById(R.id.iv_cha);
    iv_cha.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        hide();
      }
    });

    // Clears any children the layout declares before the feed rows are added.
    li_item.removeAllViews();


    // Bad JSON stops the loop. Rows added before the failure stay, and length still holds the full
    // array size because it is set before the loop.
    try {
      JSONArray array = new JSONArray(AppConfig.getInstance().getFeedType());
      length = array.length();
      for (int i = 0; i < length; i++) {
        JSONObject one = (JSONObject) array.opt(i);
        // This local type shadows the field, so the field stays 1 for this dialog.
        int type = one.optInt("id");
    FeedTypeView feedTypeView = new FeedTypeView(cxt, type, one.optString("icon"), one.optString("name"),one.optString("descri"),one.optString("hint"));
        li_item.addView(feedTypeView);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    dialog.setContentView(popView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.FILL_PARENT,
            LinearLayout.LayoutParams.FILL_PARENT));
    dialog.setCanceledOnTouchOutside(true);
  }

  public DialogCircle(Activity mActivity, final int id, final int position) {
    this.cxt = mActivity;
    type = 2;
    dialog = new Dialog(cxt, R.style.mask_dialog);

    LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
        R.layout.dialog_copy, null);
    TextView textView = (TextView) popView.findViewById(R.id.tv_title);
    // A fixed "delete post" title, which doubles as the only clickable option.
    textView.setText("删除帖子");
    textView.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        hide();
        DialogConfirm dialogConfirm = new DialogConfirm(cxt, id, position);
        dialogConfirm.show();
      }
    });

    dialog.setContentView(popView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));
    dialog.setCanceledOnTouchOutside(true);
  }

  public DialogCircle(Activity mActivity, final String content, final DialogChooseInterface dialogChooseInterface) {
    this.cxt = mActivity;
    type = 2;
    dialog = new Dialog(cxt, R.style.mask_dialog);

    LinearLayout popView = (LinearLayout) LayoutInflater.from(cxt).inflate(
        R.layout.dialog_copy, null);
    TextView tv_title = (TextView) popView.findViewById(R.id.tv_title);
    // With a null interface the title keeps the layout's text, and a click copies content to the
    // clipboard.
    if(dialogChooseInterface!=null)tv_title.setText(dialogChooseInterface.getTitle());
    tv_title.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        if(dialogChooseInterface!=null){
          dialogChooseInterface.comfirm();
          hide();
        }else {
          Utils.CopyText(cxt,content);
          hide();
        }

      }
    });

    dialog.setContentView(popView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT,
        LinearLayout.LayoutParams.FILL_PARENT));
    dialog.setCanceledOnTouchOutside(true);
  }

  public void show() {
    dialog.show();
    final Window dialogWindow = dialog.getWindow();
    WindowManager.LayoutParams lp;
    // Type 2 is centred, with the stored screen width minus 80dp; at density 3 a width of 1080
    // gives 1080 - 240 = 840. Otherwise the sheet spans the full stored width at the bottom. With
    // more than 5 feed types its height is fixed to half the stored screen height.
    if(type==2){
      dialogWindow.setGravity(Gravity.CENTER);
      lp = dialog.getWindow().getAttributes();
      lp.width = AppConfig.getInstance().getAndroid_Width() - NorroTraUtil.dip2px(cxt,80.0F);
    }else {
      dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      lp = dialog.getWindow().getAttributes();
      lp.width = AppConfig.getInstance().getAndroid_Width();
      if(length>5){
        lp.height = AppConfig.getInstance().getAndroid_Height()/2;
      }
    }
    dialog.getWindow().setAttributes(lp);
  }

  public void hide() {
    // Dismisses directly, without checking whether the activity is finishing.
    dialog.dismiss();
  }
}
