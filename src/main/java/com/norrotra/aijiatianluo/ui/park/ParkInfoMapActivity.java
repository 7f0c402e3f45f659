/*
 * Shows a parking map screen: it fetches hot areas for the selected parking type and draws them on
 * a custom MapView, and on every resume it fetches the space counts and the map image URL. The map
 * image is cached on disk at MAP_IMG_LOCAL_PATH, and its URL is kept through SPUtils. If the URL
 * matches and the file exists, the cached file is shown. Otherwise Glide downloads the image,
 * writes the file, stores the URL and posts an RxBus event, and the subscriber from bindEvent then
 * shows the image. The three tab methods change mParkType and fetch the areas again, and tapping
 * an area opens one of two detail screens.
 */
package com.norrotra.aijiatianluo.ui.park;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.park.HotArea;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.FileUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.SPUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.MapView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 车场信息地图Activity
 */

public class ParkInfoMapActivity extends BaseActivity{

    private LinearLayout mLiStop;  //临停车首页
    private LinearLayout mLiRent;  //出租车首页
    private LinearLayout mLiSale;  //出售车首页
    private TextView mTvStopNum;  //可停车数量
    private TextView mTvRentNum;  //出租数量
    private TextView mTvSaleNum;  //出售数量
    private MapView mMapView;  //地图车位视图
    /**
     * Sent as the type query parameter in getAreaPoint; it starts on the public tab until a tab
     * method changes it.
     */
    private int mParkType = ParkType.PARK_STOP; //车位类型
    /**
     * While true, the next loadMapImage call sets the bitmap and clears the flag, so later resumes
     * that hit the cache do not set the same image again.
     */
    private boolean isLoadMapImg; //是否加载地图图片
    /**
     * Kept so onDestroy can unsubscribe; otherwise a download that finishes late would still reach
     * this destroyed activity.
     */
    private Subscription mDownloadImgSubscription;
    /**
     * Event key shared by the poster in downloadMapImg and the subscriber registered in bindEvent.
     */
    private static final String RXBUS_DOWNLOAD_IMG_SUCCESS_EVENT = "rxbus_download_img_success_event";
    /**停车场类型*/
    public interface ParkType{
        /**
         * Values are sent as they are in the request URL; for example, the rent tab builds
         * "parking/parkingMap.do?type=1".
         */
        int PARK_STOP =0;
        int PARK_RENT =1;
        int PARK_SALE =2;
    }

