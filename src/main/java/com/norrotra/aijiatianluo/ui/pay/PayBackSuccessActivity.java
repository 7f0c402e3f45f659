/*
 * Shows the payment-success screen: a tip that changes when the intent type is 4, a back arrow
 * that closes the screen, and a button that returns to the main screen. It also asks the server
 * for advertisements in the payment-success banner slot. When the returned list is not empty,
 * initBanner configures the banner and fills it; an empty list hides the banner. A request error
 * shows a toast, and with no network no request is made.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity.AllDataEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.AdvertisIngAdapter;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.LMBanners;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer.TransitionEffect;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayBackSuccessActivity extends BaseActivity {

    private LMBanners mAdBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payback_success);
        cxt = this;
        setTitle("支付成功");
        setStatusBar();
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });
        // Type comes from the intent and defaults to 0; only 4 replaces the tip text.
        if(getIntent().getIntExtra("type",0)==4){
            TextView titleDes = (TextView) findViewById(R.id.tv_tip);
            titleDes.setText("请到业主服务中心办理新卡开通或旧卡续期手续");
        }

        View btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(cxt, MainActivityNew2.class);
                // REORDER_TO_FRONT brings an existing main-screen instance forward instead of
                // stacking a new one, and finish() then removes this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                Utils.gotoActWithAniZero(cxt, i);
                finish();
            }
        });
        mAdBanner = (LMBanners) findViewById(R.id.xbanner);
        initAdvertiseData();
    }

    private void initAdvertiseData() {
        if (AppController.getInstance().isNetworkConnected()) {
            // The location query names the banner slot as a literal string in the URL.
            String url = "advertising/getAdvertisingNotFromHome.do?location=支付成功通栏";
            String orderNo = "bag_detail";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), orderNo, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response);
                        // For any non-OK code the banner keeps its layout visibility. Parse errors
                        // are caught, and nothing further happens.
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            //数据处理
                            String json = jsonObject.optString("data");
                            List<AllDataEntity> turnEntities = new Gson().fromJson(json, new TypeToken<List<AllDataEntity>>() {
                            }.getType());
                            // A null or empty list hides the banner and returns before initBanner
                            // runs.
                            if (turnEntities == null || turnEntities.size()==0) {
                                mAdBanner.setVisibility(View.GONE);
                                return;
                            }
                            mAdBanner.setVisibility(View.VISIBLE);
                            initBanner(turnEntities);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    L.d("error", error.toString());
                    L.d(error.getMessage());
                    T.showShort("服务器开小差");
                }
            });

        } else {
            //网络不可连接
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    private void initBanner(List<AllDataEntity> alldata) {
        // The banner's height is fixed at 80 dp, converted to pixels for the current screen
        // density, and its width fills the parent.
        mAdBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 80)));
        //设置是否显示指引页
        mAdBanner.isGuide(false);
        //设置是否开启自动轮播
        mAdBanner.setAutoPlay(true);
        mAdBanner.setVertical(false);
        //设置滚动时间
        mAdBanner.setScrollDurtion(800);
        //设置是否循环播放
        mAdBanner.setCanLoop(true);
        mAdBanner.setIndicatorBottomPadding(15);
        mAdBanner.setIndicatorWidth(5);
        mAdBanner.setHoriZontalTransitionEffect(TransitionEffect.Default);
        //轮播切换时间
        mAdBanner.setDurtion(4000);
        //设置指示器隐藏
        if (null == alldata || alldata.size() == 1)
            mAdBanner.hideIndicatorLayout();
        mAdBanner.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        // With no entries, a single placeholder entry that uses a local drawable is shown instead.
        if (alldata != null && alldata.size() > 0) {
            mAdBanner.setAdapter(new AdvertisIngAdapter(cxt), alldata);
        } else {
            List<AllDataEntity> temp = new ArrayList<>();
            AllDataEntity entity = new AllDataEntity();
            entity.setResId(R.drawable.iv_banner_first);
            temp.add(entity);
            mAdBanner.setAdapter(new AdvertisIngAdapter(cxt), temp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen under its page name to the analytics helper, paired with the pause
        // call below.
        UMengUtils.setUMengActNameResume("支付成功", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("支付成功", this);
    }
}
