package com.norrotra.aijiatianluo.ui.main.adapter;

import android.app.Activity;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.SecondMainEntity;

/**
 * 小区专题列表（ZoneTopicsActivity）。每行和首页专题轮播的一页一样：专题图片加标题，下面是说明。
 * 行点击由列表的 OnItemClickListener 处理，这里不设点击。
 */
public class SecondTopicdapter extends SecondAnnounceAdapter {

    public SecondTopicdapter(Activity activity) {
        super(activity, R.layout.item_second_topic);
    }

    /** 专题行没有阅读数和分割线 */
    @Override
    protected void bindCount(ViewHolder holder, SecondMainEntity entity, int position) {
    }
}
