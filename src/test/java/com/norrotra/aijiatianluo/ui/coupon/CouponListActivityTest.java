/*
 * Checks that the coupon list requests page 1 and turns each coupon in the reply into a list row,
 * showing its threshold and title text as the server sent them.
 */
package com.norrotra.aijiatianluo.ui.coupon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 我的优惠券：分页列出，金额、门槛、标题、有效期 */
public class CouponListActivityTest extends AppTest {

    @Test
    public void myCouponsAreListed() throws Exception {
        signIn();
        // hasNextPage is 0, so this single page of two coupons is the whole list, and the USED
        // coupon is still expected as a row because the count check waits for 2.
        backend.put("GET /migrate/coupon/pageList.do", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
                + "{\"id\":301,\"amount\":\"20\",\"title\":\"物业费抵扣券\",\"status\":\"NORMAL\",\"thresholdText\":\"满200可用\",\"validPeriodText\":\"2027.03.31前\"},"
                + "{\"id\":303,\"amount\":\"5\",\"title\":\"新用户红包\",\"status\":\"USED\",\"thresholdText\":\"无门槛\",\"validPeriodText\":\"已使用\"}]}}");
        CouponListActivity a = start(CouponListActivity.class, new Intent());
        assertEquals("1", awaitRequest("/migrate/coupon/pageList.do").param("pageNum"));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The rows only exist as children once the list has been measured and laid out, so this is
        // done by hand at a tall size that fits both rows before getChildAt is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("满200可用", ((TextView) list.getChildAt(0).findViewById(R.id.tv_coupon_rouler)).getText().toString());
        assertEquals("新用户红包", ((TextView) list.getChildAt(1).findViewById(R.id.tv_coupon_title)).getText().toString());
    }
}
