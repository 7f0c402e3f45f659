/*
 * Plays a live stream from one camera, picked by the sys code and name passed in the starting
 * intent. Once the SurfaceView's surface exists, start() runs VMSNetSDK live preview on a new
 * thread that owns its own Looper. stop() ends the preview and quits that Looper, and it runs when
 * the surface is destroyed, when the activity is destroyed and when the quality changes. Touches
 * toggle a control overlay that hides itself five seconds after it appears. In landscape full
 * screen, a vertical swipe on the left half changes this window's brightness.
 */
package com.norrotra.aijiatianluo.ui.video;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MonitorVideoActivity extends BaseProgressActivity implements SurfaceHolder.Callback,View.OnClickListener{

    /**
     * Handler message code that hides the control overlay.
     */
    private static final int HIDE_CONTROL_LAYOUT = -1;
    private SurfaceView mSurfaceView;
    private RelativeLayout mHeaderView;
    private RelativeLayout controlLayout;
    private TextView mVideoStyle;
    private ImageView mFullScreen;
    private PopupWindow mChooseView;
    private SurfaceHolder mHolder;
    private String mVideoSysCode;
    private boolean isFullScreen = false;
    /**
     * True while the control overlay is visible; refreshControlLayout() flips it.
     */
    private boolean isControl = false;
    /**
     * Set in onPause(); cleared in onResume() if the surface is still valid, or in
     * surfaceCreated().
     */
    private boolean isPause = false;
    /**
     * dX and dY are where the finger went down, and uY is its latest y during a move.
     */
    private float dY = 0;
    private float dX = 0;
    private float uY = 0;
    /**
     * Holds the measured height of the quality popup, which is used to place it above the quality
     * label.
     */
    private int mPopupWidth;
    /**
     * Window brightness as a fraction from 0 to 1, seeded from the system setting.
     */
    private float screenBrightness = 0;
    private int currLight;
    ExecutorService mThreadPools = Executors.newSingleThreadExecutor();
    /**
     * Written by the playback thread and read by stop() on the main thread, hence volatile.
     */
    private volatile Looper mLiveLooper;

    /**
     * Stream type passed to the SDK: 1 is shown as "高清", 2 as "标清" and 3 as "流畅".
     */
    private int mStreamType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_video);
        setStatusBar();
        Intent i = getIntent();
        setTitle(i.getStringExtra("camera_name"));
        cxt = this;
        setLeftBack();
        mVideoSysCode = i.getStringExtra("camera_sys_code");
        initView();
        initVideoSize();
        initSurface();
        setListener();
    }

    private void initView(){
        mSurfaceView = (SurfaceView)findViewById(R.id.surface_view);
        controlLayout = (RelativeLayout)findViewById(R.id.control_layout);
        mFullScreen = (ImageView)findViewById(R.id.iv_full_screen);
        mHeaderView = (RelativeLayout)findViewById(R.id.header);
        mVideoStyle = (TextView)findViewById(R.id.tv_video_style);
        mHolder = mSurfaceView.getHolder();
        // Keeps the screen on while this window is showing.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initScreenLight();
        refreshControlLayout();
    }

    private void initScreenLight(){
        /** 获得系统屏幕亮度值 **/
        try {
            /** 防止获取错误，设置当前亮度为255 **/
            currLight = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 255);
            // Converts the 0–255 system value to a fraction, e.g. 128 becomes about 0.502.
            screenBrightness = currLight/255f;
        } catch (Exception e) {
            Log.e("TAG", e.toString());
        }
    }

    private void refreshControlLayout(){
        if(isControl){
            controlLayout.setVisibility(View.INVISIBLE);
            isControl = false;
        }else{
            controlLayout.setVisibility(View.VISIBLE);
            isControl = true;
            // Removing the pending hide before scheduling a new one restarts the 5000 ms countdown
            // on every show.
            mHandler.removeMessages(HIDE_CONTROL_LAYOUT);
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROL_LAYOUT,5 * 1000);
        }
    }

    private void setListener(){
        mFullScreen.setOnClickListener(this);
        mVideoStyle.setOnClickListener(this);
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        // The down point is kept for the whole gesture, so every move measures
                        // from it rather than from the previous move.
                        dX = event.getX();
                        dY = event.getY();
                        refreshControlLayout();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if(isFullScreen){
                            uY = event.getY();
                            // 左半屏滑动调节亮度
                            if(dX <= getWidth()/2){
                                setLight(dY-uY);
                            }
                        }
                        break;
                }
                // Consumes every touch so the surface keeps receiving the move events of the
                // gesture.
                return true;
            }
        });
    }

    private void setLight(float vol){

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The delta is scaled by screen width, e.g. a 192 px upward swipe on a 1920 px wide screen
        // adds 0.1.
        screenBrightness += (vol/getWidth());
        if (screenBrightness > 1.0f) {
            screenBrightness = 1.0f;
        } else if (screenBrightness <= 0.0f) {
            // A value at or below zero becomes 0.004, which keeps the window dimly lit instead of
            // zero.
            screenBrightness = 0.004f;
        }
        layoutParams.screenBrightness = screenBrightness;
        // Only this window's brightness changes; the system setting is left as it was.
        window.setAttributes(layoutParams);
    }

    /**
     * Created during construction on the main thread, so the delayed hide runs there and can touch
     * views.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case HIDE_CONTROL_LAYOUT:
                    refreshControlLayout();
                    break;
            }
        }
    };

    private void initSurface(){
        // Registering the callback makes surfaceCreated() start playback once the surface is
        // ready.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void start(){
        // Without a sys code, nothing is started.
        if(StringUtils.isNotEmpty(mVideoSysCode)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each call starts a fresh thread with its own Looper. mLiveLooper is
                    // published before the SDK call so stop() can end this thread.
                    Looper.prepare();
                    mLiveLooper = Looper.myLooper();
                    // The first argument, 1, matches the one given to stopLiveOpt() in stop().
                    VMSNetSDK.getInstance().startLiveOpt(1,mVideoSysCode,
                            mSurfaceView, mStreamType, new OnVMSNetSDKBusiness() {
                        @Override
                        public void onFailure() {
                            Log.e("log", "预览失败");
                            super.onFailure();
                        }

                        @Override
                        public void onSuccess(Object o) {
                            Log.e("log", "预览成功");
                            super.onSuccess(o);
                        }
                    });
                    // Blocks here until stop() quits this Looper, which ends the thread.
                    Looper.loop();
                }
            }).start();
        }
    }

    private void initVideoSize(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height is 60% of screen width in integer steps, e.g. width 1080 gives 108 * 6 = 648, and
        // 1085 also gives 648.
        params.height = (getWidth()/10) * 6;
        mSurfaceView.setLayoutParams(params);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("TAG","surfaceCreated");
        // Both branches start playback; coming back from a pause only clears the flag first.
        if(!isPause){
            start();
        }else{
            isPause = false;
            start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("TAG","surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("TAG","surfaceDestroyed");
        // Preview must end when its surface goes away, e.g. when the activity is hidden.
        stop();
    }

    @Override
    public void onClick(View v) {
        // Forcing the flag false makes the next call always show the overlay and restart its hide
        // timer.
        isControl = false;
        refreshControlLayout();
        switch (v.getId()){
            case R.id.iv_full_screen:
                if(isFullScreen){
                    //关闭全屏
                    //设置竖屏
                    smallScreen();
                }else{
                    fullScreen();
                }
                break;
            case R.id.tv_video_style:
                //显示画质选择布局
                showVideoStyle(v);
                break;
            // The three quality options are the popup's children, whose click listener
            // showVideoStyle() sets to this activity.
            case R.id.tv_video_smooth:
                mStreamType = 3;
                mVideoStyle.setText("流畅");
                // The stream is stopped and started again, so the new stream type takes effect.
                stop();
                start();
                mChooseView.dismiss();
                break;
            case R.id.tv_video_stand:
                mStreamType = 2;
                mVideoStyle.setText("标清");
                stop();
                start();
                mChooseView.dismiss();
                break;
            case R.id.tv_video_high:
                mStreamType = 1;
                mVideoStyle.setText("高清");
                stop();
                start();
                mChooseView.dismiss();
                break;
        }
    }

    private void showVideoStyle(View v){

        // The popup is built and measured only once and then reused.
        if(mChooseView == null ){
            LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.monitor_video_style_popup, null);
            mChooseView = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ,true);
            mChooseView.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mChooseView.setTouchable(true);
            mChooseView.setOutsideTouchable(true);
            int childViewSize = layout.getChildCount();
            for(int i=0;i<childViewSize;i++){
                layout.getChildAt(i).setOnClickListener(this);
            }
            // Measuring with UNSPECIFIED gives the popup's natural size before it has ever been
            // shown.
            layout.measure(View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED);
            mPopupWidth = layout.getMeasuredHeight();
        }

        int[] location = new int[2];
        mVideoStyle.getLocationInWindow(location);

        // Places the popup above the label, e.g. label top 900, popup height 300 gives 900 - 300 -
        // 26 = 574.
        int showY = location[1] - mPopupWidth - 26;
        mChooseView.showAtLocation(v, Gravity.NO_GRAVITY, location[0], showY);
    }


    /**
     * 当屏幕方向改变时，系统会自动执行此方法
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.e("TAG","当前屏幕为横屏");
            // isFullScreen is set only here, so the full-screen button's toggle depends on this
            // callback running after the requested rotation.
            isFullScreen = true;
            fullScreen();
        } else {
            Log.e("TAG","当前屏幕为竖屏");
            isFullScreen = false;
            smallScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    private void fullScreen(){
        mHeaderView.setVisibility(View.GONE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Requests landscape; the resulting orientation change comes back through
        // onConfigurationChanged().
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(params);
        mFullScreen.setImageResource(R.drawable.img_screen_narrow);
    }

    private void smallScreen(){
        mHeaderView.setVisibility(View.VISIBLE);
        // Only FLAG_FULLSCREEN is in the mask, so this call clears that flag and does not set
        // FORCE_NOT_FULLSCREEN.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Restores the same 60%-of-width height as initVideoSize().
        params.height = (getWidth()/10)*6;
        mSurfaceView.setLayoutParams(params);
        mFullScreen.setImageResource(R.drawable.img_screen_enlarge);
    }

    public int getWidth(){
        WindowManager wm = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Current display width, which changes with orientation.
        return outMetrics.widthPixels;
    }

    /**
     * 即时预览的停止操作
     */
    public void stop() {
        // stopLiveOpt() runs even when no preview is running; its result only decides whether to
        // show a toast.
        boolean isStop = VMSNetSDK.getInstance().stopLiveOpt(1);
        Looper looper = mLiveLooper;
        if(looper != null){
            // Quitting the Looper ends Looper.loop() in the playback thread so it can finish.
            looper.quit();
        }
        if(isStop){
            Toast.makeText(this, "停止成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("TAG","onDestroy");
        stop();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, any key first returns to the small screen and skips super, so back does
        // not close the activity.
        if(isFullScreen){
            smallScreen();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        Log.e("TAG","onPause");
        isPause = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface survived the pause, surfaceCreated() will not run, so the flag is cleared
        // here.
        if(isPause && mHolder.getSurface().isValid()){
            isPause = false;
        }
    }
}
