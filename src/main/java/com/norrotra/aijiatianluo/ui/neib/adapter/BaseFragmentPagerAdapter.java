package com.norrotra.aijiatianluo.ui.neib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;

import java.util.List;

/**
 * 邻里圈频道页的适配器：每个频道一个 Fragment，标题取 NeibCircleActivity 当前的 TITLES。
 * The circle gives the pager a new adapter with new fragments whenever the channels change; a
 * state adapter keeps no fragment by tag, so the new list is what shows.
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragmentList;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    /**
     * 频道标签栏显示的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        NeibCircleActivity circle = NeibCircleActivity.instance;
        if (circle != null && circle.TITLES != null && position < circle.TITLES.length) {
            return circle.TITLES[position];
        }
        return "";
    }
}
