/*
 * Callbacks a presenter uses to deliver a parsed device detail or an error.
 */
package com.norrotra.aijiatianluo.ui.device.mvp;

import com.norrotra.aijiatianluo.data.entitys.device.DeviceDetailVO;

public interface DeviceDetailView {

    public void getDeviceDetail(DeviceDetailVO detail);

    public void showError(boolean isShow, String msg);

}
