/*
 * Lists the user's parking spaces in a vertical RecyclerView. onCreate binds the list view, then
 * initData sends a GET for parking/myParking.do when the network is up. A successful response's
 * "data" array goes to dealData, which wraps it in a MyAdapter and attaches it to the list. Each
 * row shows a name and a rent time; tapping a row either shows a toast or opens ParkDetailActivity
 * with the row's id, depending on the row's type.
 */
package com.norrotra.aijiatianluo.ui.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.RecycleViewDivider;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyParkActivity extends BaseActivity {
    private LinearLayout mHeader_left;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_park);
        setStatusBar();
        setLeftBack();
        cxt = this;
        setTitle("我的车位");
        // initView must run before initData, because the response handler sets the adapter on
        // mRecyclerView.
        initView();
        initData();
    }

    private void initView() {
        mHeader_left = (LinearLayout) findViewById(R.id.header_left);
        //设置布局管理中
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_my_park);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL));
    }

    private void initData() {
        //获取数据
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "parking/myParking.do";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "myPark_list", new VolleyInterface(this) {
                @Override
                public void onMySuccess(String response) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        // Only a code that StringUtils.isResponseOK accepts reaches dealData. Any
                        // other code shows a toast and leaves the list without an adapter, and a
                        // body that is not valid JSON is only logged.
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            // A missing or non-array "data" makes optJSONArray return null. An
                            // empty array is used instead, so the adapter reports zero rows rather
                            // than failing on length().
                            if (data == null) {
                                data = new JSONArray();
                            }
                            dealData(data);
                        } else {
                            T.showShort("请检测网络");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");

                }
            });
        } else {
            // Called from onCreate on the UI thread, runOnUiThread runs this toast at once. No
            // request is sent and no adapter is set.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * A new adapter is built for each response, so each call replaces the whole list.
     */
    private void dealData(JSONArray data) {
        MyAdapter myAdapter = new MyAdapter(this,data);
        mRecyclerView.setAdapter(myAdapter);

    }

    public static void navTo(Context context) {
        Intent intent = new Intent(context, MyParkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("我的车位",this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UMengUtils.setUMengActNamePause("我的车位",this);
    }

    /**
     * Reads rows straight from the JSONArray reference it was given, and getItemCount is that
     * array's length.
     */
    private class MyAdapter extends RecyclerView.Adapter{
        private JSONArray data = null;
        private Context cxt;

        public MyAdapter(Context context,JSONArray data) {
            this.data = data;
            this.cxt=context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(cxt).inflate(R.layout.item_park, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each element is cast to JSONObject. optString gives "" and optInt gives 0 for absent
            // keys, so a row without "type" is treated as type 0 and opens the detail screen.
            JSONObject opt = (JSONObject) data.opt(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            String name = opt.optString("parkingName");
            String value = opt.optString("rentTime");
            int parkId = opt.optInt("id");
            int type = opt.optInt("type");

            viewHolder.tv_name.setText(name);
            viewHolder.tv_value.setText(value);
            // setData runs on every bind, so a recycled holder's click listener always carries the
            // current row's id and type.
            viewHolder.setData(parkId, position,type);


        }

        @Override
        public int getItemCount() {
            return data.length();
        }
    }
    private class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_value;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
        }

        /**
         * Replaces the item's click listener on each call. Example: a row with id 7 and type 2
         * opens ParkDetailActivity with parkId 7, while a row with type 1 only shows a toast and
         * opens nothing.
         */
        public void setData(final int id, int position,final int type) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type==1) {
                        T.showShort("没有下一步拉!!!!!");
                    } else {
                        Intent inten = new Intent(MyParkActivity.this, ParkDetailActivity.class);
                        inten.putExtra("parkId", id);
                        startActivity(inten);
                    }

                }
            });
        }
    }

}
