/*
 * Tests the zone notice list against the stub backend: a signed-in user opens
 * ZoneAnnouncementActivity, which requests notification.do with type NOTICE and page 1 and fills
 * pts_list. A tapped row opens a web page whose url carries the user's zone, id, house and token.
 * A reply with an empty list shows the empty view instead.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;

/** 小区公告：notification.do?type=NOTICE 的列表，点一条打开带用户参数的网页；没有公告时说“没有相关公告” */
public class ZoneAnnouncementActivityTest extends AppTest {

    /**
     * Only requests whose query carries type=NOTICE get these replies.
     */
    private static final String PATH = "GET /migrate/consumerHome/notification.do?type=NOTICE";

    @Test
    public void noticesListAndOpenInTheWebPage() throws Exception {
        signIn();
        AppConfig.getInstance().setZoneName("田螺苑");
        // Code 111111 is the success reply; the two notices become two rows in server order.
        backend.put(PATH, "{\"code\":\"111111\",\"data\":{\"hasNextPage\":0,\"pageNum\":1,\"data\":["
                + "{\"content\":\"电梯年检\",\"remark\":\"2天前\",\"pv\":56,\"notificationUrl\":\"http://h5.example/n?id=8\"},"
                + "{\"content\":\"绿化修剪\",\"remark\":\"5天前\",\"pv\":31,\"notificationUrl\":\"http://h5.example/n?id=9\"}]}}");
        ZoneAnnouncementActivity notices = start(ZoneAnnouncementActivity.class, null);
        ListView list = notices.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("1", backend.find("/migrate/consumerHome/notification.do").param("pageNum"));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("绿化修剪", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        // The count field shows the pv value, 31 for the second notice.
        assertEquals("31", ((TextView) row.findViewById(R.id.txt_count)).getText().toString());
        list.performItemClick(row, 1, 1);
        Intent web = shadowOf(notices).getNextStartedActivity();
        // The user's parameters are joined on with & because notificationUrl already has a query
        // (?id=9); zoneName comes from setZoneName above and the rest from signIn.
        assertEquals("http://h5.example/n?id=9&zoneId=9&zoneName=田螺苑&userId=1001&houseInfoId=301&token=tok1001", web.getStringExtra("url"));
        assertEquals("绿化修剪", web.getStringExtra("title"));
    }

    @Test
    public void noNoticesSaysSo() throws Exception {
        signIn();
        backend.put(PATH, "{\"code\":\"111111\",\"data\":{\"hasNextPage\":0,\"pageNum\":1,\"data\":[]}}");
        ZoneAnnouncementActivity notices = start(ZoneAnnouncementActivity.class, null);
        View empty = notices.findViewById(R.id.li_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("没有相关公告", ((TextView) notices.findViewById(R.id.tv_empty_title)).getText().toString());
    }
}
