/*
 * Binds a JSONArray of feed entries to a list, drawing each entry with one of three row layouts
 * chosen by its numeric "type" field. getItemViewType maps that field to a layout slot. getView
 * inflates a layout only when no recycled row is passed in, caches the row's child views in a
 * holder stored as its tag, then fills text, badges, a heat-icon strip and images from the entry's
 * JSON. In every layout a tap on the row opens DiscloseDetailActivity with the entry's id and
 * type, and image taps pass URLs to BrowseUtil. The constructor's Context doubles as the Activity
 * for that navigation.
 */
package com.norrotra.aijiatianluo.ui.homeland.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.homeland.DiscloseDetailActivity;
import com.norrotra.aijiatianluo.ui.homeland.adapter.holder.DiscloseHolder;
import com.norrotra.aijiatianluo.ui.homeland.adapter.holder.DiscussHolder;
import com.norrotra.aijiatianluo.ui.homeland.adapter.holder.SpecialHolder;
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

public class HomeLandAdpater extends BaseAdapter {
  private LayoutInflater mInflater;
  private Context mContext;
  /**
   * Holds one JSONObject per row, read by position in both getView and getItemViewType; it must be
   * non-null because getCount calls length() on it.
   */
  private JSONArray mData = null;
  private String one_img = "";
  private JSONArray discussImgs = null;

  /**
   * 评论布局
   */
  private final static int discuss = 0;
  /**
   * 专题布局
   */
  private final static int special = 1;
  /**
   * 公告布局
   */
  private final static int disclose = 2;
  /**
   * 布局文件类型
   */
  private static final int TypeSize = 3;

  /**
   * The context is used both to inflate rows and as the Activity that row taps navigate from. The
   * click handlers cast it to Activity, so passing any other kind of Context fails with
   * ClassCastException only when a row is tapped.
   */
  public HomeLandAdpater(JSONArray data, Context context) {
    super();
    mInflater = LayoutInflater.from(context);
    this.mData = data;
    mContext = context;
  }

  @Override
  public int getCount() {
    // Equals the number of entries in mData, so an empty array gives zero rows.
    return (mData.length() == 0) ? 0 : mData.length();
  }

  @Override
  public Object getItem(int position) {
    // Rows are read straight from mData inside getView rather than through this method, which
    // returns null for every position.
    return null;
  }

