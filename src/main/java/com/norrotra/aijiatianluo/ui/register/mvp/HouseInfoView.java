/*
 * A view contract that receives a parsed HouseInfosVO together with the caller's NetInterface.
 */
package com.norrotra.aijiatianluo.ui.register.mvp;

import com.norrotra.aijiatianluo.data.base.ILCEView;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfosVO;
import com.norrotra.aijiatianluo.widget.view.NetInterface;

public interface HouseInfoView extends ILCEView{

    public void getHouseInfos(HouseInfosVO vo, NetInterface netInterface);
}
