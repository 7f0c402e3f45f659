/*
 * Opens the payment success page for type 4 and checks that it shows the card tip for that type
 * and asks for the banner advert at the 支付成功通栏 location. It then checks that the back button
 * starts the home screen and closes the page.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;

import org.junit.Test;

/** 支付成功页：停车费的提示，取“支付成功通栏”广告，返回首页 */
public class PayBackSuccessActivityTest extends AppTest {

    @Test
    public void parkingPaidTipAskForTheBannerAndBackHome() throws Exception {
        signIn();
        backend.put("GET /migrate/advertising/getAdvertisingNotFromHome.do", "{\"code\":\"111111\",\"data\":[{\"banner\":\"ad.png\",\"url\":\"\"}]}");
        PayBackSuccessActivity a = start(PayBackSuccessActivity.class, new Intent().putExtra("type", 4));
        // The tip is checked before the advert request is awaited, since it depends on the intent
        // alone and not on any reply.
        assertEquals("请到业主服务中心办理新卡开通或旧卡续期手续", ((TextView) a.findViewById(R.id.tv_tip)).getText().toString());
        assertEquals("支付成功通栏", awaitRequest("/migrate/advertising/getAdvertisingNotFromHome.do").param("location"));
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivityNew2.class.getName(), nextStarted());
        assertTrue(a.isFinishing());
    }
}
