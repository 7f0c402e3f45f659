/*
 * Adapts FragmentPagerAdapter's getItem and getCount to the abstract item and count. As a result,
 * ImagePagerActivity's anonymous subclasses only have to supply those two methods for each image
 * source.
 */
package com.norrotra.aijiatianluo.ui.image;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class CommonFragAdapter<T> extends FragmentPagerAdapter {



	public CommonFragAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return item(position);
	}

	@Override
	public int getCount() {
		return count();
	}

	public abstract int count();
	public abstract Fragment item(int position);

}
