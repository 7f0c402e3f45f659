/*
 * Fetches the publish categories from the server and presents them in a bottom dialog with two
 * grids. The constructor logs an event and inflates the layout. It sends a GET for publish/type.do
 * only when the network is up, and sets the content view without waiting for that asynchronous
 * answer. The dialog is shown only from the success callback, once the code checks out:
 * "toProperty" fills grid_first through MyAdapter type 1 and "toFeed" fills gridView through type
 * 2. Item clicks map entity ids to activities and then call hide(). With no network, a bad code, a
 * parse exception or a request error, the dialog is never shown.
 */
package com.norrotra.aijiatianluo.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.ReleaseEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.appraisal.AcceptedComplaintActivity;
import com.norrotra.aijiatianluo.ui.homeland.DiscloseActivity;
import com.norrotra.aijiatianluo.ui.publish.PublishedActivity;
import com.norrotra.aijiatianluo.ui.report.ReportActivity;
import com.norrotra.aijiatianluo.ui.task.TaskChooseActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点击发布
 */

public class DialogRelease {
    /**
     * The Context passed in must be an Activity, or the cast in the constructor throws
     * ClassCastException; overridePendingTransition below needs an Activity.
     */
    private Activity cxt;
    private Dialog dialog;
    /**
     * Lower grid, filled from the "toFeed" array.
     */
    private MyGridView gridView;
    /**
     * Items from "toFeed"; stays null until a response carries that array.
     */
    private ArrayList<ReleaseEntity> secondLists;
    /**
     * Adapter for the upper grid; the null check below keeps it to a single instance.
     */
    private MyAdapter firstAdapter;
    /**
     * Upper grid, filled from the "toProperty" array.
     */
    private final MyGridView grid_first;
    private ArrayList<ReleaseEntity> firstLists;
    private ReleaseEntity entity;

    public DialogRelease(Context context) {
        cxt = (Activity) context;
        // Logged on every construction, whether or not the dialog later appears.
        MobclickAgent.onEvent(cxt,"publish_click");
        dialog = new Dialog(cxt,R.style.mask_dialog);
        ScrollView releaseView = (ScrollView) LayoutInflater.from(cxt).inflate(R.layout.dialog_release, null);
        ImageView iv_cancle = (ImageView) releaseView.findViewById(R.id.iv_cancle);
        gridView = (MyGridView) releaseView.findViewById(R.id.noScrollgridview);
        grid_first = (MyGridView) releaseView.findViewById(R.id.noScrollgridview_first);
        iv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        // Offline, only a message is shown and no request is sent, so show() is never reached even
        // though the content view is still set below.
        if(AppController.getInstance().isNetworkConnected()){
            String url = "publish/type.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "release", new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        // Only an OK code goes on to build the grids; otherwise the server's msg
                        // text is shown and the dialog stays hidden.
                        if (StringUtils.isResponseOK(code)){
                            // If "data" is missing, the next call runs on null and throws
                            // NullPointerException, which the catch below absorbs, so nothing is
                            // shown.
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONArray JsToFeed = data.optJSONArray("toFeed");
                            JSONArray JsToProperty = data.optJSONArray("toProperty");
                            // Either array may be absent; its list then keeps its earlier value
                            // (null on a first response) and its grid gets no adapter.
                            if(JsToFeed!=null){
                                Gson gs = new Gson();
                                // Gson needs a TypeToken to know the element type of a generic
                                // List; Gson builds an ArrayList for a List target, which fits the
                                // field.
                                secondLists = gs.fromJson(JsToFeed.toString(), new TypeToken<List<ReleaseEntity>>() {}.getType());
                            }
                            if(JsToProperty!=null){
                                Gson gs = new Gson();
                                firstLists = gs.fromJson(JsToProperty.toString(), new TypeToken<List<ReleaseEntity>>() {}.getType());
                            }

                            // An empty or missing list leaves the upper grid without an adapter.
                            if(firstLists!=null&&firstLists.size()>0){
                                // Created only once; a later response would not replace the
                                // adapter or its click listener.
                                if(firstAdapter==null){
                                    firstAdapter = new MyAdapter(firstLists,1);
                                    grid_first.setAdapter(firstAdapter);

                                    grid_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // Positions match list indices because the adapter
                                            // draws rows from the same firstLists.
                                            ReleaseEntity entity = firstLists.get(position);
                                            // Ids 1 to 4 each start their activity and close the
                                            // dialog; any other id does nothing and the dialog
                                            // stays open.
                                            if(entity.getId()==1){//报事
                                                MobclickAgent.onEvent(context,"publish_propety_stuff_click");
                                                Intent intent = new Intent(cxt,ReportActivity.class);
                                                cxt.startActivity(intent);
                                                // overridePendingTransition must follow
                                                // startActivity directly to apply the slide
                                                // animation to that launch.
                                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                hide();
                                            }
                                            else if(entity.getId()==2){//点击报修
                                                MobclickAgent.onEvent(context,"publish_propety_fix_click");
                                                Intent intent = new Intent(cxt,TaskChooseActivity.class);
                                                cxt.startActivity(intent);
                                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                hide();
                                            }
                                            else if(entity.getId()==3){//投诉
                                                MobclickAgent.onEvent(context,"publish_propety_complain_clisk");
                                                Intent intent = new Intent(cxt,AcceptedComplaintActivity.class);
                                                // Complaint and praise share
                                                // AcceptedComplaintActivity and differ only in the
                                                // "type" extra, 2 here and 1 for id 4.
                                                intent.putExtra("type",2);
                                                cxt.startActivity(intent);
                                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                hide();
                                            }
                                            else if(entity.getId()==4){//点击表扬
                                                MobclickAgent.onEvent(context,"publish_propety_praise_clisk");
                                                Intent intent = new Intent(cxt,AcceptedComplaintActivity.class);
                                                intent.putExtra("type",1);
                                                cxt.startActivity(intent);
                                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                                hide();
                                            }
                                        }
                                    });
                                }
                            }


