/*
 * Lists the devices tied to a qrId and opens the detail screen for a tapped row. onCreate reads
 * qrId and the title from the intent, starts the request through DeviceListPersenter and attaches
 * a DeviceListadapter. The presenter answers through getDeviceList or showError. The item click
 * uses the list kept in mListData to find the device id, which it passes on to
 * DeviceDetailActivity.
 */
package com.norrotra.aijiatianluo.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.device.DeviceVO;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.device.adapter.DeviceListadapter;
import com.norrotra.aijiatianluo.ui.device.mvp.DeviceListPersenter;
import com.norrotra.aijiatianluo.ui.device.mvp.DeviceListView;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.List;

public class DeviceListActivity extends BaseActivity implements DeviceListView {

    private ListView mListView;
    private TextView mEmptyText;
    private DeviceListadapter mListadapter;

    private List<DeviceVO> mListData;
    private DeviceListPersenter mListPersenter;
    private String qrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        setStatusBar();
        setLeftBack();
        cxt = this;

        mListView = (ListView) findViewById(R.id.lv_device_list);
        mEmptyText = (TextView) findViewById(R.id.tv_empty_text);
        mListPersenter = new DeviceListPersenter(this, this);
        Intent i = getIntent();
        qrId = i.getStringExtra("qrId");
        setTitle(i.getStringExtra("title"));
        // A missing qrId extra is concatenated into the query as the text null.
        String url = "equipment/equipmentList.do?qrId=" + qrId;

        if (AppController.getInstance().isNetworkConnected()) {
            mListPersenter.getDeviceList(StringUtils.urlMigrate(url));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
        // The adapter is attached here, after the request is sent; it starts with no rows because
        // its list is still null.
        mListadapter = new DeviceListadapter(this);
        mListView.setAdapter(mListadapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a non-empty list has arrived.
                if (mListData != null && mListData.size() > 0) {
                    // The id is sent under the "deviceId" key that DeviceDetailActivity reads.
                    startActivity(new Intent(cxt, DeviceDetailActivity.class)
                            .putExtra("deviceId", mListData.get(position).id));
                }
            }
        });
    }

    @Override
    public void getDeviceList(List<DeviceVO> deviceList) {
        // The list is kept so that item clicks can map a position back to its device; the size
        // checks that follow expect a non-null list.
        mListData = deviceList;
        mListView.setVisibility(mListData.size() > 0 ? View.VISIBLE : View.GONE);
        mEmptyText.setVisibility(mListData.size() > 0 ? View.GONE : View.VISIBLE);
        // Creates and attaches an adapter if none exists yet, so setData below has a target.
        if (mListadapter == null) {
            mListadapter = new DeviceListadapter(this);
            mListView.setAdapter(mListadapter);
        }
        mListadapter.setData(deviceList);
    }

    @Override
    public void showError(boolean isShow, String msg) {
        if (isShow) {
            T.showShort(msg);
        }
        L.e(msg);
    }

    @Override
    protected void onDestroy() {
        // The guard lets destroy run even without a presenter; clearing the presenter's view makes
        // later replies stop early.
        if (mListPersenter != null) {
            mListPersenter.onDestroy();
        }
        super.onDestroy();
    }
}
