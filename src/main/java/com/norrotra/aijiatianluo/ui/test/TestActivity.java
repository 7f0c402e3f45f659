/*
 * A test screen whose four click handlers open other screens. It implements TestView so that a
 * TestPresenter, built with this activity in onCreate, can send loading, error and result
 * callbacks back into one shared TextView. The presenter's onDestroy is called before the
 * activity's own teardown.
 */
package com.norrotra.aijiatianluo.ui.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfosVO;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.main.ZoneAnnouncementActivity;
import com.norrotra.aijiatianluo.ui.main.ZoneTopicsActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.test.mvp.TestPresenter;
import com.norrotra.aijiatianluo.ui.test.mvp.TestView;
import com.norrotra.aijiatianluo.util.T;

public class TestActivity extends BaseProgressActivity implements TestView {

    private TestPresenter mTestPresenter;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        setStatusBar();
        cxt = this;
        mTestPresenter = new TestPresenter(this);
        mTextView = (TextView)findViewById(R.id.tv_test);
        dismiss();
        setLeftBack();
        setTitle("测试");
    }

    /**
     * Public with a single View parameter, which is the signature Android requires for a method
     * named in a layout's android:onClick attribute. The same holds for the other clickTest
     * methods.
     */
    public void clickTest(View v){
        Intent intent = new Intent(cxt, ZoneAnnouncementActivity.class);
        startActivity(intent);
    }

    public void clickTest2(View v){
        Intent intent = new Intent(cxt, ZoneTopicsActivity.class);
        startActivity(intent);
    }
    public void clickTest3(View view) {
        Intent i = new Intent(cxt, UnifiedDetailActivity.class);
        startActivity(i);
    }

    public void clickTest4(View view) {
        Intent i = new Intent(cxt, AppraisalCenterActivity.class);
        // Passes the uid from the AppConfig singleton with type 2. The slide animation is applied
        // right after startActivity so that it covers this transition.
        i.putExtra("uid", AppConfig.getInstance().getUid());
        i.putExtra("type", 2);
        startActivity(i);
        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * A zero divisor is replaced by 1, so calculate(7, 0) returns 7 instead of throwing
     * ArithmeticException. Otherwise integer division truncates toward zero, so calculate(-7, 2)
     * is -3.
     */
    public int calculate(int a,int b){
        return a/(b==0?1:b);
    }


    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the presenter is notified before the base class tears
        // down.
        mTestPresenter.onDestroy();
        super.onDestroy();
    }

    public static void navTo(Context context){
        Intent intent = new Intent(context,TestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void showLoading() {
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        dismiss();
    }

    @Override
    public void showError(String msg) {
        T.showShort(msg);
    }

    @Override
    public void getLifeCount(int lifeCount) {
        mTextView.setText("总共有生活缴费: " + lifeCount);
    }

    @Override
    public void getHouseInfos(HouseInfosVO houseInfosVO) {
        // Only has_block == 1 shows the affirmative text. A value of 0, or any other value, shows
        // the negative text.
        mTextView.setText("是否有苑: " + (houseInfosVO.has_block == 1 ? "有" : "没有"));
    }
}