    /**
     * 图片url本地存储，用来区别本地地图是否需要更新
     */
    private static final String MAP_IMG_URL ="map_img_url";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_info_map);
        setStatusBar();

        // Requested before any map image is written under AppConfig.norrotra_root.
        verifyStoragePermissions(this);

        setLeftBack();
        cxt =this;
        // Set before onResume runs getParkingCount, so the first cache hit or download completion
        // after creation shows the image.
        isLoadMapImg = true;
        initViews();
        bindEvent();
        getAreaPoint();
    }


    @Override
    protected void onResume() {
        L.e("map_hot","onResume");
        // Runs on every resume, not only in onCreate, so counts refresh after returning from the
        // detail screens and the image cache is checked again.
        getParkingCount();
        super.onResume();
        //友盟统计
        UMengUtils.setUMengActNameResume("车位信息",this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        UMengUtils.setUMengActNamePause("车位信息",this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initViews() {
        mLiStop = (LinearLayout) findViewById(R.id.li_stop);
        mLiRent = (LinearLayout) findViewById(R.id.li_rent);
        mLiSale = (LinearLayout) findViewById(R.id.li_sale);

        mTvStopNum =(TextView) findViewById(R.id.tv_stop);
        mTvRentNum =(TextView) findViewById(R.id.tv_rent);
        mTvSaleNum =(TextView) findViewById(R.id.tv_sale);
        mMapView = (MapView) findViewById(R.id.mv_map);

        //选择我的车位
        setRight("我的车位", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "index_func_parking_mycar_click");
                MyParkActivity.navTo(ParkInfoMapActivity.this);
            }
        });

        mMapView.setOnClickListener(new MapView.OnClickListener() {
            @Override
            public void OnClick(View view, HotArea hotArea) {
                MobclickAgent.onEvent(cxt,"index_func_parking_map_click");
                int isSelf = hotArea.getIsSelf();
                // The area id must be a numeric string, because Integer.parseInt throws on
                // anything else.
                int areaId = Integer.parseInt(hotArea.getAreaId());
                // An isSelf value of 1 opens ParkDetailActivity, and any other value opens
                // OtherParkDetailActivity; both receive the id as the int extra "parkId".
                Intent intent =new Intent(ParkInfoMapActivity.this,isSelf==1? ParkDetailActivity.class:OtherParkDetailActivity.class);
                intent.putExtra("parkId",areaId);
                startActivity(intent);
            }
        });
    }

    private void bindEvent() {
        // Registered before any request starts, so a download that completes still finds a
        // listener.
        mDownloadImgSubscription = RxBus.getDefault().registOnUiThread(RXBUS_DOWNLOAD_IMG_SUCCESS_EVENT).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                loadMapImage();
            }
        });
    }

    /**
     * 获取热点车区接口方法
     */
    private void getAreaPoint() {
        // When offline, no request is made and only a toast is shown.
        if (AppController.getInstance().isNetworkConnected()) {
            String url ="parking/parkingMap.do?type="+mParkType;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url),
                    "get_map_area_point", new VolleyInterface(this) {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A response whose code is not OK is ignored without a message,
                                // unlike getParkingCount, which shows the server's msg.
                                if (StringUtils.isResponseOK(jsonObject.optString("code"))){
                                    JSONArray array =jsonObject.optJSONArray("data");
                                    mMapView.setHotAreas(array);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            L.e(error.toString());
                            T.showShort("服务器开小差");
                        }
                    });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * 加载地图图片
     */
    private void loadMapImage() {
        if (isLoadMapImg) {
            mMapView.setImageBitmap(MAP_IMG_LOCAL_PATH, (short) 3);
            // Cleared only after the bitmap is set, so a failed or repeated event cannot load the
            // image twice.
            isLoadMapImg =false;
        }
    }

    /**
     * 获取停车信息数量
     */
    private void getParkingCount() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url ="parking/parkingCount.do";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "parkingCount", new VolleyInterface(this) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject  jsonObject =new JSONObject(result);
                        // On an OK code, the three counts are shown as the strings the server
                        // sends.
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))){
                          JSONObject data =jsonObject.optJSONObject("data");
                            mTvStopNum.setText(data.optString("commonCount"));
                            mTvRentNum.setText(data.optString("canRentCount"));
                            mTvSaleNum.setText(data.optString("canSellCount"));

                            // 获取地图图片
                            String url = data.optString("zoneParkingImg");
                            String saveUrl = (String) SPUtils.get(cxt, MAP_IMG_URL, "");
                            // Example: if the server returns the same URL as the saved one and
                            // map.png exists, the cached file is loaded; if the URL has changed or
                            // the file is gone, the image is downloaded again.
                            if (url.equals(saveUrl)&& FileUtils.isFileExist(MAP_IMG_LOCAL_PATH)) {
                                loadMapImage();
                            }else{
                                // Set back to true so that, when the download's event arrives,
                                // loadMapImage shows the new image even though an older image was
                                // already loaded.
                                isLoadMapImg = true;
                                downloadMapImg(url);
                            }

                        }else{
                            T.showShort(jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        L.e(e.toString());
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                    L.e(error.toString());
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }
    /**
     * 公共车位按钮点击事件
     * @param view
     */
    public void clickParkStopView(View view) {
        MobclickAgent.onEvent(cxt,"index_func_parking_publicj_click");
        // The active tab is made unclickable so repeated taps do not send the same request again;
        // the other two tabs are enabled again.
        mLiStop.setClickable(false);
        mLiRent.setClickable(true);
        mLiSale.setClickable(true);
        mParkType =ParkType.PARK_STOP;
        getAreaPoint();
        // The active tab gets the opaque grey highlight, and the other tabs get 0, a transparent
        // background.
        mLiStop.setBackgroundColor(0xffe0e0e0);
        mLiSale.setBackgroundColor(0);
        mLiRent.setBackgroundColor(0);
    }

    /**
     * 出租车位按钮点击事件
     * @param view
     */
    public void clickParkRentView(View view) {
        MobclickAgent.onEvent(cxt,"index_func_parking_hire_click");
        // Same pattern as clickParkStopView, with the rent tab active.
        mLiStop.setClickable(true);
        mLiRent.setClickable(false);
        mLiSale.setClickable(true);
        mParkType =ParkType.PARK_RENT;
        getAreaPoint();
        mLiRent.setBackgroundColor(0xffe0e0e0);
        mLiSale.setBackgroundColor(0);
        mLiStop.setBackgroundColor(0);
    }

    /**
     * 出售车位按钮点击事件
     * @param view
     */
    public void clickParkSaleView(View view) {
        MobclickAgent.onEvent(cxt,"index_func_parking_sold_click");
        // Same pattern as clickParkStopView, with the sale tab active.
        mLiStop.setClickable(true);
        mLiRent.setClickable(true);
        mLiSale.setClickable(false);
        mParkType =ParkType.PARK_SALE;
        getAreaPoint();
        mLiSale.setBackgroundColor(0xffe0e0e0);
        mLiStop.setBackgroundColor(0);
        mLiRent.setBackgroundColor(0);
    }

    //创建PERMISSION_STORAGE对象
    private static String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * 动态申请存储权限
     * @param activity
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked, but both permissions are requested together, with
        // request code 1.
        int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1);
        }
    }

    /**
     * 地图等待保存的路径
     */
    private static final String MAP_IMG_LOCAL_PATH = AppConfig.norrotra_root+"map.png";
    /**
     * 异步下载地图图片
     */
    private void downloadMapImg(final String url) {
        // asBitmap().toBytes() makes Glide deliver encoded image bytes, so they can be written
        // straight to a file.
        Glide.with(this)
        .load(url)
        .asBitmap().toBytes()
        .into(new SimpleTarget<byte[]>() {
            @Override
            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                try {
                    File file =new File(MAP_IMG_LOCAL_PATH);
                    // The old file is deleted first, so the file holds only the new bytes.
                    if (file.exists())file.delete();
                    file.createNewFile();
                    FileOutputStream fos =new FileOutputStream(file);
                    try {
                        fos.write(bytes);
                    } finally {
                        fos.close();
                    }
                    // The URL is saved only after the write succeeds, so a failed write leaves the
                    // old URL, and the next resume finds a mismatch and downloads again.
                    SPUtils.put(cxt, MAP_IMG_URL, url);
                    // Posted last, so the subscriber reads a complete file.
                    RxBus.getDefault().postEvent(RXBUS_DOWNLOAD_IMG_SUCCESS_EVENT);
                } catch (Exception e) {
                    // On any failure, no event is posted and isLoadMapImg stays true, so a later
                    // successful download can still show the image.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 销毁前清除缓存的地图
     */
    @Override
    protected void onDestroy() {
        if (mMapView!=null){
            // Releases the map bitmap held by MapView before the activity goes away.
            mMapView.clearBitmap();
        }
        if (mDownloadImgSubscription != null) {
            // Stops further RxBus events from calling loadMapImage on this destroyed activity.
            mDownloadImgSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
