/*
 * Renders one home-screen block into a reused row: express records, task progress, zone topics,
 * zone subjects or zone notices. bindData chooses a list adapter or the banner from the block code
 * and style code. It fills showListData from the block's full item list, and wires the header text
 * to expand and collapse the list or to open another screen. The expand state lives in hasOpen. It
 * is reported out through OnOpenClickListener so the host can pass it back on the next bind.
 * signPost signs an express item and, on success, removes it and rebuilds the list with the same
 * truncation rule. Navigation from the topic "more" click and from banner pages needs a logged-in
 * uid and a passing isStatus check.
 */
package com.norrotra.aijiatianluo.ui.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.main.ZoneAnnouncementActivity;
import com.norrotra.aijiatianluo.ui.main.ZoneTopicsActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.FullyLinearLayoutManager;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.RecycleViewDivider;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.banner.BannerAdapter;
import com.norrotra.aijiatianluo.widget.banner.BannerBaseAdapter;
import com.norrotra.aijiatianluo.widget.banner.BannerBean;
import com.norrotra.aijiatianluo.widget.banner.BannerView;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainHolder {
    public RecyclerView mRecyclerView;
    public TextView mTitle;
    public TextView mTvhasOpen;
    public BannerView mBannerView;
    private Activity mActivity;
    /**
     * The expand/collapse clicks flip this flag, and bindData sets it from the caller's state. signPost
     * reads it to choose between the full list and the truncated list.
     */
    private boolean hasOpen = false;
    /**
     * Full item list from getAllData for the bound block. Every rebuild of showListData reads from
     * it, and signPost removes entries from it by position.
     */
    private List<HomeBlockEntity.AllDataEntity> subListData;
    private KuaidiAdapter kuaidiAdapter;
    private ProcressAdapter procressAdapter;
    private TopicAdapter topicAdapter;
    private AnnonucementAdapter annonucementAdapter;
    /**
     * List handed to whichever adapter is attached. It is cleared and refilled in place on each
     * bind, toggle and sign. It always holds either all of subListData or its first blockShowCount
     * items, so an index into it is also an index into subListData.
     */
    private List<HomeBlockEntity.AllDataEntity> showListData;
    private BannerAdapter mBannerAdapter;
    /**
     * Banner beans built from subListData for a ZONE_SUBJECT block, in the same order as the
     * items.
     */
    private List<BannerBean> mBottomBannerList;
    private final LinearLayout ll_root_view;
    /**
     * Must be set through setOnopenClickListener before an express or progress toggle is tapped,
     * because those click handlers call it directly.
     */
    private OnOpenClickListener onOpenClickListener;

    /**
     * The item view must contain all five ids looked up here. One of each adapter is created once,
     * so a rebind only swaps which adapter is attached to the RecyclerView.
     */
    public MainHolder(View itemView, Activity context) {
        this.mActivity = context;
        mTitle = (TextView) itemView.findViewById(R.id.tv_title);
        mTvhasOpen = (TextView) itemView.findViewById(R.id.tv_has_open_more);
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.list_item);
        mBannerView = (BannerView) itemView.findViewById(R.id.main_item_banner);
        ll_root_view = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
        mBannerAdapter = new BannerAdapter(itemView.getContext());
        mBannerView.setAdapter(mBannerAdapter);

        // 显示纵向列表
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(itemView.getContext());
        linearLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // 设置分割线
        mRecyclerView.addItemDecoration(new RecycleViewDivider(itemView.getContext(), FullyLinearLayoutManager.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        kuaidiAdapter = new KuaidiAdapter(mActivity);
        procressAdapter = new ProcressAdapter(mActivity);
        topicAdapter = new TopicAdapter(mActivity);
        annonucementAdapter = new AnnonucementAdapter(mActivity);
        // Created up front so bindData and signPost can always clear and refill the same instance.
        showListData = new ArrayList<>();
    }

    /**
     * expressHasOpen and progressHasOpen are the host's remembered expand states. Only the one
     * matching the block code is read. A block whose style code does not match its case gets only
     * the title and the default header label.
     */
    public void bindData(HomeBlockEntity homeBlockEntity, boolean expressHasOpen, boolean progressHasOpen) {
        String blockCode = homeBlockEntity.getBlockCode();
        // Visibility is reset first because the same holder can be rebound from a ZONE_SUBJECT
        // block, which hides the list, or from a signed-out express block, which hides the whole
        // root.
        mBannerView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
        ll_root_view.setVisibility(View.VISIBLE);

        final int blockShowCount = homeBlockEntity.getBlockShowCount();
        String title = homeBlockEntity.getBlockTitle();
        subListData = homeBlockEntity.getAllData();

        // showListData is set in the constructor, so the else branch only runs if it were nulled
        // elsewhere.
        if (showListData != null) {
            showListData.clear();
        } else {
            showListData = new ArrayList<>();
        }

        mTitle.setText(title);

        // Default collapsed label and icon. The express and progress branches may replace them
        // with the collapse ones, and the topic, subject and notice branches replace them with the
        // plain "more" ones.
        Drawable drawableLeft = mActivity.getResources().getDrawable(R.drawable.iv_open_more);
        mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeft, null);
        mTvhasOpen.setText("展开更多");

        // Truncation rule used throughout. With 5 items and blockShowCount 3, the first 3 are
        // shown; with 2 items, both are. The topic and notice blocks display this prefill as is.
        if (subListData.size() > blockShowCount) {
            for (int i = 0; i < blockShowCount; i++) {
                showListData.add(subListData.get(i));
            }
        } else {
            showListData.addAll(subListData);
        }

        switch (blockCode) {
            case "EXPRESS_LOG":
                // The expand toggle appears only when there are hidden items. With 4 items and a
                // show count of 3 it is visible; with 3 it is gone.
                mTvhasOpen.setVisibility(subListData.size() > blockShowCount ? View.VISIBLE : View.GONE);
                if (homeBlockEntity.getBlockStyleCode().equals("1")) {
                    mRecyclerView.setAdapter(kuaidiAdapter);
                    // The listener is set again on every bind and captures this block's
                    // blockShowCount, so signPost can reapply the same truncation after removing
                    // an item.
                    kuaidiAdapter.setOnSignClickListener(new KuaidiAdapter.OnSignClickListener() {
                        @Override
                        public void onSignClick(View view, int id, int position) {
                            //签收
                            signPost(id, position, blockShowCount);
                        }
                    });
                    // The list is rebuilt from scratch because the prefill above ignores the
                    // host's expand state.
                    showListData.clear();
                    if (expressHasOpen) {
                        mTvhasOpen.setText("收起更多");
                        Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_shousuo_more);
                        mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                        showListData.addAll(subListData);
                    } else {
                        if (subListData.size() > blockShowCount) {
                            for (int i = 0; i < blockShowCount; i++) {
                                showListData.add(subListData.get(i));
                            }
                        } else {
                            showListData.addAll(subListData);
                        }
                        Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_open_more);
                        mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                        mTvhasOpen.setText("展开更多");
                    }
                    kuaidiAdapter.setData(showListData);
                    // hasOpen is synced to what is now shown, so the first tap flips relative to
                    // the visible state instead of a stale one.
                    hasOpen = expressHasOpen;
                    mTvhasOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state is flipped first, so the host is told the new state and
                            // the rebuild below uses it.
                            hasOpen = !hasOpen;
                            onOpenClickListener.onOpenExpress(hasOpen);
                            showListData.clear();
                            if (hasOpen) {
                                MobclickAgent.onEvent(mActivity, "index_express_more_click");
                                mTvhasOpen.setText("收起更多");
                                Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_shousuo_more);
                                mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                                showListData.addAll(subListData);
                            } else {
                                if (subListData.size() > blockShowCount) {
                                    for (int i = 0; i < blockShowCount; i++) {
                                        showListData.add(subListData.get(i));
                                    }
                                } else {
                                    showListData.addAll(subListData);
                                }
                                Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_open_more);
                                mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                                mTvhasOpen.setText("展开更多");
                            }
                            kuaidiAdapter.setData(showListData);
                        }
                    });
                }
                break;
            // Same expand and collapse handling as the express block, but with no sign action and
            // a separate host state.
            case "THING_PROGRESS":
                mTvhasOpen.setVisibility(subListData.size() > blockShowCount ? View.VISIBLE : View.GONE);
                if (homeBlockEntity.getBlockStyleCode().equals("2")) {
                    mRecyclerView.setAdapter(procressAdapter);
                    showListData.clear();
                    if (progressHasOpen) {
                        mTvhasOpen.setText("收起更多");
                        Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_shousuo_more);
                        mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                        showListData.addAll(subListData);
                    } else {
                        if (subListData.size() > blockShowCount) {
                            for (int i = 0; i < blockShowCount; i++) {
                                showListData.add(subListData.get(i));
                            }
                        } else {
                            showListData.addAll(subListData);
                        }
                        Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_open_more);
                        mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                        mTvhasOpen.setText("展开更多");
                    }
                    procressAdapter.setData(showListData);
                    // Shares hasOpen with the express case. That is safe because one holder shows
                    // only one block at a time, and each bind resets hasOpen.
                    hasOpen = progressHasOpen;
                    mTvhasOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After flipping, the new state is reported through onOpenProgress so
                            // the host keeps progress expansion separate from express expansion.
                            hasOpen = !hasOpen;
                            onOpenClickListener.onOpenProgress(hasOpen);
                            showListData.clear();
                            if (hasOpen) {
                                MobclickAgent.onEvent(mActivity, "index_process_more_click");
                                Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_shousuo_more);
                                mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                                mTvhasOpen.setText("收起更多");
                                showListData.addAll(subListData);
                            } else {
                                if (subListData.size() > blockShowCount) {
                                    for (int i = 0; i < blockShowCount; i++) {
                                        showListData.add(subListData.get(i));
                                    }
                                } else {
                                    showListData.addAll(subListData);
                                }
                                mTvhasOpen.setText("展开更多");
                                Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_open_more);
                                mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                            }
                            procressAdapter.setData(showListData);
                        }
                    });
                }
                break;
            case "ZONE_TOPIC":
                // Unlike the expandable blocks, the topic "more" link shows whenever there is at
                // least one item, whatever blockShowCount is.
                mTvhasOpen.setVisibility(subListData.size() > 0 ? View.VISIBLE : View.GONE);
                if (homeBlockEntity.getBlockStyleCode().equals("3")) {
                    mRecyclerView.setAdapter(topicAdapter);
                    topicAdapter.setData(showListData);
                    mTvhasOpen.setText("更多");
                    Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_more_small);
                    mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                    mTvhasOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "index_topic_more_click");
                            // A uid above 0 means a logged-in user; anyone else is sent to login.
                            // isStatus returns true, and prompts on its own, when the account is
                            // not verified, so the circle screen opens only for verified accounts.
                            if (AppConfig.getInstance().getUid() > 0) {
                                //判断认证
                                if (!isStatus()) {
                                    //跳转到邻里圈
                                    Utils.gotoActWithAniZero(mActivity, new Intent(mActivity, NeibCircleActivity.class)
                                            .putExtra("uid", AppConfig.getInstance().getUid())
                                            .putExtra("zid", AppConfig.getInstance().getKeyInt("zone_id"))
                                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                                }
                            } else {
                                //登录
                                Utils.gotoActWithAni(mActivity, new Intent(mActivity, LoginActivity.class));
                            }
                        }
                    });
                }
                break;
            case "ZONE_SUBJECT":
                // Subject blocks use the banner instead of the list, which is why bindData resets
                // both visibilities at its start.
                mBannerView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                if (homeBlockEntity.getBlockStyleCode().equals("5")) {
                    // The constructor argument only sizes the list's initial capacity, as
                    // min(size, blockShowCount). The loop adds every item, so 8 items with a show
                    // count of 5 give 8 banner pages.
                    mBottomBannerList = new ArrayList<>(subListData.size() < blockShowCount ? subListData.size() : blockShowCount);
                    for (HomeBlockEntity.AllDataEntity entity : subListData) {
                        mBottomBannerList.add(new BannerBean(entity.getPreview(), entity.getContent()));
                    }
                    mBannerAdapter.setData(mBottomBannerList);
                    mBannerAdapter.setOnPageTouchListener(new BannerBaseAdapter.OnPageTouchListener<BannerBean>() {
                        @Override
                        public void onPageClick(int position, BannerBean object) {
                            MobclickAgent.onEvent(mActivity, "index_column_detail_click");
                            // Banner positions map straight onto subListData because the beans
                            // were built from it in the same order.
                            HomeBlockEntity.AllDataEntity entity = subListData.get(position);
                            // The detail URL is getChildInfo with zone, user, house and token
                            // parameters appended, each joined with '&'. childInfo must therefore
                            // already carry a query string.
                            String url = entity.getChildInfo() + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id") +
                                    "&zoneName=" + AppConfig.getInstance().getZoneName() +
                                    "&userId=" + AppConfig.getInstance().getUid() +
                                    "&houseInfoId=" + AppConfig.getInstance().getKeyInt("house_id") +
                                    "&token=" + AppConfig.getInstance().getToken();
                            startH5(url, object.title);
                        }

                        @Override
                        public void onPageDown() {
                            // Auto-scroll pauses while a page is held and resumes on release, so
                            // the page under the finger does not change.
                            mBannerView.stopAutoScroll();
                        }

                        @Override
                        public void onPageUp() {
                            mBannerView.startAutoScroll();
                        }
                    });
                    // Here the link is hidden only when there are fewer items than blockShowCount.
                    // With exactly 3 items and a count of 3 it stays visible, unlike the express
                    // rule.
                    mTvhasOpen.setVisibility(subListData.size() < blockShowCount ? View.GONE : View.VISIBLE);
                    mTvhasOpen.setText("更多");
                    Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_more_small);
                    mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                    mTvhasOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "index_column_more_click");
                            //社区专题，跳转到专题页面
                            //跳转到ZoneTopicsActivity
                            Intent intent = new Intent(mActivity, ZoneTopicsActivity.class);
                            mActivity.startActivity(intent);
                        }
                    });
                }
                break;
            case "ZONE_NOTICE":
                // Notices use the same fewer-than rule as subjects, and the list shows the
                // truncated prefill set above.
                mTvhasOpen.setVisibility(subListData.size() < blockShowCount ? View.GONE : View.VISIBLE);
                if (homeBlockEntity.getBlockStyleCode().equals("4")) {
                    mRecyclerView.setAdapter(annonucementAdapter);
                    annonucementAdapter.setData(showListData);
                    mTvhasOpen.setText("更多");
                    Drawable drawableLeftSmall = mActivity.getResources().getDrawable(R.drawable.iv_more_small);
                    mTvhasOpen.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableLeftSmall, null);
                    mTvhasOpen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MobclickAgent.onEvent(mActivity, "index_announ_more_click");
                            Intent intent = new Intent(mActivity, ZoneAnnouncementActivity.class);
                            mActivity.startActivity(intent);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Signs off one express item. id goes to the server. position indexes showListData and, by its
     * prefix property, subListData. blockShowCount reapplies truncation. Only the express
     * adapter's sign callback calls this.
     */
    private void signPost(final int id, final int position, final int blockShowCount) {
        // With no connection, only a toast is shown and no request is sent.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "v3/express/operator.do";
            final Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            map.put("date", "");
            map.put("ids", id + "");
            VolleyManager.RequestPost(StringUtils.urlMigrate(url), "bag_del", map, new VolleyInterface(mActivity) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject o = new JSONObject(result);
                        // Only a response whose data field is 1 counts as success. Any other value
                        // leaves the lists unchanged, and a parse failure is only logged.
                        if (o.optInt("data") == 1) {
                            // Removing from the full list keeps later toggles consistent, since
                            // every rebuild reads subListData.
                            subListData.remove(position);
                            showListData.clear();
                            // Signing the last item hides the whole block, root included.
                            ll_root_view.setVisibility(subListData.size() > 0 ? View.VISIBLE : View.GONE);
                            // This matches the bindData rule "visible when size > blockShowCount".
                            // With a count of 3, going from 4 items to 3 hides the toggle.
                            mTvhasOpen.setVisibility(subListData.size() <= blockShowCount ? View.GONE : View.VISIBLE);
                            // The current expand state is kept, so an expanded list stays expanded
                            // minus the signed item.
                            if (hasOpen) {
                                showListData.addAll(subListData);
                            } else if (subListData.size() > blockShowCount) {
                                for (int i = 0; i < blockShowCount; i++) {
                                    showListData.add(subListData.get(i));
                                }
                            } else {
                                showListData.addAll(subListData);
                            }
                            kuaidiAdapter.setData(showListData);
                        }
                    } catch (Exception e) {
                        L.e("error", e.toString());
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        } else {
            T.showShort("网络不给力");
        }
    }

    /**
     * Opens a web page only for a logged-in, verified user. A logged-out user gets the login
     * screen. An unverified one gets only the prompt from isStatus.
     */
    private void startH5(String url, String title) {
        if (AppConfig.getInstance().getUid() > 0) {
            //判断认证
            if (!isStatus()) {
                MainWebViewActivity.navTo(mActivity, url, title);
            }
        } else {
            //登录
            Utils.gotoActWithAni(mActivity, getLoginIntent());
        }
    }

    private Intent getLoginIntent() {
        //跳转到LoginActivity
        return new Intent(mActivity, LoginActivity.class);
    }

    /**
     * 根据0：未认证 1：认证中 2：已认证判断跳转去哪
     *
     * @return true 表示尚未认证通过
     */
    private boolean isStatus() {
        //1,判断认证状态，认证中
        if (AppConfig.getInstance().getStatus() <= 1) {
            // Any status at or below 1 blocks navigation. 0 opens the verification dialog, and
            // other values, such as 1, show the pending toast.
            if (AppConfig.getInstance().getStatus() == 0) {
                //未认证
                DialogConfirm dialogConfirm = new DialogConfirm(mActivity, AppConfig.getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the callback used by both expand toggles; it replaces any earlier one.
     */
    public void setOnopenClickListener(OnOpenClickListener o) {
        this.onOpenClickListener = o;
    }

    /**
     * Lets the host remember expand state per block type across rebinds, then hand it back through
     * bindData's two flags.
     */
    public interface OnOpenClickListener {
        void onOpenExpress(boolean hasOpen);

        void onOpenProgress(boolean hasOpen);
    }
}
