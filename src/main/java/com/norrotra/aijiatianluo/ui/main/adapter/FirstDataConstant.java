/*
 * Holds the labels and drawable resource ids for a grid of modules as two arrays of eight entries
 * each, listed in the same order.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import com.norrotra.aijiatianluo.R;

public class FirstDataConstant {

    private String[] moudleNames = {"客服咨询", "物业缴费", "访客申请", "车位信息", "投诉表扬", "维修报修","小邮局","投票"
                                 };

    private int[] icons = {R.drawable.ic_kehuzixun, R.drawable.ic_wuyejiaofei, R.drawable.ic_fangketongxing, R.drawable.ic_cheweixinxi, R.drawable.ic_tousubiaoyang, R.drawable.ic_baoxiudan,
        R.drawable.ic_xiaoyouju,R.drawable.ic_toupiao};

    /**
     * The getters return the stored arrays themselves, so a caller that edits an element changes
     * what every later caller sees.
     */
    public int[] getIcons() {
        return icons;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public String[] getMoudleNames() {
        return moudleNames;
    }

    public void setMoudleNames(String[] moudleNames) {
        this.moudleNames = moudleNames;
    }
}
