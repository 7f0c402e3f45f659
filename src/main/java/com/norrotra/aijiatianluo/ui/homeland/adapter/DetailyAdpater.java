/*
 * Renders one homeland post as a list in three row kinds. Position 0 is a header built from the
 * post object, position 1 is a vote block or an empty placeholder, and each later position is one
 * comment from the comment array. Each getView call first copies post fields such as type, vote
 * data and images into instance fields, and the later branches read those fields. Taps on vote
 * options collect option ids in a shared set. The submit button sends that set through postVote,
 * which publishes a bus event on success. The header subscribes once to a comment-success bus
 * event and raises its displayed comment count.
 */
package com.norrotra.aijiatianluo.ui.homeland.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.homeland.DiscussDetailActivity;
import com.norrotra.aijiatianluo.ui.homeland.TaskActivity;
import com.norrotra.aijiatianluo.ui.homeland.adapter.holder.CommentHolder;
import com.norrotra.aijiatianluo.ui.homeland.adapter.holder.DiscussHolder;
import com.norrotra.aijiatianluo.ui.homeland.adapter.holder.VoteHolder;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.widget.view.HqImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 家园详情数据
 */

public class DetailyAdpater extends BaseAdapter {

    /**
     * Inflater taken from the constructor's context and used for every row layout.
     */
    private LayoutInflater mInflater;
    /**
     * Post object for the header and vote rows; getView reads its keys again on every call.
     */
    private JSONObject mData;
    private Context mContext;
    /**
     * Post type copied from mData: 1 gives a vote row and one label, 2 another label, and any
     * other value a third label with the stick and status badges hidden.
     */
    private int mType;

    /**
     * Comment objects; the comment at index k is shown at list position k + 2.
     */
    private JSONArray mMommentData = null;
    /**
     * Vote description from mData; its keys are voteId, title, status, type and options.
     */
    private JSONObject protectVoteDTO;
    /**
     * Must equal the number of distinct values getItemViewType returns (0, 1 and 2), so that
     * ListView keeps a separate recycle pool for each row kind.
     */
    private static final int TypeSize = 3;
    private static final int title = 0;
    private static final int vote = 1;
    private static final int comment = 2;
    /**
     * Source label shown on type-1 headers when it is non-empty.
     */
    private String fromItem;
    /**
     * Option ids picked so far; a Set keeps repeated taps from adding duplicates, and
     * single-choice votes clear it before adding.
     */
    private Set<Integer> optionIdList = new HashSet<>();
    private boolean isShow = true;
    /**
     * Taken from protectVoteDTO when the vote row is built and sent by postVote.
     */
    private int voteId;
    private Map<String, String> params;
    /**
     * Index of the tapped header image, passed to the image browser.
     */
    private int imgIndex;

    /**
     * Stores references only; getCount calls length() on commentData directly, so commentData must
     * not be null.
     */
    public DetailyAdpater(JSONObject object, JSONArray commentData, Context context) {

        mInflater = LayoutInflater.from(context);
        this.mData = object;
        this.mMommentData = commentData;
        this.mContext = context;
    }

    /**
     * Three row kinds: header, vote and comment.
     */
    @Override
    public int getViewTypeCount() {
        return TypeSize;
    }

    /**
     * Maps a position to a row kind: 0 is the header, 1 the vote block and everything else a
     * comment. For example, position 5 is a comment row showing comment index 3.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        switch (position){
            case 0:
                type = title;
                break;
            case 1:
                type = vote;
                break;
            default:
                type = comment;
                break;
        }
        return type;
    }

    /**
     * Two fixed rows plus one row per comment; with no comments it returns 2, and with 3 comments
     * it returns 5.
     */
    @Override
    public int getCount() {
        return mMommentData.length() == 0 ? 2 : 2 + mMommentData.length();
    }

    /**
     * Rows carry no item object, so callers get null here.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Header image URLs, replaced each time getView reads mData.
     */
    private JSONArray imgs = null;

