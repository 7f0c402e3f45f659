/*
 * Shows one device's details and its usage log. onCreate reads the device id from the launching
 * intent and builds the log-list request. When the network is up, it asks DeviceDetailPersenter to
 * fetch that data, and the presenter calls back getDeviceDetail with the parsed result or
 * showError with a message. getDeviceDetail fills the header text views and rebuilds the log rows
 * inside a LinearLayout. onDestroy detaches the presenter so replies that arrive after the screen
 * closes are dropped.
 */
package com.norrotra.aijiatianluo.ui.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.device.DeviceDetailVO;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.device.mvp.DeviceDetailPersenter;
import com.norrotra.aijiatianluo.ui.device.mvp.DeviceDetailView;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

public class DeviceDetailActivity extends BaseActivity implements DeviceDetailView {

    private TextView mDeviceName, mDeviceNum, mDeviceType, mUseTime, mLevel, mStatus, mEmpeyText;
    private LinearLayout mListLayout;
    private DeviceDetailPersenter mDetailPersenter;
    private int deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        setStatusBar();
        setLeftBack();
        cxt = this;

        mEmpeyText = (TextView) findViewById(R.id.tv_empty_msg);
        mDeviceName = (TextView) findViewById(R.id.tv_device_name);
        mDeviceNum = (TextView) findViewById(R.id.tv_device_number);
        mDeviceType = (TextView) findViewById(R.id.tv_device_type);
        mUseTime = (TextView) findViewById(R.id.tv_device_used_time);
        mLevel = (TextView) findViewById(R.id.tv_device_level);
        mStatus = (TextView) findViewById(R.id.tv_device_state);
        mListLayout = (LinearLayout) findViewById(R.id.ll_use_record_list);

        mDetailPersenter = new DeviceDetailPersenter(this, this);

        // A missing extra yields 0, so the request is still sent, with equipmentId=0.
        deviceId = getIntent().getIntExtra("deviceId", 0);
        String url = "equipment/operateLogList.do?equipmentId=" + deviceId;
        // When offline, only a toast is shown and no request is made, so the text views keep their
        // layout defaults.
        if (AppController.getInstance().isNetworkConnected()) {
            mDetailPersenter.getDeviceDetail(StringUtils.urlMigrate(url));
        } else {
            T.showShort("网络不给力");
        }
    }

    @Override
    public void getDeviceDetail(DeviceDetailVO detail) {
        mDeviceName.setText(detail.operateCommon.typeAndName);
        mDeviceNum.setText(detail.operateCommon.factory);
        mDeviceType.setText(detail.operateCommon.model);
        mUseTime.setText(detail.operateCommon.useDateText);
        mLevel.setText(detail.operateCommon.level);
        mStatus.setText(detail.operateCommon.statusName);
        // The empty message and the log list are toggled as opposites; a null or empty logs list
        // shows only the message.
        mEmpeyText.setVisibility(detail.logs != null && detail.logs.size() > 0 ? View.GONE : View.VISIBLE);
        mListLayout.setVisibility(detail.logs != null && detail.logs.size() > 0 ? View.VISIBLE : View.GONE);
        if (detail.logs != null && detail.logs.size() > 0) {
            // Old rows are cleared first so that a repeated callback does not append duplicate
            // rows.
            mListLayout.removeAllViews();
            for (DeviceDetailVO.LogsEntity log : detail.logs) {
                // Each log entry gets its own inflated row, filled with its day, operation type,
                // result and operator.
                View child = LayoutInflater.from(this).inflate(R.layout.device_record_item_view, null);
                ((TextView) child.findViewById(R.id.tv_record_date)).setText(log.operateDay);
                ((TextView) child.findViewById(R.id.tv_device_record)).setText(log.operateType);
                ((TextView) child.findViewById(R.id.tv_device_status)).setText(log.operateResult);
                ((TextView) child.findViewById(R.id.tv_record_operate)).setText(log.operator);
                mListLayout.addView(child);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the presenter before super makes any later response return early instead of
        // touching this destroyed screen.
        mDetailPersenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showError(boolean isShow, String msg) {
        // Errors passed with isShow false, such as JSON parse failures, are only logged; the
        // message is logged in every case.
        if (isShow) {
            T.showShort(msg);
        }
        L.e(msg);
    }
}
