/*
 * Callbacks through which MonitorListPresenter delivers decoded monitor-init data and one page of
 * cameras to the screen.
 */
package com.norrotra.aijiatianluo.ui.video.mvp;

import com.norrotra.aijiatianluo.data.base.ILCEView;
import com.norrotra.aijiatianluo.data.entitys.Page;
import com.norrotra.aijiatianluo.data.entitys.video.MonitorInitVO;

public interface MonitorListView extends ILCEView {


    void monitorInit(MonitorInitVO monitorInitVO);

    void getCameraList(Page page);
}