    /**
     * Works in three phases: refresh the shared fields from mData, then inflate a new view with
     * its holder or reuse the holder in the tag, then bind data by row kind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ArrayList<String> comment_img_url = null;
        DiscussHolder speciaholder = null;
        CommentHolder commentholder = null;

        JSONObject opt = null;
        if (mData != null) {

            // These fields are reread on every call, so the vote and header branches below always
            // see the current mData.
            fromItem = mData.optString("fromItem");
            mType = mData.optInt("type");

            protectVoteDTO = mData.optJSONObject("protectVoteDTO");
            //图片
            imgs = mData.optJSONArray("imgs");
            // Cached count used by the header image binding further down.
            imgs_length = imgs.length();
        }
        // Picks the comment for position - 2; for the header and vote rows the index is negative,
        // org.json's opt returns null, and opt stays null.
        if (mMommentData != null || mMommentData.length() > 0) {
             opt = (JSONObject) mMommentData.opt(position - 2);
        }



        // A view with no tag is always replaced; the empty vote placeholder is never tagged, so it
        // is inflated again each time it is shown.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case title:
                    // Inflated without a parent, so the row's root layout params are not applied
                    // from a parent here.
                    convertView = mInflater.inflate(R.layout.item_homeland_detail, null);
                    speciaholder = new DiscussHolder();
                    speciaholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    speciaholder.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
                    speciaholder.tv_ing = (TextView) convertView.findViewById(R.id.tv_ing);
                    speciaholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    speciaholder.tv_title = (TextView) convertView.findViewById(R.id.yishi_title);
                    speciaholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                    speciaholder.tv_readCount = (TextView) convertView.findViewById(R.id.tv_readCount);
                    speciaholder.tv_discussCount = (TextView) convertView.findViewById(R.id.tv_discussCount);
                    speciaholder.iv_head = (HqImageView) convertView.findViewById(R.id.iv_head);
                    speciaholder.iv_label = (ImageView) convertView.findViewById(R.id.iv_label);
                    speciaholder.tv_comeUser = (TextView) convertView.findViewById(R.id.tv_comeUser);
                    speciaholder.second_line = (LinearLayout) convertView.findViewById(R.id.second_line);
                    speciaholder.first_line = (LinearLayout) convertView.findViewById(R.id.first_line);

                    speciaholder.img1 = (ImageView) convertView.findViewById(R.id.img1);
                    speciaholder.img2 = (ImageView) convertView.findViewById(R.id.img2);
                    speciaholder.img3 = (ImageView) convertView.findViewById(R.id.img3);
                    speciaholder.img4 = (ImageView) convertView.findViewById(R.id.img4);
                    speciaholder.img5 = (ImageView) convertView.findViewById(R.id.img5);
                    speciaholder.img6 = (ImageView) convertView.findViewById(R.id.img6);
                    speciaholder.img7 = (ImageView) convertView.findViewById(R.id.img7);
                    speciaholder.img8 = (ImageView) convertView.findViewById(R.id.img8);
                    speciaholder.imageView1_discuss = (ImageView) convertView.findViewById(R.id.imageView1_discuss);
                    speciaholder.imageView2_discuss = (ImageView) convertView.findViewById(R.id.imageView2_discuss);
                    speciaholder.imageView3_discuss = (ImageView) convertView.findViewById(R.id.imageView3_discuss);
                    speciaholder.imageView4_discuss = (ImageView) convertView.findViewById(R.id.imageView4_discuss);
                    speciaholder.imageView5_discuss = (ImageView) convertView.findViewById(R.id.imageView5_discuss);
                    speciaholder.ll_whole = (LinearLayout) convertView.findViewById(R.id.ll_whole);
                    // Tagging the holder lets a recycled header skip every findViewById call.
                    convertView.setTag(speciaholder);
                    // The label and badge visibility are set only while the view is being built,
                    // so a reused header keeps what was set at inflation.
                    if (mType == 1) {
                        speciaholder.iv_label.setImageResource(R.drawable.ic_yishi2x);
                        if (!StringUtils.isEmpty(fromItem)) {
                            speciaholder.tv_comeUser.setVisibility(View.VISIBLE);
                            speciaholder.tv_comeUser.setText(fromItem);
                        }
                    } else if (mType == 2) {
                        speciaholder.iv_label.setImageResource(R.drawable.ic_zhuanti2x);
                    } else {
                        speciaholder.iv_label.setImageResource(R.drawable.ic_baoliao2x);
                        speciaholder.tv_zhiding.setVisibility(View.GONE);
                        speciaholder.tv_ing.setVisibility(View.GONE);
                    }
                    break;

                case vote:
                    //如果有投票
                    if (mType == 1 && protectVoteDTO != null && protectVoteDTO.length() != 0) {
                        // Only a type-1 post whose vote object has at least one key gets the full
                        // vote layout.
                        convertView = mInflater.inflate(R.layout.item_homeland_vote, null);
                        // Kept in a field so that postVote can read it when the submit button is
                        // tapped later.
                        voteId = protectVoteDTO.optInt("voteId");
                        String title = protectVoteDTO.optString("title");
                        String status = protectVoteDTO.optString("status");

                        JSONArray options = protectVoteDTO.optJSONArray("options");
                        if (convertView != null) {
                            // voteholder is a field rather than a local, because the single-choice
                            // click listener needs ll_base to reach every option row.
                            voteholder = new VoteHolder();
                            voteholder.ll_base = (LinearLayout) convertView.findViewById(R.id.ll_base);
                            voteholder.tv_vote_title = (TextView) convertView.findViewById(R.id.tv_vote_title);
                            voteholder.rl_vote_sumbit = (RelativeLayout) convertView.findViewById(R.id.rl_vote_sumbit);
                            voteholder.tv_vote_status = (TextView) convertView.findViewById(R.id.tv_vote_status);
                            voteholder.tv_vote_status = (TextView) convertView.findViewById(R.id.tv_vote_status);
                            voteholder.vote_line = convertView.findViewById(R.id.vote_line);
                            //防止是空数据
                            if (!StringUtils.isEmpty(title)) {
                                voteholder.vote_line.setVisibility(View.VISIBLE);
                                voteholder.tv_vote_title.setVisibility(View.VISIBLE);
                                voteholder.tv_vote_title.setText(title);
                            }
                            // A non-empty status both shows the submit area and becomes its text.
                            if (!StringUtils.isEmpty(status)) {
                                voteholder.rl_vote_sumbit.setVisibility(View.VISIBLE);
                                voteholder.tv_vote_status.setText(status);
                            }
                            // Adds one generated option row to ll_base for each entry in options,
                            // in array order.
                            if (options != null && options.length() > 0 && protectVoteDTO != null) {
                                for (int i = 0; i < options.length(); i++) {
                                    JSONObject voteContent = (JSONObject) options.opt(i);
                                    String voteTitle = voteContent.optString("title");
                                    // The title is prefixed with the last digit of the 1-based
                                    // option number. For example, option 0 titled "Red" becomes
                                    // "1Red", and generateSingleLayout drops the first character again.
                                    LinearLayout newSingleRL = generateSingleLayout(voteContent, status, (i + 1) % 10 + voteTitle);
                                    // Declared final so that this option's click listener captures
                                    // its own check image, progress row and id.
                                    final ImageView img = (ImageView) newSingleRL.findViewById(R.id.iv_vote_check);
                                    final LinearLayout progressView = (LinearLayout) newSingleRL.findViewById(R.id.ll_progress_vote);
                                    final int optionId = voteContent.optInt("optionId");
                                    // Read once per option; the string "MULTIPLE" selects
                                    // multi-choice behaviour and any other value means single
                                    // choice.
                                    final String mProType = protectVoteDTO.optString("type");
                                    //添加Id数据
                                    newSingleRL.setOnClickListener(new View.OnClickListener() {//如果是多选投票
                                        @Override
                                        public void onClick(View v) {
                                            // Taps change the selection only while the status is
                                            // exactly "投票"; under any other status, the option
                                            // rows ignore taps.
                                            if ("投票".equals(status)) {
                                                // A multiple-choice tap either adds the option,
                                                // showing its progress row and check mark, or
                                                // removes it again if it was already picked.
                                                if ("MULTIPLE".equals(mProType)) {//多选：逐个添加选项
                                                    if (!optionIdList.contains(optionId)) {
                                                        optionIdList.add(optionId);
                                                        progressView.setVisibility(View.VISIBLE);
                                                        isShow = false;
                                                        img.setImageResource(R.drawable.iv_check);
                                                    } else {
                                                        optionIdList.remove(optionId);
                                                        img.setImageResource(R.drawable.iv_check_un);
                                                        progressView.setVisibility(View.GONE);
                                                        isShow = true;
                                                    }
                                                } else {//单选直接赋值给
                                                    optionIdList.clear();//单选先清除所有已选的对钩
                                                    // Resets the check image of every option row in
                                                    // ll_base and then checks the tapped one. For
                                                    // example, tapping option 7 and then option 9 leaves
                                                    // the set as {9} with only 9 checked.
                                                    int childSize = voteholder.ll_base.getChildCount();
                                                    for (int i=0; i<childSize; i++){
                                                        LinearLayout childLayout = (LinearLayout) voteholder.ll_base.getChildAt(i);
                                                        ImageView img = (ImageView) childLayout.findViewById(R.id.iv_vote_check);
                                                        img.setImageResource(R.drawable.iv_check_un);
                                                    }
                                                    img.setImageResource(R.drawable.iv_check);
                                                    optionIdList.add(optionId);
                                                }
                                            }
                                        }
                                    });

                                    voteholder.ll_base.addView(newSingleRL);

                                    //发布投票
                                    voteholder.rl_vote_sumbit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (status.equals("投票")) {
                                                postVote();
                                            }
                                        }
                                    });
                                }
                            }
                            // Tagged only when the real vote layout was built, so the recycled
                            // vote row reuses its holder and its option rows.
                            convertView.setTag(voteholder);
                        }

                    } else {
                        // The untagged placeholder is returned when the post has no vote.
                        convertView = mInflater.inflate(R.layout.item_homeland_vote_empty, null);
                    }
                    break;
                case comment:

                    // A fresh comment layout; its holder is kept in the tag so that recycled
                    // comment rows skip the lookups.
                    convertView = mInflater.inflate(R.layout.item_comment_homeland, null);
                    if (convertView != null) {
                        commentholder = new CommentHolder();
                        commentholder.img1 = (ImageView) convertView.findViewById(R.id.comment_img1);
                        commentholder.img2 = (ImageView) convertView.findViewById(R.id.comment_img2);
                        commentholder.img3 = (ImageView) convertView.findViewById(R.id.comment_img3);
                        commentholder.img4 = (ImageView) convertView.findViewById(R.id.comment_img4);
                        commentholder.img5 = (ImageView) convertView.findViewById(R.id.comment_img5);
                        commentholder.img6 = (ImageView) convertView.findViewById(R.id.comment_img6);
                        commentholder.img7 = (ImageView) convertView.findViewById(R.id.comment_img7);
                        commentholder.img8 = (ImageView) convertView.findViewById(R.id.comment_img8);
                        commentholder.iv_head = (HqImageView) convertView.findViewById(R.id.iv_head);
                        commentholder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_discussConent);
                        commentholder.tv_comment_name = (TextView) convertView.findViewById(R.id.tv_Comment_name);
                        commentholder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_Comment_time);
                        commentholder.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
                        commentholder.first_line = (LinearLayout) convertView.findViewById(R.id.first_line);
                        commentholder.second_line = (LinearLayout) convertView.findViewById(R.id.second_line);
                        commentholder.ll_progress = (LinearLayout) convertView.findViewById(R.id.ll_progress);
                        commentholder.tv_jump = (TextView) convertView.findViewById(R.id.tv_jump);
                        convertView.setTag(commentholder);
                    }

                    break;
            }


        } else {
            // ListView hands back only views of the same kind for a position, so the tag can be
            // cast to the holder that matches the row kind.
            switch (type) {
                case title:
                    speciaholder = (DiscussHolder) convertView.getTag();
                    break;
                case vote:
                    voteholder = (VoteHolder) convertView.getTag();
                    break;
                case comment:
                    commentholder = (CommentHolder) convertView.getTag();
                    break;
            }
        }


        // Binding phase: fills the holder found above with data for this position.
        switch (type){
            case title:
                if (mData != null) {
                    String specialIsStick = mData.optString("isStick");
                    if (!StringUtils.isEmpty(specialIsStick)) {
                        speciaholder.tv_zhiding.setVisibility(View.VISIBLE);
                        // The surrounding spaces pad the badge text inside its background.
                        speciaholder.tv_zhiding.setText(" " + specialIsStick + " ");
                    }
                    if (!StringUtils.isEmpty(mData.optString("status"))) {
                        speciaholder.tv_ing.setVisibility(View.VISIBLE);
                        speciaholder.tv_ing.setText(" " + mData.optString("status") + " ");
                    }
                    // An absent key gives optString's empty string, so the text is cleared rather
                    // than left stale.
                    speciaholder.tv_name.setText(mData.optString("nick"));
                    speciaholder.tv_time.setText(mData.optString("publishDate"));

                    if (!StringUtils.isEmpty(mData.optString("title"))) {
                        speciaholder.tv_title.setVisibility(View.VISIBLE);
                        speciaholder.tv_title.setText(mData.optString("title"));

                    }
                    speciaholder.tv_content.setText(mData.optString("content"));
                    speciaholder.tv_readCount.setText(mData.optString("browseCount"));
                    speciaholder.tv_discussCount.setText(mData.optString("commentCount"));

                    String specialHead_img = mData.optString("avatar");

                    // Saved so that the bus callback below can reach the header's comment count
                    // view.
                    titleHolder = speciaholder;
                    // Updates the comment count shown in the header whenever the comment-success
                    // event arrives on the bus. Only one subscription is made, and the callback
                    // writes into the holder stored just above.
                    if (!countSubscribed) {
                    countSubscribed = true;
                    // The subscription field is static, so it may hold one made by an earlier
                    // adapter instance; that one is unsubscribed first, which leaves at most one
                    // live subscription.
                    if (countSubscription != null) {
                        countSubscription.unsubscribe();
                    }
                    countSubscription = RxBus.getDefault().registOnUiThread("rx_bus_commetn_suncess_count_add_event")
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            // The base count is reread from mData each time. For example, a
                            // commentCount of 4 followed by two events shows 6.
                            addedCommentCount++;
                            titleHolder.tv_discussCount.setText(String.valueOf(mData.optInt("commentCount") + addedCommentCount));
                        }
                    });
                    }

                    // With an empty avatar, a fixed drawable URI is loaded instead.
                    if (!StringUtils.isEmpty(specialHead_img)) {
                        speciaholder.iv_head.setImageResource(specialHead_img, 1);
                    } else {
                        speciaholder.iv_head.setImageResource("drawable://2130837834", 1);
                    }

                    // A hot count from 1 to 5 shows that many heat icons; any other value makes no
                    // change to them.
                    int specialHotCount = mData.optInt("hotCount");
                    //按热度显示图标
                    switch (specialHotCount) {
                        case 1:

                            speciaholder.imageView1_discuss.setVisibility(View.VISIBLE);
                            break;
                        case 2:

                            speciaholder.imageView1_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView2_discuss.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            speciaholder.imageView1_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView2_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView3_discuss.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            speciaholder.imageView1_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView2_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView3_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView4_discuss.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            speciaholder.imageView1_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView2_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView3_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView4_discuss.setVisibility(View.VISIBLE);
                            speciaholder.imageView5_discuss.setVisibility(View.VISIBLE);
                            break;
                    }

                    // More than four images shows both image rows, one to four shows only the
                    // first row, and none hides both. For example, 6 images fill row one and part
                    // of row two.
                    if (imgs_length > 4) {

                            img_url = new ArrayList<>();
                            speciaholder.first_line.setVisibility(View.VISIBLE);
                            speciaholder.second_line.setVisibility(View.VISIBLE);

                    } else if (imgs_length > 0) {

                            img_url = new ArrayList<>();
                            speciaholder.first_line.setVisibility(View.VISIBLE);
                            speciaholder.second_line.setVisibility(View.GONE);

                    } else {
                            speciaholder.first_line.setVisibility(View.GONE);
                            speciaholder.second_line.setVisibility(View.GONE);

                    }

                    // The view order here matches the image order, so image i is loaded into the
                    // i-th view.
                    ArrayList<ImageView> imageViews = new ArrayList<>();
                    imageViews.add(speciaholder.img1);
                    imageViews.add(speciaholder.img2);
                    imageViews.add(speciaholder.img3);
                    imageViews.add(speciaholder.img4);
                    imageViews.add(speciaholder.img5);
                    imageViews.add(speciaholder.img6);
                    imageViews.add(speciaholder.img7);
                    imageViews.add(speciaholder.img8);


                    // Each image URL is added to img_url, and its view is made visible and loaded
                    // with a placeholder drawable.
                    for (int i = 0; i < imgs_length; i++) {
                        String img = imgs.optString(i);
                        if (i == 0) {
                            // The first image URL is also kept in one_img.
                            one_img = img;
                        }
                        ImageView imageView = imageViews.get(i);

                        img_url.add(img);
                        imageView.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Turns the tapped view's id back into its position. For example,
                                // a tap on img3 opens the browser at index 2 of img_url.
                                switch (v.getId()) {
                                    case R.id.img1:
                                        imgIndex = 0;
                                        break;
                                    case R.id.img2:
                                        imgIndex = 1;
                                        break;
                                    case R.id.img3:
                                        imgIndex = 2;
                                        break;
                                    case R.id.img4:
                                        imgIndex = 3;
                                        break;
                                    case R.id.img5:
                                        imgIndex = 4;
                                        break;
                                    case R.id.img6:
                                        imgIndex = 5;
                                        break;
                                    case R.id.img7:
                                        imgIndex = 6;
                                        break;
                                    case R.id.img8:
                                        imgIndex = 7;
                                        break;
                                    default:
                                        imgIndex = 0;
                                        break;

                                }
                                // Opens the browser on the whole img_url list starting at the
                                // tapped index; img_url is a field that is replaced on each header
                                // bind.
                                BrowseUtil.imageBrower(mContext, imgIndex, 1, img_url);
                            }
                        });
                    }

                }
                break;
            case vote:
                if (protectVoteDTO != null) {
                }
                break;
            case comment:
                // opt is non-null only for comment positions whose index exists in the array.
                if (opt != null) {
                    String headImg = opt.optString("avatar");
                    if (!StringUtils.isEmpty(headImg)) {
                        commentholder.iv_head.setImageResource(headImg, 1);
                    } else {
                        commentholder.iv_head.setImageResource("drawable://2130837834", 1);
                    }

                    // Set unconditionally, so an empty value clears the stick text of a reused
                    // row.
                    String isStick = opt.optString("isStick");
                    commentholder.tv_zhiding.setText(isStick);
                    String content = opt.optString("content");
                    String name = opt.optString("nick");
                    String time = opt.optString("date");

                    // taskName, itemName, taskType and the two ids decide the jump link under the
                    // comment.
                    String taskName = opt.optString("taskName");
                    final String itemName = opt.optString("itemName");
                    final String taskType = opt.optString("taskType");
                    final int taskId = opt.optInt("taskId");
                    final int itemId = opt.optInt("itemId");


                    // Comment rows are reused, so the jump area is hidden and its listener removed
                    // first; otherwise a comment with no task or item would keep an earlier row's
                    // link.
                    commentholder.ll_progress.setVisibility(View.GONE);
                    commentholder.ll_progress.setOnClickListener(null);
                    if (!StringUtils.isEmpty(taskName)) {
                        commentholder.ll_progress.setVisibility(View.VISIBLE);
                        commentholder.tv_jump.setText(taskName);

                    }
                    // Checked after taskName, so when both are present the link shows itemName.
                    if (!StringUtils.isEmpty(itemName)) {
                        commentholder.ll_progress.setVisibility(View.VISIBLE);
                        commentholder.tv_jump.setText(itemName);
                    }

                    // A listener is attached only when there is a task or item to open.
                    if (!taskName.equals("") || !StringUtils.isEmpty(itemName)) {
                        commentholder.ll_progress.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "repair" opens the unified detail screen with type REPAIR and
                                // taskId, "task" opens the task screen with taskId, and any other
                                // type opens a discussion detail by itemId.
                                switch (taskType){
                                    case "repair":
                                        Intent intent = new Intent(mContext, UnifiedDetailActivity.class);
                                        intent.putExtra("type", "REPAIR");
                                        intent.putExtra("id", taskId);
                                        intent.putExtra("title", "报修详情");
                                        mContext.startActivity(intent);
                                        break;
                                    case "task":
                                        TaskActivity.navTo(mContext, taskId);
                                        break;
                                    default:
                                        DiscussDetailActivity.navTo(mContext, itemId, 1, false);
                                        break;
                                }

                            }
                        });
                    }




                    // Handles reply comments written as "回复<name>:<text>". The name runs from
                    // index 2, just after the two characters of "回复", up to the next ':'. For
                    // example, "回复Tom:hi" gives blueName "Tom" and replayContent "hi". The content
                    // needs both markers before it is split.
                    if (content.indexOf(":", 2) >= 2 && content.contains("回复")) {
                        // Both substrings are HTML-encoded below, so markup inside a user's name
                        // or text shows as literal text.
                        int i = content.indexOf(":", 2);
                        String blueName = content.substring(2, i);
                        String replayContent = content.substring(i + 1);

                        // Color attributes take the resource color ints as decimal text, and the
                        // output uses a full-width colon.
                        String newcontent = "<font color='" + mContext.getResources().getColor(R.color.black_3) + "'>回复</font>" +
                                "<font color='" + mContext.getResources().getColor(R.color.blue_name) + "'>" + TextUtils.htmlEncode(blueName) + "</font>" +
                                "<font color='" + mContext.getResources().getColor(R.color.black_3) + "'>：" + TextUtils.htmlEncode(replayContent) + "</font>";
                        commentholder.tv_comment_content.setText(Html.fromHtml(newcontent));
                    } else {
                        commentholder.tv_comment_content.setText(content);

                    }
                    commentholder.tv_comment_name.setText(name);
                    commentholder.tv_comment_time.setText(time);

                    // Comment image URLs; their count drives the same row rules as the header.
                    JSONArray image = opt.optJSONArray("imgs");

                    int imageSize = image.length();


                    // The same thresholds as the header: more than four images shows two rows, one
                    // to four shows one row, and none shows no rows.
                    if (imageSize > 4) {

                            comment_img_url = new ArrayList<String>();
                            commentholder.first_line.setVisibility(View.VISIBLE);
                            commentholder.second_line.setVisibility(View.VISIBLE);

                    } else if (imageSize > 0) {

                            comment_img_url = new ArrayList<String>();
                            commentholder.first_line.setVisibility(View.VISIBLE);
                            commentholder.second_line.setVisibility(View.GONE);

                    } else {

                            commentholder.first_line.setVisibility(View.GONE);
                            commentholder.second_line.setVisibility(View.GONE);

                    }

                    ArrayList<ImageView> imageViews = new ArrayList<>();
                    imageViews.add(commentholder.img1);
                    imageViews.add(commentholder.img2);
                    imageViews.add(commentholder.img3);
                    imageViews.add(commentholder.img4);
                    imageViews.add(commentholder.img5);
                    imageViews.add(commentholder.img6);
                    imageViews.add(commentholder.img7);
                    imageViews.add(commentholder.img8);


                    // All eight views are hidden first, because a recycled row may still show
                    // images from a comment that had more of them.
                    for (ImageView oldView : imageViews) {
                        oldView.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < imageSize; i++) {
                        String img = image.optString(i);

                        ImageView imageView = imageViews.get(i);

                        // comment_img_url is a local list made for this comment, so each comment
                        // row browses only its own images.
                        comment_img_url.add(img);
                        imageView.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
                        // A final alias lets each click listener capture this row's list.
                        final ArrayList<String> finalComment_img_url = comment_img_url;
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Turns the tapped view id into an index. For example,
                                // comment_img2 gives 1.
                                switch (v.getId()) {
                                    case R.id.comment_img1:
                                        comimgIndex = 0;

                                        break;
                                    case R.id.comment_img2:
                                        comimgIndex = 1;
                                        break;
                                    case R.id.comment_img3:
                                        comimgIndex = 2;
                                        break;
                                    case R.id.comment_img4:
                                        comimgIndex = 3;
                                        break;
                                    case R.id.comment_img5:
                                        comimgIndex = 4;
                                        break;
                                    case R.id.comment_img6:
                                        comimgIndex = 5;
                                        break;
                                    case R.id.comment_img7:
                                        comimgIndex = 6;
                                        break;
                                    case R.id.comment_img8:
                                        comimgIndex = 7;
                                        break;
                                    default:
                                        comimgIndex = 0;
                                        break;

                                }
                                BrowseUtil.imageBrower(mContext, comimgIndex, 1, finalComment_img_url);
                            }
                        });

                    }

                }
                break;
        }

        // The same view, whether newly inflated or recycled, goes back to the ListView.
        return convertView;
    }



    /**
     * Set from mData's imgs array in getView and read by the header image loop.
     */
    private int imgs_length;
    /**
     * Holder of the most recently built or reused vote row, also read from option click listeners.
     */
    private VoteHolder voteholder = null;
    private DiscussHolder titleHolder;
    /**
     * Per-instance flag that is set on the first header bind, so the bus subscription is made only
     * once per adapter.
     */
    private boolean countSubscribed;
    /**
     * Static, so it is shared by all instances of this adapter.
     */
    private static Subscription countSubscription;
    /**
     * Count of comment-success events received, added to the post's commentCount for display.
     */
    private int addedCommentCount;
    private String one_img = "";
    /**
     * Header image URLs in display order, handed to the image browser.
     */
    private ArrayList<String> img_url;
    /**
     * Index of the tapped comment image, passed to the image browser.
     */
    private int comimgIndex;

