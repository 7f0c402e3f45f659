/*
 * Shows the list of cameras and opens a live preview of the one tapped. monitorInit() builds an
 * https address from the server details and logs in through VMSNetSDK with the admin account and
 * this device's MAC address. A LoginData result enables pull refresh and requests the first page.
 * getCameraList() then receives each page, stores its page number and turns load-more on or off.
 * Pull refresh clears the adapter and asks for page 1, load-more asks for the page after the last
 * one received, and each request goes through the presenter.
 */
package com.norrotra.aijiatianluo.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.XRefreshView;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.Page;
import com.norrotra.aijiatianluo.data.entitys.video.CameraVO;
import com.norrotra.aijiatianluo.data.entitys.video.MonitorInitVO;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.video.adapter.MonitorListAdapter;
import com.norrotra.aijiatianluo.ui.video.mvp.MonitorListPresenter;
import com.norrotra.aijiatianluo.ui.video.mvp.MonitorListView;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.List;

public class MonitorListActivity extends BaseProgressActivity implements MonitorListView {

    /**
     * Page to request right after login; afterwards it holds the number of the last page received,
     * so load-more asks for pageNum + 1.
     */
    private int pageNum = 1;
    /**
     * Refresh header timestamp, read back from the refresh view before loading and on each pull
     * refresh.
     */
    private long lastRefreshTime;

    private MonitorListAdapter mListAdapter;

    @BindView(R.id.rv_monitor_list_refresh_view)
    XRefreshView mRefreshView;

    @BindView(R.id.lv_monitor_list)
    ListView mListView;

    private MonitorListPresenter mListPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_list);
        setStatusBar();
        cxt = this;
        ButterKnife.bind(this);
        setTitle("摄像机列表");
        setLeftBack();
        // The logout button only closes this screen.
        setRight("注销",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                //注销登录
                finish();
            }
        });
        // The presenter gets both this view and the context, and init() runs before the views are
        // configured.
        mListPresenter = new MonitorListPresenter(this,cxt);
        mListPresenter.init();
        initViews();
        mListAdapter = new MonitorListAdapter(this);
        mListView.setAdapter(mListAdapter);
    }

    private void initViews(){

        // Pull refresh stays off until login succeeds in monitorInit(), so no camera list request
        // can be made without a session.
        mRefreshView.setPullRefreshEnable(false);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(false);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                lastRefreshTime = mRefreshView.getLastRefreshTime();
                // Existing rows are dropped before page 1 is requested, so the refreshed list
                // starts empty.
                if (mListAdapter != null) {
                    mListAdapter.clear();
                }
                mListPresenter.getCameraList(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                mListPresenter.getCameraList(pageNum + 1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到实时预览界面
                CameraVO camera = mListAdapter.getItem(position);
                // The camera's uuid travels as the "camera_sys_code" extra, which
                // MonitorVideoActivity reads to start the stream.
                start2MonitorVideo(camera.cameraUuid,camera.cameraName);
            }
        });
    }

    private void start2MonitorVideo(String sysCode,String cameraName){
        Intent i = new Intent(this,MonitorVideoActivity.class);
        i.putExtra("camera_sys_code",sysCode);
        i.putExtra("camera_name",cameraName);
        startActivity(i);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void monitorInit(MonitorInitVO initVO) {
        StringBuilder url = new StringBuilder();
        url.append("https://")
                .append(initVO.ipAddress)
                .append(StringUtils.isEmpty(initVO.port)?"":":"+initVO.port);
        String user = initVO.adminAccount; //获取管理员登录名
        String pwd = initVO.adminPassword; //获取管理员登录密码
        String mac = AppConfig.getInstance().getMacAddress();  //mac地址
        showLoading();
        VMSNetSDK.getInstance().Login(url.toString(), user, pwd, mac, new OnVMSNetSDKBusiness() {
            @Override
            public void onSuccess(Object o) {
                // Only a LoginData result enables refresh and fetches the first page with the
                // current pageNum (1 on first login).
                if(o instanceof LoginData){
                    mRefreshView.setPullRefreshEnable(true);
                    mListPresenter.getCameraList(pageNum);
                    hideLoading();
                }
                super.onSuccess(o);
            }

            @Override
            public void onFailure() {
                hideLoading();
                T.showShort("获取登录信息失败");
                super.onFailure();
            }
        });
    }

    @Override
    public void getCameraList(Page cameraList) {
        // Ends any pull refresh or load-more animation now that a page has arrived.
        mRefreshView.stopRefresh();
        // Load-more is enabled only when the server reports hasNextPage as exactly 1; any other
        // value hides it.
        mRefreshView.setPullLoadEnable(cameraList.hasNextPage == 1);
        pageNum = cameraList.pageNum;
        //数据加载
        List<CameraVO> data = cameraList.data;
        mListAdapter.setData(data);
    }

    @Override
    public void showError(String msg) {
        L.e(msg);
    }

    @Override
    public void showLoading() {
        // Saves the refresh header time before the wait dialog appears.
        lastRefreshTime = mRefreshView.getLastRefreshTime();
        reShowWait();
    }

    @Override
    public void hideLoading() {
        dismiss();
        // Also stops the refresh view, so a failed login does not leave the header spinning.
        mRefreshView.stopRefresh();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity itself is torn down.
        if(mListPresenter != null){
            mListPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
