/*
 * Runs the splash screen and decides where the app goes next. onCreate registers mLink deep-link
 * routes, sends a login-count request and a background fetch of the splash ad data, and fetches a
 * token when none is stored and the uid is 0. It then plays a 1500 ms alpha animation that changes
 * nothing visible. The listener records screen size and launch time at each start. At the first
 * end it shows a cached ad image for 3000 ms if the file exists; every later end, a tap on skip,
 * or a missing image leads to jump. The judge flag limits the ad to one showing per launch.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.magicwindow.MLinkAPIFactory;
import cn.magicwindow.mlink.MLinkCallback;
import cn.magicwindow.mlink.MLinkIntentBuilder;
import cn.magicwindow.mlink.YYBCallback;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.DownloadUtil;
import com.norrotra.aijiatianluo.util.FileUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.PictureUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class WelActivity extends BaseActivity {


    /**
     * view is the inflated root that carries both animations and the ad click; skip is the skip
     * button, made visible only when an ad image is shown.
     */
    private View view,skip;
    private ImageView iv;
    /**
     * True until the first animation end has handled the ad. The end of the 3000 ms ad animation
     * then finds it false and goes straight to jump.
     */
    private boolean judge = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        view = View.inflate(this, R.layout.splashscreen, null);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(view);
        setStatusBar();
        cxt = this;
        iv = (ImageView) view.findViewById(R.id.spbanner);
        skip = findViewById(R.id.btn_skip);
        register(this);
        // An alpha from 1.0 to 1.0 leaves the view unchanged, so this acts only as a 1500 ms timer
        // whose end drives navigation.
        AlphaAnimation holdAnimation = new AlphaAnimation(1.0f, 1.0f);
        holdAnimation.setDuration(1500L);
        view.startAnimation(holdAnimation);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump();
            }
        });
        countLogin();
        indexFlash();
        // Both conditions must hold. In that case login() sends "user_get_info?uid=0", since the
        // stored uid is 0.
        if (StringUtils.isEmpty(AppConfig.getInstance().getToken()) && AppConfig.getInstance().getUid() == 0) {
            //如果没有登录  自动登录
            login();
        }
        // The listener is attached after startAnimation. It still receives onAnimationStart,
        // because the animation begins on a later frame draw, after onCreate returns.
        holdAnimation.setAnimationListener(animationListener);
    }


    /**
     * Sends the count only when the network is connected and a user id above 0 is stored. The
     * response is only logged, and errors are ignored.
     */
    private void countLogin() {
        if (AppController.getInstance().isNetworkConnected()) {
            //登录次数统计->计算活跃次数
            if (AppConfig.getInstance().getUid() > 0) {
                VolleyManager.RequestGet(StringUtils.urlMigrate("consumerHome/ajLive.do?"), "login_count", new VolleyInterface(cxt) {
                    @Override
                    public void onMySuccess(String response) {
                        Log.e("count",response);
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
            }
        }
    }

    /**
     * The default callback builds an intent for MainActivityNew2. A second callback, registered
     * under a fixed key, targets MainWebViewActivity instead.
     */
    private void register(Context context) {
        // 注册魔窗mLink跳转
        MLinkAPIFactory.createAPI(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap,
                                Uri uri,
                                Context context) {
                MLinkIntentBuilder.buildIntent(paramMap, context, MainActivityNew2.class);
            }
        });
        MLinkAPIFactory.createAPI(context).register("aijiatianluomLinkHello1234", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap,
                                Uri uri,
                                Context context) {
                MLinkIntentBuilder.buildIntent(paramMap, context, MainWebViewActivity.class);
            }
        });
    }

    /**
     * If the launching intent carries a data URI, mLink routes it and this activity closes with no
     * transition. Otherwise the YYB check decides: on failure MainActivityNew2 is opened, and on
     * success this screen only finishes.
     */
    private void initMwToPage() {
        if (getIntent().getData() != null) {
            MLinkAPIFactory.createAPI(this).router(this, getIntent().getData());
            overridePendingTransition(0, 0);
            finish();
        } else {
            MLinkAPIFactory.createAPI(this).checkYYB(this, new YYBCallback() {
                @Override
                public void onFailed(Context context) {
                    //如果没有唤醒应用宝，执行后续代码
                    Intent i = new Intent(WelActivity.this, MainActivityNew2.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onSuccess() {
                    //如果唤醒应用宝成功，关闭自己即可
                    finish();
                }
            });
        }
    }

    /**
     * 广告条
     */
    private void indexFlash() {
        // The request is set up on a ThreadUtil worker rather than directly inside onCreate.
        ThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                VolleyManager.RequestGet(StringUtils.url("index_flash?zone_id=" + AppController.zid), "welcome", new VolleyInterface(cxt, true) {
                    @Override
                    public void onMySuccess(String response) {
                        // Only the exact text "[]" takes this branch, which clears the ad by
                        // storing end time 0 and an empty name. A body such as " []" still parses,
                        // but opt(0) returns null, and the resulting exception in the catch below
                        // clears the ad the same way.
                        if (response.equals("[]")) {
                            AppConfig.getInstance().setWelcomeEnd(0, "");
                        } else {
                            try {
                                JSONArray jsay = new JSONArray(response);
                                JSONObject one = (JSONObject) jsay.opt(0);
                                String banner = one.optString("banner");
                                // Slashes are removed to make a flat file name: a banner of
                                // "a/b.jpg" becomes "ab.jpg". That name is stored with the times
                                // and passed to DownloadUtil.
                                String name = banner.replace("/", "");
                                // optLong returns 0 for a missing start_time or endtime, so absent
                                // fields are stored as 0.
                                AppConfig.getInstance().setWelcomeStart(one.optLong("start_time"), name);
                                AppConfig.getInstance().setWelcomeEnd(one.optLong("endtime"), name);
                                AppConfig.getInstance().setKeyValue("wel_url", one.optString("url"));
                                // The ad shown at animation end is whatever file exists in the
                                // welcome folder at that moment, so a fresh download may appear
                                // only on a later launch.
                                DownloadUtil.startDownload(cxt, StringUtils.urlNewImg(banner), name);
                            } catch (Exception e) {
                                AppConfig.getInstance().setWelcomeEnd(0, "");
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        AppConfig.getInstance().setWelcomeEnd(0, "");
                    }
                });
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        String url = "user_get_info?uid=" + AppConfig.getInstance().getUid();
        VolleyManager.RequestGet(StringUtils.url(url), "get_token", new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int house_id = json.optInt("house_id");
                    String token = json.optString("token");
                    // If house_info is missing, obj is null. The resulting exception is caught
                    // before saveToken runs, so no token is stored either.
                    JSONObject obj = json.optJSONObject("house_info");
                    AppConfig.getInstance().saveHouseInfo(
                            house_id,
                            obj.optInt("house_num"),
                            obj.optString("block_name"),
                            obj.optInt("block_id"),
                            obj.optInt("door_num"),
                            obj.optInt("build_num"));
                    //存token
                    AppConfig.getInstance().saveToken(token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // A failed token fetch is only logged; the splash flow continues unchanged.
                L.d(error.getMessage());
            }
        });
    }

    /**
     * Every route out of the splash screen goes through this method: the skip button, a missing ad
     * and the final animation end.
     */
    private void jump() {
        initMwToPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("欢迎页面", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("欢迎页面", this);
    }

    //动画监听
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation arg0) {
            //获取手机的宽高
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            AppConfig.getInstance().setAndroid_width(mDisplayMetrics.widthPixels);
            AppConfig.getInstance().setAndroid_height(mDisplayMetrics.heightPixels);
            // Stored in whole seconds: the milliseconds are divided by 1000 and truncated, so 1500
            // ms becomes 1.
            AppConfig.getInstance().setLaunchTime(System.currentTimeMillis()/1000);
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // 设置背景图
            if (judge) {
                String filename = AppConfig.getInstance().getWelcomeName();
                if (!filename.equals("")) {
                    // The path joins AppConfig.norrotra_root, the "welcome/" folder and the name
                    // stored by indexFlash.
                    String path = AppConfig.norrotra_root + "welcome/" + filename;
                    if (FileUtils.isFileExist(path)) {
                        iv.setImageBitmap(PictureUtil.getCropBitmap(path));
                        skip.setVisibility(View.VISIBLE);
                        AlphaAnimation holdAnimation = new AlphaAnimation(1.0f, 1.0f);
                        holdAnimation.setDuration(3000L);
                        view.startAnimation(holdAnimation);
                        final String url = AppConfig.getInstance().getKeyValue("wel_url");
                        // The ad becomes tappable only when a non-empty "wel_url" was stored;
                        // otherwise only the skip button or the timer moves on.
                        if (!StringUtils.isEmpty(url)) {
                            // 监听事件
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(cxt, MainActivityNew2.class);
                                    startActivity(intent);
                                    // MainActivityNew2 is started before the web page, so the web
                                    // page opens on top of it and closing it returns to the main
                                    // screen.
                                    MainWebViewActivity.navTo(cxt,url,"活动");
                                    finish();
                                }
                            });
                        }
                        // Reuses the same listener so the end of this 3000 ms animation comes back
                        // here. By then judge is false, and it calls jump.
                        holdAnimation.setAnimationListener(animationListener);
                    } else {
                        jump();
                    }
                    // Set only on the path where a name was stored; both branches above either
                    // start the ad animation or jump.
                    judge = false;
                } else {
                    jump();
                }
            } else {
                jump();
            }
        }
    };
}