    /**
     * Joins the picked ids with commas and cuts at the last comma. For example, {3, 7} builds
     * "3,7," and returns "3,7". The order follows HashSet iteration, and postVote calls this only
     * when the set is non-empty.
     */
    private String getCheckIds() {
        StringBuilder sb = new StringBuilder();
        for (Integer i : optionIdList) {
            sb.append(i).append(",");
        }
        String ids = sb.toString();
        return ids.substring(0, ids.lastIndexOf(","));
    }

    /**
     * Sends nothing when no option is picked. Otherwise it posts voteId and the comma-joined
     * option ids, and on success it publishes "rx_bus_post_vote" so that listeners can reload the
     * vote data.
     */
    private void postVote() {
        if (optionIdList != null && optionIdList.size() > 0) {
            // A relative path, turned into the request address by StringUtils.urlMigrate.
            String url = "protect/vote.do";
            params = new HashMap<>();
            params.put("voteId", String.valueOf(voteId));
            params.put("optionIds", getCheckIds());

            // "post_vote" is passed to the request helper together with the address and
            // parameters.
            VolleyManager.RequestPost(StringUtils.urlMigrate(url), "post_vote", params, new VolleyInterface(mContext) {
                @Override
                public void onMySuccess(String result) {
                    //投票成功后通知刷新数据
                    RxBus.getDefault().postEvent("rx_bus_post_vote");
                }

                @Override
                public void onMyError(VolleyError error) {

                }
            });
        }

    }