  @Override
  public long getItemId(int position) {
    // Every row reports the same id, 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    DiscussHolder viewDiscussHolder = null;
    SpecialHolder viewSpecialHolder = null;
    DiscloseHolder viewDiscloseHolder = null;

    // The type is worked out before the convertView check because it decides both which layout to
    // inflate and which holder class to read back from a recycled view's tag.
    int type = getItemViewType(position);
    // opt is final so the anonymous click listeners below can capture this row's entry.
    final JSONObject opt = (JSONObject) mData.opt(position);
    // imgs stays null when the entry has no "imgs" array, and both image-handling branches test
    // for that.
    JSONArray imgs = (opt != null) ? opt.optJSONArray("imgs") : null;
    // A fresh row has its child views looked up once, and the holder set as its tag lets later
    // reuses skip findViewById. ListView only hands back a convertView built for the same view
    // type, which is what keeps the casts in the else branch valid.
    if (convertView == null) {
      switch (type) {
        case discuss:
          convertView = mInflater.inflate(R.layout.item_homeland_discuss, null);
          viewDiscussHolder = new DiscussHolder();
          viewDiscussHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
          viewDiscussHolder.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
          viewDiscussHolder.tv_ing = (TextView) convertView.findViewById(R.id.tv_ing);
          viewDiscussHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

          viewDiscussHolder.tv_title = (TextView) convertView.findViewById(R.id.yishi_title);
          viewDiscussHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

          viewDiscussHolder.tv_readCount = (TextView) convertView.findViewById(R.id.tv_readCount);
          viewDiscussHolder.tv_discussCount =
              (TextView) convertView.findViewById(R.id.tv_discussCount);
          viewDiscussHolder.iv_head = (HqImageView) convertView.findViewById(R.id.iv_head);

          viewDiscussHolder.tv_comeUser = (TextView) convertView.findViewById(R.id.tv_comeUser);

          viewDiscussHolder.mGridLayout = (GridLayout) convertView.findViewById(R.id.gv_imgs);
          viewDiscussHolder.imageView1_discuss =
              (ImageView) convertView.findViewById(R.id.imageView1_discuss);
          viewDiscussHolder.imageView2_discuss =
              (ImageView) convertView.findViewById(R.id.imageView2_discuss);
          viewDiscussHolder.imageView3_discuss =
              (ImageView) convertView.findViewById(R.id.imageView3_discuss);
          viewDiscussHolder.imageView4_discuss =
              (ImageView) convertView.findViewById(R.id.imageView4_discuss);
          viewDiscussHolder.imageView5_discuss =
              (ImageView) convertView.findViewById(R.id.imageView5_discuss);

          viewDiscussHolder.ll_whole = (LinearLayout) convertView.findViewById(R.id.ll_whole);

          convertView.setTag(viewDiscussHolder);
          break;
        case special:
          convertView = mInflater.inflate(R.layout.item_homeland_specia, null);
          viewSpecialHolder = new SpecialHolder();
          viewSpecialHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
          viewSpecialHolder.tv_zhiding =
              (TextView) convertView.findViewById(R.id.tv_zhiding_special);
          viewSpecialHolder.tv_ing = (TextView) convertView.findViewById(R.id.tv_ing_special);
          viewSpecialHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_special);

          viewSpecialHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title_special);
          viewSpecialHolder.tv_content =
              (TextView) convertView.findViewById(R.id.tv_content_special);

          viewSpecialHolder.tv_readCount =
              (TextView) convertView.findViewById(R.id.tv_readCount_special);
          viewSpecialHolder.tv_discussCount =
              (TextView) convertView.findViewById(R.id.tv_discussCount_special);
          viewSpecialHolder.iv_head = (HqImageView) convertView.findViewById(R.id.iv_head);
          viewSpecialHolder.imageView1_special =
              (ImageView) convertView.findViewById(R.id.imageView1_special);
          viewSpecialHolder.imageView2_special =
              (ImageView) convertView.findViewById(R.id.imageView2_special);
          viewSpecialHolder.imageView3_special =
              (ImageView) convertView.findViewById(R.id.imageView3_special);
          viewSpecialHolder.imageView4_special =
              (ImageView) convertView.findViewById(R.id.imageView4_special);
          viewSpecialHolder.imageView5_special =
              (ImageView) convertView.findViewById(R.id.imageView5_special);

          viewSpecialHolder.ll_special_whole =
              (LinearLayout) convertView.findViewById(R.id.ll_special_whole);

          viewSpecialHolder.iv_coverImg = (ImageView) convertView.findViewById(R.id.iv_coverImg);
          viewSpecialHolder.li_coverImg = (LinearLayout) convertView.findViewById(R.id.li_coverImg);

          convertView.setTag(viewSpecialHolder);
          break;
        case disclose:
          convertView = mInflater.inflate(R.layout.item_homeland_disclose, null);
          viewDiscloseHolder = new DiscloseHolder();
          viewDiscloseHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);

          viewDiscloseHolder.tv_discussCount_disclose =
              (TextView) convertView.findViewById(R.id.tv_discussCount_disclose);
          viewDiscloseHolder.tv_time_disclose =
              (TextView) convertView.findViewById(R.id.tv_time_disclose);
          viewDiscloseHolder.tv_From_disclose =
              (TextView) convertView.findViewById(R.id.tv_From_disclose);

          viewDiscloseHolder.tv_readCount_disclose =
              (TextView) convertView.findViewById(R.id.tv_readCount_disclose);
          viewDiscloseHolder.tv_content_disclose =
              (TextView) convertView.findViewById(R.id.tv_content_disclose);
          viewDiscloseHolder.tv_title_disclose =
              (TextView) convertView.findViewById(R.id.tv_title_disclose);
          viewDiscloseHolder.iv_head = (HqImageView) convertView.findViewById(R.id.iv_head);

          viewDiscloseHolder.mGridLayout = (GridLayout) convertView.findViewById(R.id.gv_imgs);
          viewDiscloseHolder.imageView1_disclose =
              (ImageView) convertView.findViewById(R.id.imageView1_disclose);
          viewDiscloseHolder.imageView2_disclose =
              (ImageView) convertView.findViewById(R.id.imageView2_disclose);
          viewDiscloseHolder.imageView3_disclose =
              (ImageView) convertView.findViewById(R.id.imageView3_disclose);
          viewDiscloseHolder.imageView4_disclose =
              (ImageView) convertView.findViewById(R.id.imageView4_disclose);
          viewDiscloseHolder.imageView5_disclose =
              (ImageView) convertView.findViewById(R.id.imageView5_disclose);
          viewDiscloseHolder.ll_disclose_whole =
              (LinearLayout) convertView.findViewById(R.id.ll_disclose_whole);

