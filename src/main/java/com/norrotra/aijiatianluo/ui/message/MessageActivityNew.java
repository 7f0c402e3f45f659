package com.norrotra.aijiatianluo.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.ui.base.BaseFragmentActivity;

/**
 * 消息中心，由首页标题栏的“消息”打开（extra "uid"）。两页：通知（MessageFragment）和帖子（PostFragment）。
 */
public class MessageActivityNew extends BaseFragmentActivity {

    private final String[] TITLES = {"通知", "帖子"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_center);
        cxt = this;
        setStatusBar();
        setTitle("消息中心");
        findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        // 打开消息中心后，首页“消息”上的红点消掉
        RxBus.getDefault().postEvent("rx_bus_clear_icon");
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? MessageFragment.getInstance() : PostFragment.getInstance();
        }
    }
}