    /**
     * Builds one option row from an option object. The title's first character is dropped, which
     * removes the digit prefix added by the caller. Under a status of "你已投票" or "投票已结束", the check
     * mark is hidden and the progress row is shown at once. The rate's integer part drives the
     * progress bar on a 0–100 scale.
     */
    private LinearLayout generateSingleLayout(JSONObject obj, String status, String title) {
        LinearLayout voteView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.vote_toupiao_item_view, null);
        TextView mTitle = (TextView) voteView.findViewById(R.id.tv_vote_title);
        TextView mCount = (TextView) voteView.findViewById(R.id.tv_voteCount);
        ImageView imageView = (ImageView) voteView.findViewById(R.id.iv_vote_check);
        TextView mRate = (TextView) voteView.findViewById(R.id.tv_voteRate);
        LinearLayout progressView = (LinearLayout) voteView.findViewById(R.id.ll_progress_vote);
        final NumberProgressBar seekBar = (NumberProgressBar) voteView.findViewById(R.id.seekbar);
        String count = obj.optString("voteCount");
        String rate = obj.optString("voteRate");
        // Drops the single digit prefix, so "1Red" is shown as "Red".
        mTitle.setText(title.substring(1));
        mCount.setText(count);
        mRate.setText(rate);
        // For these two statuses the results are shown and there is no check mark; under other
        // statuses, the progress row starts as the layout defines it.
        if (status.equals("你已投票") || status.equals("投票已结束")) {
            imageView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
        if (!rate.isEmpty()) {
            int i;
            // Only the integer part before the decimal point is parsed. For example, "42.5" gives
            // progress 42, while the text shows "42.5%".
            if (rate.contains(".")) {
                int i1 = rate.indexOf(".");
                String votePercentage = rate.substring(0, i1);
                i = Integer.parseInt(votePercentage);
            } else {
                i = Integer.parseInt(rate);
            }

            // The progress is set before the maximum of 100 is set.
            seekBar.setProgress(i);
            seekBar.setMax(100);

            if (!StringUtils.isEmpty(rate)) {
                // A percent sign is appended to the raw rate text that was set earlier.
                mRate.setText(rate + "%");
            }

        }
        // The caller adds this row to ll_base and attaches the tap handling.
        return voteView;
    }


}
