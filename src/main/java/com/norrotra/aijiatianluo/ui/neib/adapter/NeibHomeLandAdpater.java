/*
 * Binds a JSONArray of feed items to a RecyclerView, one row per array element, using three row
 * layouts. getItemViewType reads each item's numeric "type" field and maps it to one of three
 * view-type constants. onCreateViewHolder inflates the matching layout and holder for that
 * constant. onBindViewHolder recomputes the same view type, casts the holder back to it, and fills
 * text, badges, avatar, hot icons and images from the item's JSON fields. mData is shared by all
 * of these methods and read by position, so its length must only change together with a notify
 * call; tapping a row opens DiscloseDetailActivity, and tapping an image opens the image browser.
 */
package com.norrotra.aijiatianluo.ui.neib.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.homeland.DiscloseDetailActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.util.DensityUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.ScreenUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.ViewUtil;
import com.norrotra.aijiatianluo.widget.view.HqImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeibHomeLandAdpater extends RecyclerView.Adapter {
	/**
	 * View-type constants returned by getItemViewType and switched on in both onCreateViewHolder
	 * and onBindViewHolder, so the three values must stay distinct and agree across those methods.
	 */
	private static final int discuss = 0;
	private static final int special = 1;
	private static final int disclose = 2;
	private LayoutInflater mInflater;
	/**
	 * Used for sizing, Glide loads and the image browser, and cast to Activity inside every row
	 * click handler, so the adapter must be constructed with an Activity context or a row tap
	 * throws ClassCastException.
	 */
	private Context mContext;
	private String one_img = "";
	private JSONArray discussImgs=null;


	/**
	 * Held by reference, so changes the caller makes to the same array show up here once the
	 * adapter is notified; each element is read as a JSONObject by its position.
	 */
	private JSONArray mData= null;
	// 初始化
	public NeibHomeLandAdpater(JSONArray data, Context context) {
		// The inflater is created once from the context and reused for every row created later.
		mInflater = LayoutInflater.from(context);

		mData = data;
		mContext = context;
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemCount() {
		// Both branches give mData.length(), so an empty array yields zero rows; mData must be
		// non-null, because length() is called on it directly.
		return mData.length() == 0 ? 0 : mData.length();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder mViewHolder = null;
		// viewType always comes from getItemViewType, which returns only one of the three
		// constants; any other value would match no case and return a null holder.
		switch (viewType) {
			case discuss:
				View discussView=mInflater.inflate(R.layout.item_homeland_discuss, parent, false);
				mViewHolder  = new NeibDiscussHolder(discussView);
				break;
			case special:
				View specialView=mInflater.inflate(R.layout.item_homeland_specia, parent, false);
				mViewHolder  = new NeibSpecialHolder(specialView);
				break;
			case disclose:
				View discloseView=mInflater.inflate(R.layout.item_homeland_disclose, parent, false);
				mViewHolder  = new NeibDiscloseHolder(discloseView);
				break;
		}
		return mViewHolder;

	}

	/**
	 * Caches the views of the discuss layout once at creation, so binding never searches the view
	 * tree again; only the fields assigned in this constructor hold views.
	 */
	public class NeibDiscussHolder extends RecyclerView.ViewHolder {
		public TextView tv_name;
		public TextView tv_zhiding;
		public TextView tv_ing;
		public TextView tv_time;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_readCount;
		public TextView tv_discussCount;
		public HqImageView iv_head;
		public ImageView iv_img;
		public LinearLayout li_img;
		public LinearLayout li_img1;
		public LinearLayout li_img2;
		public ImageView iv_top;
		public ImageView iv_zan;
		public LinearLayout li_zan;
		public LinearLayout li_comment;
		public TextView tv_comment;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public ImageView img5;
		public ImageView img6;
		public ImageView img7;
		public ImageView img8;
		public TextView tv_address;
		public LinearLayout first_line;
		public LinearLayout second_line;
		public ImageView iv_label;
		public TextView tv_comeUser;
		public GridLayout mGridLayout;
		public ImageView imageView1_discuss;
		public ImageView imageView2_discuss;
		public ImageView imageView3_discuss;
		public ImageView imageView4_discuss;
		public ImageView imageView5_discuss;
		public LinearLayout ll_whole;
		public NeibDiscussHolder(View itemView){
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_zhiding = (TextView) itemView.findViewById(R.id.tv_zhiding);
			tv_ing = (TextView) itemView.findViewById(R.id.tv_ing);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			// tv_title is bound to the view with id yishi_title, so a layout change must keep that
			// id.
			tv_title = (TextView) itemView.findViewById(R.id.yishi_title);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_readCount=(TextView) itemView.findViewById(R.id.tv_readCount);
			tv_discussCount=(TextView) itemView.findViewById(R.id.tv_discussCount);
			iv_head=(HqImageView) itemView.findViewById(R.id.iv_head);
			tv_comeUser=(TextView) itemView.findViewById(R.id.tv_comeUser);
            // The grid starts as inflated and is refilled with one ImageView per image URL on
            // every bind.
            mGridLayout = (GridLayout) itemView.findViewById(R.id.gv_imgs);

			// The five hot icons are shown or hidden in order according to the item's hotCount.
			imageView1_discuss  = (ImageView) itemView.findViewById(R.id.imageView1_discuss);

			imageView2_discuss  = (ImageView) itemView.findViewById(R.id.imageView2_discuss);

			imageView3_discuss  = (ImageView) itemView.findViewById(R.id.imageView3_discuss);

			imageView4_discuss  = (ImageView) itemView.findViewById(R.id.imageView4_discuss);

			imageView5_discuss  = (ImageView) itemView.findViewById(R.id.imageView5_discuss);
			ll_whole = (LinearLayout) itemView.findViewById(R.id.ll_whole);
		}
	}
	/**
	 * Caches the views of the disclose layout; most ids carry the _disclose suffix, while tv_name,
	 * iv_head and gv_imgs use the same ids as the other layouts.
	 */
	public class NeibDiscloseHolder extends RecyclerView.ViewHolder {
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_content;
		public ImageView iv_img;
		public LinearLayout li_img;
		public LinearLayout li_img1;
		public LinearLayout li_img2;
		public ImageView iv_top;

		public ImageView iv_zan;
		public LinearLayout li_zan;
		public LinearLayout li_comment;
		public TextView tv_zan;
		public TextView tv_comment;
		public TextView tv_address;

		public TextView tv_time_disclose;
		public TextView tv_title_disclose;
		public TextView tv_content_disclose;
		public TextView tv_readCount_disclose;
		public TextView tv_discussCount_disclose;
		public HqImageView iv_head;
		public TextView tv_From_disclose;
		public GridLayout mGridLayout;
		public ImageView imageView1_disclose;
		public ImageView imageView2_disclose;
		public ImageView imageView3_disclose;
		public ImageView imageView4_disclose;
		public ImageView imageView5_disclose;
		public LinearLayout ll_disclose_whole;
		public NeibDiscloseHolder(View itemView){
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_discussCount_disclose = (TextView) itemView.findViewById(R.id.tv_discussCount_disclose);
			tv_time_disclose = (TextView) itemView.findViewById(R.id.tv_time_disclose);
			tv_From_disclose=(TextView) itemView.findViewById(R.id.tv_From_disclose);
			tv_readCount_disclose=(TextView) itemView.findViewById(R.id.tv_readCount_disclose);
			tv_content_disclose = (TextView) itemView.findViewById(R.id.tv_content_disclose);
			tv_title_disclose = (TextView) itemView.findViewById(R.id.tv_title_disclose);
			iv_head=(HqImageView) itemView.findViewById(R.id.iv_head);
		    mGridLayout = (GridLayout) itemView.findViewById(R.id.gv_imgs);


			imageView1_disclose  = (ImageView) itemView.findViewById(R.id.imageView1_disclose);

			imageView2_disclose  = (ImageView) itemView.findViewById(R.id.imageView2_disclose);

			imageView3_disclose  = (ImageView) itemView.findViewById(R.id.imageView3_disclose);

			imageView4_disclose  = (ImageView) itemView.findViewById(R.id.imageView4_disclose);

			imageView5_disclose  = (ImageView) itemView.findViewById(R.id.imageView5_disclose);
			ll_disclose_whole = (LinearLayout) itemView.findViewById(R.id.ll_disclose_whole);
		}
	}
	/**
	 * Caches the views of the special layout, which shows a single cover image in li_coverImg
	 * instead of an image grid.
	 */
	public class NeibSpecialHolder extends RecyclerView.ViewHolder {
		public TextView tv_name;
		public TextView tv_zhiding;
		public TextView tv_ing;
		public TextView tv_time;
		public TextView tv_title;
		public TextView tv_content;
		public TextView tv_readCount;
		public TextView tv_discussCount;
		public HqImageView iv_head;
		public ImageView imageView1_special;
		public ImageView imageView2_special;
		public ImageView imageView3_special;
		public ImageView imageView4_special;
		public ImageView imageView5_special;
		public LinearLayout ll_special_whole;
		public ImageView iv_coverImg;
		public LinearLayout li_coverImg;
		public NeibSpecialHolder(View itemView){
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			// These ids carry the _special suffix, so this holder only finds its views when it
			// wraps the special layout.
			tv_zhiding = (TextView) itemView.findViewById(R.id.tv_zhiding_special);
			tv_ing = (TextView) itemView.findViewById(R.id.tv_ing_special);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time_special);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title_special);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content_special);
			tv_readCount=(TextView) itemView.findViewById(R.id.tv_readCount_special);
			tv_discussCount=(TextView) itemView.findViewById(R.id.tv_discussCount_special);
			iv_head=(HqImageView)itemView.findViewById(R.id.iv_head);

			imageView1_special  = (ImageView) itemView.findViewById(R.id.imageView1_special);

			imageView2_special  = (ImageView) itemView.findViewById(R.id.imageView2_special);

			imageView3_special  = (ImageView) itemView.findViewById(R.id.imageView3_special);

			imageView4_special  = (ImageView) itemView.findViewById(R.id.imageView4_special);

			imageView5_special  = (ImageView) itemView.findViewById(R.id.imageView5_special);
			ll_special_whole = (LinearLayout) itemView.findViewById(R.id.ll_special_whole);
			iv_coverImg=(ImageView) itemView.findViewById(R.id.iv_coverImg);
			li_coverImg=(LinearLayout) itemView.findViewById(R.id.li_coverImg);
		}
	}



	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

		// This is the same lookup that chose the holder in onCreateViewHolder, and each cast below
		// depends on it matching the holder created for this position.
		final int type=getItemViewType(position);

		final JSONObject opt=(JSONObject)mData.opt(position);
		// imgs is null when the item lacks an "imgs" field or that field is not a JSON array;
		// every branch below checks for this before using it.
		final JSONArray imgs = opt!=null ? opt.optJSONArray("imgs") : null;
		switch (type) {
			case discuss:
				final NeibDiscussHolder discussholder = (NeibDiscussHolder) holder;
				// A new listener replaces the old one on every bind, so a recycled row captures
				// this position's opt and does not open the item it showed before.
				discussholder.ll_whole.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DiscloseDetailActivity.navTo((Activity)mContext,opt.optInt("id"),opt.optInt("type"),true);
					}
				});
				discussholder.tv_name.setText(opt.optString("nick"));
				// A non-empty isStick is shown with one space of padding on each side. A missing
				// value gives "" from optString and hides the label. Both branches set the
				// visibility, because the holder may come from a row that showed the label.
				String isStick=opt.optString("isStick");
				if(!StringUtils.isEmpty(isStick)){
					discussholder.tv_zhiding.setVisibility(View.VISIBLE);
					discussholder.tv_zhiding.setText(" "+isStick+" ");
				}else{
					discussholder.tv_zhiding.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(opt.optString("status"))){
					discussholder.tv_ing.setVisibility(View.VISIBLE);
					discussholder.tv_ing.setText(" "+opt.optString("status")+" ");
				}else{
					discussholder.tv_ing.setVisibility(View.GONE);
				}
				discussholder.tv_time.setText(opt.optString("publishDate"));
				if(!StringUtils.isEmpty(opt.optString("title"))){
					discussholder.tv_title.setVisibility(View.VISIBLE);
					discussholder.tv_title.setText(opt.optString("title"));
				}else {
					discussholder.tv_title.setVisibility(View.GONE);
				}

				discussholder.tv_content.setText(opt.optString("content"));
				discussholder.tv_readCount.setText(opt.optString("browseCount"));
				discussholder.tv_discussCount.setText(opt.optString("commentCount"));
				// fromItem follows the same rule: its label shows only for a non-empty value and
				// is hidden otherwise, so a recycled row never keeps the previous item's text.
				String fromItem=opt.optString("fromItem");
				if(!StringUtils.isEmpty(fromItem)){
					discussholder.tv_comeUser.setVisibility(View.VISIBLE);
					discussholder.tv_comeUser.setText(fromItem);
				}else {
					discussholder.tv_comeUser.setVisibility(View.GONE);
				}

				String head_img1= opt.optString("avatar");
				if(!StringUtils.isEmpty(head_img1)){
					discussholder.iv_head.setImageResource(head_img1,1);
				}else{
					discussholder.iv_head.setImageResource("drawable://2130837834",1);
				}

				// All hot icons are hidden first, so a recycled row shows none of its last item's.
				// optInt returns 0 for a missing or non-numeric "hotCount", and any value outside
				// 1..5 matches no case, so no hot icon is made visible. Each case turns on that
				// many icons, from the first in order.
				ViewUtil.hideAll(discussholder.imageView1_discuss, discussholder.imageView2_discuss, discussholder.imageView3_discuss, discussholder.imageView4_discuss, discussholder.imageView5_discuss);
				switch (opt.optInt("hotCount")) {
					case 1:
						discussholder.imageView1_discuss.setVisibility(View.VISIBLE);
						break;
					case 2:
						discussholder.imageView1_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView2_discuss.setVisibility(View.VISIBLE);
						break;
					case 3:
						discussholder.imageView1_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView2_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView3_discuss.setVisibility(View.VISIBLE);
						break;
					case 4:
						discussholder.imageView1_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView2_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView3_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView4_discuss.setVisibility(View.VISIBLE);
						break;
					case 5:
						discussholder.imageView1_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView2_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView3_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView4_discuss.setVisibility(View.VISIBLE);
						discussholder.imageView5_discuss.setVisibility(View.VISIBLE);
						break;
				}

				// Images from the previous bind are removed first; without this, a recycled row
				// would pile up images from every item it has shown. An item without images leaves
				// the grid empty.
				discussholder.mGridLayout.removeAllViews();
				if (imgs != null && imgs.length() > 0) {
					// The image width is the screen width minus 98dp, converted to pixels by
					// dip2px. For example, if 98dp converts to 294px on a 1080px-wide screen,
					// width is 1080 - 294 = 786, which createImageView receives along with 4.
					int width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 98);
					int len = imgs.length();
					// proImgs keeps this item's URLs in order and is shared by every image click
					// handler in the item, so each tap opens the browser at its own index within
					// the full list.
					final ArrayList<String> proImgs = new ArrayList<>(len);
					for(int i= 0;i<len;i++){
						String url = imgs.optString(i);
						// The anonymous listener needs a final copy of i, because i itself changes
						// with each pass of the loop.
						final int index =i;
						proImgs.add(i, url);
						ImageView mImage = ViewUtil.createImageView(mContext, width, 4);
						GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
						discussholder.mGridLayout.addView(mImage);
						mImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BrowseUtil.imageBrower(mContext, index, 1, proImgs);
							}
						});
					}
				}

				break;

			case special:
				final NeibSpecialHolder speciaholder = (NeibSpecialHolder) holder;
				speciaholder.ll_special_whole.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DiscloseDetailActivity.navTo((Activity)mContext,opt.optInt("id"),opt.optInt("type"),true);
					}
				});
				String specialIsStick=opt.optString("isStick");
				if(!StringUtils.isEmpty(specialIsStick)){
					speciaholder.tv_zhiding.setVisibility(View.VISIBLE);
					speciaholder.tv_zhiding.setText(" "+specialIsStick+" ");
				}else{
					speciaholder.tv_zhiding.setVisibility(View.GONE);
				}
				if(!StringUtils.isEmpty(opt.optString("status"))){
					speciaholder.tv_ing.setVisibility(View.VISIBLE);
					speciaholder.tv_ing.setText(" "+opt.optString("status")+" ");
				}else{
					speciaholder.tv_ing.setVisibility(View.GONE);
				}
				speciaholder.tv_time.setText(opt.optString("publishDate"));
				// Unlike the other two types, the title here is set directly and never hidden, so
				// an empty title leaves an empty text view at the visibility the layout gives it.
				speciaholder.tv_title.setText(opt.optString("title"));
				speciaholder.tv_content.setText(opt.optString("content"));
				speciaholder.tv_readCount.setText(opt.optString("browseCount"));
				speciaholder.tv_discussCount.setText(opt.optString("commentCount"));
				String specialHead_img= opt.optString("avatar");
				if(!StringUtils.isEmpty(specialHead_img)){
					speciaholder.iv_head.setImageResource(specialHead_img,1);
				}else{
					speciaholder.iv_head.setImageResource("drawable://2130837834",1);
				}
				speciaholder.li_coverImg.setVisibility(View.GONE);
				try {
					// For a null imgs the url is empty, so the cover stays hidden. For an empty
					// array, get(0) throws JSONException, which is caught below; the load and
					// click setup are then skipped, and the cover stays hidden for this bind.
					final String url= imgs != null ? (String)imgs.get(0) : "";
					// The cover row is hidden first and switched to visible only for a non-empty
					// URL; the image load and the click handler are attached either way.
					if(!StringUtils.isEmpty(url)){
						speciaholder.li_coverImg.setVisibility(View.VISIBLE);
					}
					GlideUtils.loadImage(url, R.drawable.iv_reading_index,speciaholder.iv_coverImg);
					speciaholder.li_coverImg.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This call uses the single-URL form of imageBrower, unlike the grid
							// rows, which pass an index and the whole list.
							BrowseUtil.imageBrower(mContext,url);
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This applies the same reset-then-show rule as the discuss rows: a hotCount of 3
				// shows icons one to three, while 0 or 7 shows none.
				ViewUtil.hideAll(speciaholder.imageView1_special, speciaholder.imageView2_special, speciaholder.imageView3_special, speciaholder.imageView4_special, speciaholder.imageView5_special);
				switch (opt.optInt("hotCount")) {
					case 1:
						speciaholder.imageView1_special.setVisibility(View.VISIBLE);
						break;
					case 2:
						speciaholder.imageView1_special.setVisibility(View.VISIBLE);
						speciaholder.imageView2_special.setVisibility(View.VISIBLE);
						break;
					case 3:
						speciaholder.imageView1_special.setVisibility(View.VISIBLE);
						speciaholder.imageView2_special.setVisibility(View.VISIBLE);
						speciaholder.imageView3_special.setVisibility(View.VISIBLE);
						break;
					case 4:
						speciaholder.imageView1_special.setVisibility(View.VISIBLE);
						speciaholder.imageView2_special.setVisibility(View.VISIBLE);
						speciaholder.imageView3_special.setVisibility(View.VISIBLE);
						speciaholder.imageView4_special.setVisibility(View.VISIBLE);
						break;
					case 5:
						speciaholder.imageView1_special.setVisibility(View.VISIBLE);
						speciaholder.imageView2_special.setVisibility(View.VISIBLE);
						speciaholder.imageView3_special.setVisibility(View.VISIBLE);
						speciaholder.imageView4_special.setVisibility(View.VISIBLE);
						speciaholder.imageView5_special.setVisibility(View.VISIBLE);
						break;
				}
				break;

			case disclose:
				// Disclose rows show no sticky, status or source labels; they only fill the name,
				// time, title, content, counts, hot icons, avatar and image grid.
				final NeibDiscloseHolder discloseholder = (NeibDiscloseHolder) holder;
				discloseholder.ll_disclose_whole.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DiscloseDetailActivity.navTo((Activity)mContext,opt.optInt("id"),opt.optInt("type"),true);
					}
				});
				discloseholder.tv_name.setText(opt.optString("nick"));
				discloseholder.tv_time_disclose.setText(opt.optString("publishDate"));

				if(!StringUtils.isEmpty(opt.optString("title"))){
					discloseholder.tv_title_disclose.setVisibility(View.VISIBLE);
					discloseholder.tv_title_disclose.setText(opt.optString("title"));
				}else {
					discloseholder.tv_title_disclose.setVisibility(View.GONE);
				}
				discloseholder.tv_content_disclose.setText(opt.optString("content"));
				discloseholder.tv_readCount_disclose.setText(opt.optString("browseCount"));
				discloseholder.tv_discussCount_disclose.setText(opt.optString("commentCount"));
				// The avatar URL is read here but applied after the hot icons; the two steps touch
				// separate views, so their order does not matter.
				String head_img= opt.optString("avatar");
				ViewUtil.hideAll(discloseholder.imageView1_disclose, discloseholder.imageView2_disclose, discloseholder.imageView3_disclose, discloseholder.imageView4_disclose, discloseholder.imageView5_disclose);
				switch (opt.optInt("hotCount")) {
					case 1:
						discloseholder.imageView1_disclose.setVisibility(View.VISIBLE);
						break;
					case 2:
						discloseholder.imageView1_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView2_disclose.setVisibility(View.VISIBLE);
						break;
					case 3:
						discloseholder.imageView1_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView2_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView3_disclose.setVisibility(View.VISIBLE);
						break;
					case 4:
						discloseholder.imageView1_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView2_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView3_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView4_disclose.setVisibility(View.VISIBLE);
						break;
					case 5:
						discloseholder.imageView1_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView2_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView3_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView4_disclose.setVisibility(View.VISIBLE);
						discloseholder.imageView5_disclose.setVisibility(View.VISIBLE);
						break;
				}

				if(!StringUtils.isEmpty(head_img)){
					discloseholder.iv_head.setImageResource(head_img,1);
				}else{
					discloseholder.iv_head.setImageResource("drawable://2130837834",1);
				}
				// The grid is rebuilt the same way as for discuss rows. For example, imgs
				// ["a","b","c"] adds three image views, and tapping the second opens the browser
				// at index 1 with all three URLs.
				discloseholder.mGridLayout.removeAllViews();
				if (imgs != null && imgs.length() > 0) {
					int width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 98);
					int len = imgs.length();
					final ArrayList<String> proImgs = new ArrayList<>(len);
					for(int i= 0;i<len;i++){
						String url = imgs.optString(i);
						final int index =i;
						proImgs.add(i, url);
						ImageView mImage = ViewUtil.createImageView(mContext, width, 4);
						GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
						discloseholder.mGridLayout.addView(mImage);
						mImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								BrowseUtil.imageBrower(mContext, index, 1, proImgs);
							}
						});
					}
				}
				break;
		}

	}
	@Override
	public int getItemViewType(int position) {
		// The element is read again by position and dereferenced directly, so every position below
		// getItemCount must hold a non-null JSONObject.
		JSONObject one = (JSONObject) mData.opt(position);
		// the item's "type" (1, 2, 3) selects the view type; anything else falls back to discuss
		int type = 0;
		// For example, a "type" of 2 gives special (1) and a "type" of 3 gives disclose (2), while
		// a "type" of 0, 4 or a missing field gives discuss (0). onBindViewHolder relies on the
		// same result to choose its cast.
		switch (one.optInt("type")) {
			case 1:
				type = discuss;
				break;
			case 2:
				type = special;
				break;
			case 3:
				type = disclose;
				break;
		}
		return type;
	}

}
