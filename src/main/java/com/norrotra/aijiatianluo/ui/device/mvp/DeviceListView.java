/*
 * Callbacks a presenter uses to deliver the fetched device list or an error.
 */
package com.norrotra.aijiatianluo.ui.device.mvp;

import com.norrotra.aijiatianluo.data.entitys.device.DeviceVO;

import java.util.List;

public interface DeviceListView {

    public void getDeviceList(List<DeviceVO> deviceList);

    public void showError(boolean isShow, String msg);
}
