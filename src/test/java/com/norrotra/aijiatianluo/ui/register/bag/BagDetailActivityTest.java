/*
 * Opens BagDetailActivity for expressId 501 with buttons shown and follows its requests. detail.do
 * fills the fields and both action buttons from the server's buttons list. The ad call asks for
 * the detail-banner location and makes the banner visible. The first button posts operator.do
 * using that button's id as type. After success the screen closes and a bag_list broadcast goes
 * out so the list can refresh.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 运单信息：详情、广告通栏和服务器给的操作按钮；操作成功后通知列表刷新并关闭 */
public class BagDetailActivityTest extends AppTest {

    @Test
    public void showsTheParcelTheAdAndSignsIt() throws Exception {
        backend.put("GET /migrate/v2/express/detail.do", "{\"code\":\"111111\",\"data\":{\"expressId\":501,\"expressNum\":\"SF1001\","
                + "\"expressCompany\":\"顺丰快递\",\"expressUser\":\"王师傅\",\"expressMobile\":\"13700000000\",\"statusStr\":\"待签收\","
                + "\"buttons\":[{\"buttonName\":\"签收\",\"id\":1},{\"buttonName\":\"送件上门\",\"id\":2}]}}");
        backend.put("GET /migrate/advertising/getAdvertisingNotFromHome.do", "{\"code\":\"111111\",\"data\":[{\"banner\":\"ad1.png\",\"title\":\"物业服务月\"}]}");
        backend.put("POST /migrate/v3/express/operator.do", "{\"code\":\"111111\",\"msg\":\"签收成功\"}");
        signIn();
        BagDetailActivity a = start(BagDetailActivity.class, new Intent().putExtra("expressId", 501).putExtra("booleanShowButton", 1));
        // Seeing the request is not enough, because the fields fill only after its answer is
        // handled; hence the await on the company text.
        assertEquals("501", awaitRequest("/migrate/v2/express/detail.do").param("expressId"));
        TextView company = (TextView) a.findViewById(R.id.tv_company);
        await(() -> company.getText().length() > 0);
        assertEquals("顺丰快递", company.getText().toString());
        assertEquals("待签收", ((TextView) a.findViewById(R.id.tv_status)).getText().toString());
        // btn_second takes the second entry of buttons, so its label comes from the server rather
        // than the layout.
        assertEquals("送件上门", ((TextView) a.findViewById(R.id.btn_second)).getText().toString());
        assertEquals("快递详情通栏", awaitRequest("/migrate/advertising/getAdvertisingNotFromHome.do").param("location"));
        View banner = a.findViewById(R.id.xbanner);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());

        a.findViewById(R.id.btn_first).performClick();
        Backend.Request r = awaitRequest("/migrate/v3/express/operator.do");
        // type is the id of the tapped button, which is 1 for the first entry.
        assertEquals("1", r.param("type"));
        assertEquals("501", r.param("ids"));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        // The broadcast is checked among everything the application sent, so no list screen needs
        // to be open.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "bag_list".equals(i.getAction())));
    }
}
