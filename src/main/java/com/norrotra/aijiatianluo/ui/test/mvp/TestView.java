/*
 * Extends ILCEView with two result callbacks, a count and a HouseInfosVO, which TestActivity shows
 * in a TextView.
 */
package com.norrotra.aijiatianluo.ui.test.mvp;

import com.norrotra.aijiatianluo.data.base.ILCEView;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfosVO;

public interface TestView extends ILCEView {
    public void getLifeCount(int lifeCount);
    public void getHouseInfos(HouseInfosVO houseInfosVO);
}