          convertView.setTag(viewDiscloseHolder);
          break;
      }
    } else {
      switch (type) {
        case discuss:
          viewDiscussHolder = (DiscussHolder) convertView.getTag();
          break;
        case special:
          viewSpecialHolder = (SpecialHolder) convertView.getTag();
          break;
        case disclose:
          viewDiscloseHolder = (DiscloseHolder) convertView.getTag();
          break;
      }
    }
    // Shared by the discuss and special branches, which both read the "isStick" field into it.
    String zhiding = null;

    switch (type) {
      case discuss:
        // The listener is set on every bind, not only at inflate time, because a recycled row must
        // open the entry it now shows. Setting it replaces the previous entry's listener.
        viewDiscussHolder.ll_whole.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            DiscloseDetailActivity.navTo((Activity) mContext, opt.optInt("id"), opt.optInt("type"),
                true);
          }
        });
        viewDiscussHolder.tv_name.setText(opt.optString("nick"));
        // optString returns an empty string for a missing key, so an absent "isStick" hides the
        // badge. Visibility is set in both branches because a recycled row otherwise keeps the
        // previous entry's state. The same pattern covers status, title and fromItem below.
        zhiding = opt.optString("isStick");
        if (!StringUtils.isEmpty(zhiding)) {
          viewDiscussHolder.tv_zhiding.setVisibility(View.VISIBLE);
          // The text is padded with one space on each side, e.g. a value of "top" is shown as "
          // top ".
          viewDiscussHolder.tv_zhiding.setText(" " + zhiding + " ");
        } else {
          viewDiscussHolder.tv_zhiding.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(opt.optString("status"))) {
          viewDiscussHolder.tv_ing.setVisibility(View.VISIBLE);
          viewDiscussHolder.tv_ing.setText(" " + opt.optString("status") + " ");
        } else {
          viewDiscussHolder.tv_ing.setVisibility(View.GONE);
        }
        viewDiscussHolder.tv_time.setText(opt.optString("publishDate"));
        if (!StringUtils.isEmpty(opt.optString("title"))) {
          viewDiscussHolder.tv_title.setVisibility(View.VISIBLE);
          viewDiscussHolder.tv_title.setText(opt.optString("title"));
        } else {
          viewDiscussHolder.tv_title.setVisibility(View.GONE);
        }
        viewDiscussHolder.tv_content.setText(opt.optString("content"));
        viewDiscussHolder.tv_readCount.setText(opt.optString("browseCount"));
        viewDiscussHolder.tv_discussCount.setText(opt.optString("commentCount"));

        String fromItem = opt.optString("fromItem");
        if (!StringUtils.isEmpty(fromItem)) {
          viewDiscussHolder.tv_comeUser.setVisibility(View.VISIBLE);
          viewDiscussHolder.tv_comeUser.setText(fromItem);
        } else {
          viewDiscussHolder.tv_comeUser.setVisibility(View.GONE);
        }

        String head_img1 = opt.optString("avatar");
        if (!StringUtils.isEmpty(head_img1)) {
          viewDiscussHolder.iv_head.setImageResource(head_img1, 1);
        } else {
          viewDiscussHolder.iv_head.setImageResource("drawable://2130837834", 1);
        }

        // 按热度依次显示 1~5 个图标
        ViewUtil.hideAll(viewDiscussHolder.imageView1_discuss, viewDiscussHolder.imageView2_discuss, viewDiscussHolder.imageView3_discuss, viewDiscussHolder.imageView4_discuss, viewDiscussHolder.imageView5_discuss);
        // The switch below only ever turns icons on, so the reset on the line just above is what
        // stops a recycled row from keeping a previous entry's heat level.
        switch (opt.optInt("hotCount")) {
          // The cases fall through on purpose. hotCount 3 makes icons 3, 2 and 1 visible. Zero,
          // negative values and values above 5 leave all icons hidden.
          case 5:
            viewDiscussHolder.imageView5_discuss.setVisibility(View.VISIBLE);
          case 4:
            viewDiscussHolder.imageView4_discuss.setVisibility(View.VISIBLE);
          case 3:
            viewDiscussHolder.imageView3_discuss.setVisibility(View.VISIBLE);
          case 2:
            viewDiscussHolder.imageView2_discuss.setVisibility(View.VISIBLE);
          case 1:
            viewDiscussHolder.imageView1_discuss.setVisibility(View.VISIBLE);
            break;

        }

        // GridLayout 填充数据
        viewDiscussHolder.mGridLayout.removeAllViews();
        // The grid is emptied just above on every bind, so a recycled row never keeps the previous
        // entry's thumbnails, and an entry without images leaves the grid empty.
        if (imgs != null && imgs.length() > 0) {
          // The width is the screen width minus 98dp. For example, if dip2px turns 98dp into 294px
          // on a 1080px-wide screen, 786 is passed to createImageView together with the constant
          // 4.
          int width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 98);
          int s = imgs.length();
          // Gathers every URL of the entry. Each thumbnail's listener captures this same list plus
          // its own index, so a tap opens the browser at that picture within the full set. The
          // loop finishes during binding, so the list is complete before any tap can run.
          final ArrayList<String> proImgs = new ArrayList<String>(s);
          for (int i = 0; i < s; i++) {
            // The loop counter is copied into a final local because an anonymous listener can only
            // capture effectively final variables.
            final int index = i;
            final String url = imgs.optString(i);
            proImgs.add(i, url);
            ImageView mImage = ViewUtil.createImageView(mContext, //
                (width), 4);
            GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
            viewDiscussHolder.mGridLayout.addView(mImage);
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
        // The special layout never sets tv_name or the fromItem line, and it shows a single cover
        // image instead of a thumbnail grid.
        viewSpecialHolder.ll_special_whole.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            DiscloseDetailActivity.navTo((Activity) mContext, opt.optInt("id"), opt.optInt("type"),
                true);
          }
        });
        zhiding = opt.optString("isStick");
        if (!StringUtils.isEmpty(zhiding)) {
          viewSpecialHolder.tv_zhiding.setVisibility(View.VISIBLE);
          viewSpecialHolder.tv_zhiding.setText(" " + zhiding + " ");
        } else {
          viewSpecialHolder.tv_zhiding.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(opt.optString("status"))) {
          viewSpecialHolder.tv_ing.setVisibility(View.VISIBLE);
          viewSpecialHolder.tv_ing.setText(" " + opt.optString("status") + " ");
        } else {
          viewSpecialHolder.tv_ing.setVisibility(View.GONE);
        }
        viewSpecialHolder.tv_time.setText(opt.optString("publishDate"));
        // The title here is set without the empty check used by the other two layouts, so an empty
        // title still takes up its view.
        viewSpecialHolder.tv_title.setText(opt.optString("title"));
        viewSpecialHolder.tv_content.setText(opt.optString("content"));
        viewSpecialHolder.tv_readCount.setText(opt.optString("browseCount"));
        viewSpecialHolder.tv_discussCount.setText(opt.optString("commentCount"));

        String specialHead_img = opt.optString("avatar");
        if (!StringUtils.isEmpty(specialHead_img)) {
          viewSpecialHolder.iv_head.setImageResource(specialHead_img, 1);
        } else {
          viewSpecialHolder.iv_head.setImageResource("drawable://2130837834", 1);
        }

        // Only the first image is used, as a cover. On an empty array, get(0) throws
        // JSONException, which is caught here, and the cover stays hidden. The first entry
        // must be a String for the cast to succeed.
        viewSpecialHolder.li_coverImg.setVisibility(View.GONE);
        // When imgs is null the try block is skipped, so the cover stays hidden but keeps whatever
        // image and listener an earlier bind attached to it.
        if (imgs != null) {
          try {
            final String url = (String) imgs.get(0);
            if (!StringUtils.isEmpty(url)) {
              viewSpecialHolder.li_coverImg.setVisibility(View.VISIBLE);
            }
            // The load and the click listener run even for an empty url. Only the container's
            // visibility depends on the url, so an empty first entry leaves the cover hidden.
            GlideUtils.loadImage(url, R.drawable.iv_reading_index, viewSpecialHolder.iv_coverImg);
            viewSpecialHolder.li_coverImg.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                BrowseUtil.imageBrower(mContext, url);
              }
            });
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        ViewUtil.hideAll(viewSpecialHolder.imageView1_special, viewSpecialHolder.imageView2_special, viewSpecialHolder.imageView3_special, viewSpecialHolder.imageView4_special, viewSpecialHolder.imageView5_special);
        // This uses the same fall-through heat strip as the discuss layout, reset on the line just
        // above.
        switch (opt.optInt("hotCount")) {
          case 5:
            viewSpecialHolder.imageView5_special.setVisibility(View.VISIBLE);
          case 4:
            viewSpecialHolder.imageView4_special.setVisibility(View.VISIBLE);
          case 3:
            viewSpecialHolder.imageView3_special.setVisibility(View.VISIBLE);
          case 2:
            viewSpecialHolder.imageView2_special.setVisibility(View.VISIBLE);
          case 1:
            viewSpecialHolder.imageView1_special.setVisibility(View.VISIBLE);
            break;

        }
        break;
      case disclose:
        // The disclose layout has no pinned or status badges. It fills nick, date, an optional
        // title, counts, the heat strip, the avatar and the thumbnail grid.
        viewDiscloseHolder.ll_disclose_whole.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            DiscloseDetailActivity.navTo((Activity) mContext, opt.optInt("id"), opt.optInt("type"),
                true);
          }
        });

        viewDiscloseHolder.tv_name.setText(opt.optString("nick"));
        viewDiscloseHolder.tv_time_disclose.setText(opt.optString("publishDate"));
        if (!StringUtils.isEmpty(opt.optString("title"))) {
          viewDiscloseHolder.tv_title_disclose.setVisibility(View.VISIBLE);
          viewDiscloseHolder.tv_title_disclose.setText(opt.optString("title"));
        } else {
          viewDiscloseHolder.tv_title_disclose.setVisibility(View.GONE);
        }
        viewDiscloseHolder.tv_content_disclose.setText(opt.optString("content"));
        viewDiscloseHolder.tv_readCount_disclose.setText(opt.optString("browseCount"));
        viewDiscloseHolder.tv_discussCount_disclose.setText(opt.optString("commentCount"));
        String head_img = opt.optString("avatar");
        ViewUtil.hideAll(viewDiscloseHolder.imageView1_disclose, viewDiscloseHolder.imageView2_disclose, viewDiscloseHolder.imageView3_disclose, viewDiscloseHolder.imageView4_disclose, viewDiscloseHolder.imageView5_disclose);
        // This is the same fall-through heat strip, reset on the line just above before any icon
        // is turned on.
        switch (opt.optInt("hotCount")) {
          case 5:
            viewDiscloseHolder.imageView5_disclose.setVisibility(View.VISIBLE);
          case 4:
            viewDiscloseHolder.imageView4_disclose.setVisibility(View.VISIBLE);
          case 3:
            viewDiscloseHolder.imageView3_disclose.setVisibility(View.VISIBLE);
          case 2:
            viewDiscloseHolder.imageView2_disclose.setVisibility(View.VISIBLE);
          case 1:
            viewDiscloseHolder.imageView1_disclose.setVisibility(View.VISIBLE);
            break;

        }
        // The avatar is applied after the heat strip. The two touch different views, so their
        // order does not change the result.
        if (!StringUtils.isEmpty(head_img)) {
          viewDiscloseHolder.iv_head.setImageResource(head_img, 1);
        } else {
          viewDiscloseHolder.iv_head.setImageResource("drawable://2130837834", 1);
        }

        // GridLayout 填充数据
        viewDiscloseHolder.mGridLayout.removeAllViews();
        // This builds the same thumbnail grid as the discuss layout, with the same width and a
        // per-image tap into the full URL list.
        if (imgs != null && imgs.length() > 0) {
          int width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 98);
          int s = imgs.length();
          final ArrayList<String> proImgs = new ArrayList<String>(s);
          for (int i = 0; i < s; i++) {
            final int index = i;
            final String url = imgs.optString(i);
            proImgs.add(i, url);
            ImageView mImage = ViewUtil.createImageView(mContext, //
                (width), 4);
            GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
            viewDiscloseHolder.mGridLayout.addView(mImage);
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
    // The returned row is either freshly inflated or recycled, and in both cases it is now bound
    // to this position's entry.
    return convertView;
  }

  @Override
  public int getViewTypeCount() {
    // ListView keeps one recycle pool per type up to this count, so it must cover the three slots
    // getItemViewType can return.
    return TypeSize;
  }

  @Override
  public int getItemViewType(int position) {
    int type = 0;
    // Every position below getCount must hold a JSONObject, since optInt is called on it directly.
    JSONObject one = (JSONObject) mData.opt(position);
    // Maps JSON type 1, 2 and 3 to the slots discuss 0, special 1 and disclose 2. For example,
    // type 2 gives 1 and inflates the special layout. Any other value, including a missing key for
    // which optInt yields 0, falls back to the discuss slot, so every result stays inside 0 to
    // TypeSize − 1.
    switch (one.optInt("type")) {
      case 1:
        type = 0;
        break;
      case 2:
        type = 1;
        break;
      case 3:
        type = 2;
        break;
    }
    return type;
  }
}
