/*
 * Pages through images with a ViewPager and shows a page counter. onCreate reads IMAGE_TYPE, which
 * defaults to TYPE_URLS, and picks one of six cases. Each case reads its own extras and installs
 * an anonymous CommonFragAdapter that builds the matching detail fragment per page. The indicator
 * then gets its starting text, and a page listener keeps it updated. The start page is restored
 * from the saved state if present, otherwise taken from the intent. Every step runs inside one try
 * block, so an exception stops the remaining setup and is only printed.
 */
package com.norrotra.aijiatianluo.ui.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;

import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {
   
    /**
     * These extra keys are the contract with BrowseUtil, and the sender must use the same
     * constants.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String IMAGE_PATHS = "image_paths";
    public static final String IMAGE_ID = "image_id";
    public static final String IMAGE_TYPE = "image_type";

    private HackyViewPager mPager;
    private TextView indicator;
    /**
     * Bundle key that onSaveInstanceState writes the current page under and onCreate reads back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
	public static final int TYPE_URLS = 1;
	/**
	 * TYPE_PATHS expects a String[] under IMAGE_PATHS, while TYPE_PATHS2 expects a list under the
	 * same key.
	 */
	public static final int TYPE_PATHS = 2;
	public static final int TYPE_BITMAPS =3;
	public static final int TYPE_Local = 4;
	public static final int TYPE_URL = 5;
	public static final int TYPE_PATHS2 = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        try {


			Intent intent = getIntent();
			// A missing type is treated as TYPE_URLS.
			final int type = intent.getIntExtra(IMAGE_TYPE, ImagePagerActivity.TYPE_URLS);
			// -1 marks that no start index was sent, and later hides the indicator.
			int pagerPosition = intent.getIntExtra(EXTRA_IMAGE_INDEX, -1);
			mPager = (HackyViewPager) findViewById(R.id.pager);
			indicator = (TextView) findViewById(R.id.indicator);
			switch (type){
				case TYPE_URLS:
                    /*
					获取网络图片URL
					 */
					final ArrayList urls = intent.getExtras().getParcelableArrayList("urls");
					assert urls != null;
					// A single image hides the counter. The text may still be set later, but the
					// view stays gone.
					if(urls.size() == 1) indicator.setVisibility(View.GONE);
					CommonFragAdapter urlsAdapter = new CommonFragAdapter(getSupportFragmentManager()) {
						@Override
						public int count() {
							return urls.size();
						}

						@Override
						public Fragment item(int position) {
							// Each element is cast to String, so the list has to hold strings.
							String url = (String) urls.get(position);
							return ImageDetailFragment.newInstance(url);
						}
					};
					mPager.setAdapter(urlsAdapter);
				break;
				case TYPE_PATHS:
					/*
					获取本地图片路径
					 */
					final String[] path = intent.getStringArrayExtra(IMAGE_PATHS);
					CommonFragAdapter pathsAdapter = new CommonFragAdapter(getSupportFragmentManager()) {
						@Override
						public int count() {
							// A missing array gives zero pages instead of failing.
							return path == null? 0:path.length;
						}

						@Override
						public Fragment item(int position) {
							// The pager only asks for positions below count, so this index stays
							// inside the array.
							String one = path[position];
							return ImageDetailPathFragment.newInstance(one);
						}
					};

					mPager.setAdapter(pathsAdapter);
				break;
				case TYPE_PATHS2:
					// Read from the extras Bundle because BrowseUtil put this list with
					// putParcelableArrayList, not as a String[].
					final ArrayList paths = intent.getExtras().getParcelableArrayList(IMAGE_PATHS);
					assert paths != null;
					if(paths.size() == 1) indicator.setVisibility(View.GONE);
					CommonFragAdapter pathListAdapter = new CommonFragAdapter(getSupportFragmentManager()) {
						@Override
						public int count() {
							return paths.size();
						}

						@Override
						public Fragment item(int position) {
							String url = (String) paths.get(position);
							return ImageDetailPathFragment.newInstance(url);
						}
					};
					mPager.setAdapter(pathListAdapter);
					break;
				case TYPE_BITMAPS:
				/*
					getting bitmaps
					 */
					final ArrayList<Bitmap> bitmaps = intent.getExtras().getParcelableArrayList("bitmaps");
					CommonFragAdapter bitmapsAdapter = new CommonFragAdapter(getSupportFragmentManager()) {
						@Override
						public int count() {
							// A missing list gives zero pages, the same way the path array case
							// does.
							return bitmaps == null? 0:bitmaps.size();
						}

						@Override
						public Fragment item(int position) {
							assert bitmaps != null;
							Bitmap bitmap = bitmaps.get(position);
							return ImageDetailBitmapFragment.newInstance(bitmap);
						}
					};

					mPager.setAdapter(bitmapsAdapter);
					break;
				case TYPE_Local:
					// Defaults to 0 if BrowseUtil's IMAGE_ID was not sent.
					final int id = intent.getIntExtra(IMAGE_ID, 0);
					CommonFragAdapter localAdapter = new CommonFragAdapter(getSupportFragmentManager()) {
						@Override
						public int count() {
							// This adapter has a single page that shows the one resource id.
							return 1;
						}
						@Override
						public Fragment item(int position) {
							return ImageDetailLocalFragment.newInstance(id);
						}
					};
					mPager.setAdapter(localAdapter);
					break;
				case TYPE_URL:
					final String url = intent.getStringExtra(EXTRA_IMAGE_URLS);
					CommonFragAdapter urlAdapter = new CommonFragAdapter(getSupportFragmentManager()) {
						@Override
						public int count() {
							// One page for the single URL, reusing ImageDetailFragment, the same
							// fragment as the list case.
							return 1;
						}
						@Override
						public Fragment item(int position) {
							return ImageDetailFragment.newInstance(url);
						}
					};
					mPager.setAdapter(urlAdapter);
					break;

				// Any other type installs no adapter.
				default:
			}




			// Without a start index the counter is hidden. Otherwise the indicator resource is
			// formatted with page 1 and the adapter's total, for example 1 and 5 for five URLs.
			if (pagerPosition == -1){
				indicator.setVisibility(View.GONE);
			}else{
				CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
				indicator.setText(text);
			}

			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i2) {
				}

				@Override
				public void onPageSelected(int i) {
					// i is zero-based, so the third page (i = 2) is shown as 3 out of the same
					// total.
					CharSequence text = getString(R.string.viewpager_indicator, i + 1, mPager.getAdapter().getCount());
					indicator.setText(text);
				}

				@Override
				public void onPageScrollStateChanged(int i) {
				}
			});
			// After recreation, the saved page replaces the index from the intent.
			if (savedInstanceState != null) {
				pagerPosition = savedInstanceState.getInt(STATE_POSITION);
			}
			// The listener is registered first, so moving to a page other than 0 triggers
			// onPageSelected and updates the counter text. A -1 index is clamped by ViewPager to
			// the first page.
			mPager.setCurrentItem(pagerPosition);
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current page, which onCreate restores through STATE_POSITION.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }




}
