/*
 * Walks the sunlight screen. The monthly balance reply fills the income figure and the notice
 * title, and tapping the balance opens the web screen with app and zone parameters appended. The
 * bottom bar opens the neighbour circle and the home screen. The records list loads REPAIR page 1
 * and opens a record's detail by its bizId and bizType. Started intents are popped from the
 * application in the order the taps made them, so each is read before the next tap.
 */
package com.norrotra.aijiatianluo.ui.sunlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.main.HomeActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 阳光物业：本月收支（点开收支公开网页），底栏（邻里、我的），报修等四类记录分页列出，点一条看详情 */
public class SunlightActivityTest extends AppTest {

    @Test
    public void incomeAndExpenseThenTheRecordsOfEachKind() throws Exception {
        signIn();
        // needToShow is true and the month text is 11月. The notice title is that month followed by
        // 收支公开.
        backend.put("GET /migrate/sunshine/balanceOfPublic.do", "{\"code\":\"111111\",\"data\":{\"expend\":\"12,380.00\",\"income\":\"56,200.00\",\"mmm\":\"11月\",\"needToShow\":true,\"url\":\"http://h5.example/b?m=11\"}}");
        // hasNextPage 0 means a single page. The second record's lastProgressInfo is 已派单, which
        // the second row must show.
        backend.put("GET /migrate/sunshine/sunshineData.do", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
                + "{\"images\":[],\"bizType\":\"REPAIR\",\"handleTime\":\"12-16\",\"rate\":\"4.5\",\"bizId\":71,\"lastProgressInfo\":\"已上门\",\"prefixContent\":\"【报修】\",\"content\":\"水管漏水\"},"
                + "{\"images\":[],\"bizType\":\"REPAIR\",\"handleTime\":\"12-12\",\"rate\":\"0\",\"bizId\":73,\"lastProgressInfo\":\"已派单\",\"prefixContent\":\"【报修】\",\"content\":\"电梯按钮失灵\"}]}}");
        SunlightActivity a = start(SunlightActivity.class, new Intent());
        awaitRequest("/migrate/sunshine/balanceOfPublic.do");
        TextView income = a.findViewById(R.id.tv_shouru_money);
        // The text stays empty until the balance reply is handled, so a non-empty text is the
        // signal to go on.
        await(() -> income.getText().length() > 0);
        assertEquals("56,200.00", income.getText().toString());
        assertEquals("11月收支公开", ((TextView) a.findViewById(R.id.tv_notice_income)).getText().toString());
        a.findViewById(R.id.rl_clilc_shou_zhi).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The reply's url already has a query, so apptype and zoneId are appended with &. The zone
        // value 9 comes from no reply registered in this test.
        assertTrue(web.getStringExtra("url").startsWith("http://h5.example/b?m=11&apptype=android&zoneId=9"));
        // Runs queued main-thread work before the next tap.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.line_circle).performClick();
        Intent circle = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NeibCircleActivity.class.getName(), circle.getComponent().getClassName());
        // The same zone is passed to the circle screen as the int extra zid.
        assertEquals(9, circle.getIntExtra("zid", 0));
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.line_home).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted());

        awaitRequest("/migrate/sunshine/sunshineData.do");
        // Checks that some request asked for REPAIR records on page 1, whatever else was
        // requested.
        assertTrue(backend.requests().stream().anyMatch(r -> "REPAIR".equals(r.param("bizType")) && "1".equals(r.param("pageNum"))));
        RecyclerView list = a.findViewById(R.id.list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // A RecyclerView only creates child views once it is laid out, so measure and layout are
        // forced. The 4000 px height leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        TextView content = list.getChildAt(0).findViewById(R.id.tv_sun_content);
        // Each row shows prefixContent and content joined without a space.
        assertEquals("【报修】水管漏水", content.getText().toString());
        assertEquals("已派单", ((TextView) list.getChildAt(1).findViewById(R.id.tv_last_infomation)).getText().toString());
        list.getChildAt(0).findViewById(R.id.ll_click_parent).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnifiedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row passes bizId as the int id and bizType as the type. The detail screen sends this
        // same pair as detailId and detailType.
        assertEquals(71, detail.getIntExtra("id", 0));
        assertEquals("REPAIR", detail.getStringExtra("type"));
    }
}