                            if(secondLists!=null&&secondLists.size()>0){
                                // A new adapter and listener are attached on every response,
                                // unlike the guarded upper grid.
                                MyAdapter myAdapter = new MyAdapter(secondLists,2);
                                gridView.setAdapter(myAdapter);
                                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                                        ReleaseEntity entity = secondLists.get(position);
                                        int entityId = entity.getId();
                                        // Id 29 goes straight to DiscloseActivity.navTo without an
                                        // event or extras. Every other id logs an event (ids 6 to
                                        // 9 have their own, the rest share "other") and opens
                                        // PublishedActivity.
                                        if(entityId==29){
                                            DiscloseActivity.navTo(cxt);
                                            hide();
                                        }else{
                                            if(entityId==6){//生活呼救
                                                MobclickAgent.onEvent(context,"publish_neighbor_life_click");
                                            } else if(entityId==7){//共享互助
                                                MobclickAgent.onEvent(context,"publish_neighbor_sharing_click");
                                            } else if(entityId==8){//邻里助我
                                                MobclickAgent.onEvent(context,"publish_neighbor_helping_click");
                                            } else if(entityId==9){//我要活动
                                                MobclickAgent.onEvent(context,"publish_neighbor_activity_click");
                                            } else{//其他
                                                MobclickAgent.onEvent(context,"publish_neighbor_other_click");
                                            }
                                            Intent i = new Intent(context,PublishedActivity.class);
                                            // The entity's id, title and hint are passed as extras
                                            // so PublishedActivity can set itself up for that
                                            // category.
                                            i.putExtra("type", entity.getId());
                                            i.putExtra("title",entity.getTitle());
                                            i.putExtra("hint",entity.getHint());
                                            context.startActivity(i);
                                            hide();
                                        }
                                    }
                                });
                            }
                            // Reached only on an OK response, after both grids have their
                            // adapters; if both lists are empty, the dialog appears without items.
                            show();
                        } else {
                        	com.norrotra.aijiatianluo.util.T.showShort(jsonObject.optString("msg"));
                        }

                    } catch (Exception e) {
                        // Any exception before show() leaves the dialog hidden and only prints the
                        // stack trace.
                        e.printStackTrace();
                    }
                }

                // A request error is ignored: nothing is shown to the user and the dialog stays
                // hidden.
                @Override
                public void onMyError(VolleyError error) {

                }
            });

        }else{
        	com.norrotra.aijiatianluo.util.T.showShort("请检查网络");
        }



        // Set right away, before the asynchronous response arrives, so the view is already
        // attached when the callback calls show().
        dialog.setContentView(releaseView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Type 1 styles property rows with a colour and drawable chosen by entity id; type 2 gives
     * every row the base blue and one shared drawable. Any other type only sets the title. getItem
     * and getItemId return fixed placeholders, so the click handlers read the lists directly.
     */
    public class MyAdapter extends BaseAdapter{
        private ArrayList<ReleaseEntity> lists;
        private int type;
        public MyAdapter(ArrayList<ReleaseEntity> lists,int type){
            this.lists = lists;
            this.type = type;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
            return lists==null?0:lists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled convertView already carries its ViewHolder as a tag, since the ViewHolder
            // constructor calls setTag; new rows inflate the layout and create one.
            if(convertView==null) {
                convertView = LayoutInflater.from(cxt).inflate(R.layout.dialog_release_item,null);
                holder = new ViewHolder(convertView);

            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            //填充数据
            ReleaseEntity entity = lists.get(position);
            String iconUrl = entity.getIcon();
            String title = entity.getTitle();

            if(type==1){
                // Ids 1, 2 and 3 get their own colour and drawable; any other id falls through to
                // the blue praise style.
                if(entity.getId()==1){//报事
                    holder.tv_title.setTextColor(Color.parseColor("#FEAB19"));
                    GlideUtils.loadImage(iconUrl,R.drawable.ic_baoshi,holder.iv_header_icon);
                } else if(entity.getId()==2){//报修
                    holder.tv_title.setTextColor(Color.parseColor("#48C79C"));
                    GlideUtils.loadImage(iconUrl,R.drawable.ic_baoxiu,holder.iv_header_icon);
                }else if(entity.getId()==3){
                    holder.tv_title.setTextColor(Color.parseColor("#FF4A6D"));
                    GlideUtils.loadImage(iconUrl,R.drawable.ic_tousu,holder.iv_header_icon);
                }else{
                    holder.tv_title.setTextColor(Color.parseColor("#3F7EFF"));
                    GlideUtils.loadImage(iconUrl,R.drawable.ic_biaoyang,holder.iv_header_icon);
                }
            }else if(type==2){
                holder.tv_title.setTextColor(cxt.getResources().getColor(R.color.base_text_blue));
                GlideUtils.loadImage(iconUrl,R.drawable.icon_index_current,holder.iv_header_icon);
            }

            // Set for every type, including types that skip the styling above.
            holder.tv_title.setText(title);

            return convertView;
        }
    }

    /**
     * Looks up the icon and title views once per inflated row and registers itself as the row's
     * tag for reuse.
     */
    public class ViewHolder {
        private ImageView iv_header_icon;
        private TextView tv_title;

        public ViewHolder(View view){

            iv_header_icon= (ImageView) view.findViewById(R.id.iv_icon_release);
            tv_title = (TextView) view.findViewById(R.id.tv_release_title);
            view.setTag(this);
        }

    }



    /**
     * Attributes are applied after dialog.show(); the width is the full configured screen width,
     * and the dialog is anchored bottom-centre.
     */
    public void show(){
        dialog.show();
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = AppConfig.getInstance().getAndroid_Width();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Called after each navigation and by the close icon; dismissing also happens on an outside
     * tap.
     */
    public void hide(){
        dialog.dismiss();
    }

}
