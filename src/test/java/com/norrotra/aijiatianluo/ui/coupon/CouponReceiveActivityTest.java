/*
 * Checks that the claim screen loads the coupon named by the int extra "id", sending it as baseId,
 * and shows its title. Pressing the claim button then sends the same baseId to getOneByOwner.do
 * and toasts the server's data text.
 */
package com.norrotra.aijiatianluo.ui.coupon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 领取优惠券：按券号显示券，点领取发请求，提示服务器的结果 */
public class CouponReceiveActivityTest extends AppTest {

    @Test
    public void couponIsShownAndClaimed() throws Exception {
        signIn();
        // toGetByOwner replies with an array holding the one coupon whose title the screen is
        // expected to show.
        backend.put("GET /migrate/coupon/toGetByOwner", "{\"code\":\"111111\",\"data\":[{\"id\":304,\"amount\":\"30\",\"title\":\"年终抵扣券\",\"thresholdText\":\"满300可用\",\"validPeriodText\":\"2027.01.31前\"}]}");
        backend.put("GET /migrate/coupon/getOneByOwner.do", "{\"code\":\"111111\",\"data\":\"领取成功\"}");
        CouponReceiveActivity a = start(CouponReceiveActivity.class, new Intent().putExtra("id", 304));
        assertEquals("304", awaitRequest("/migrate/coupon/toGetByOwner").param("baseId"));
        TextView title = a.findViewById(R.id.tv_coupon_title);
        await(() -> title.getText().length() > 0);
        assertEquals("年终抵扣券", title.getText().toString());
        a.findViewById(R.id.btn_receive_coupon).performClick();
        assertEquals("304", awaitRequest("/migrate/coupon/getOneByOwner.do").param("baseId"));
        // The claim reply arrives asynchronously, so the toast is polled until it matches the
        // reply's data string.
        await(() -> "领取成功".equals(toast()));
        assertEquals("领取成功", toast());
    }
}
