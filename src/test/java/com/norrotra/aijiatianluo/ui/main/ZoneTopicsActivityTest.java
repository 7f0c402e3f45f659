/*
 * Tests the zone topic list: with type=SUBJECT the same notification.do endpoint fills the list,
 * and a tap opens the web page with the item's content as its title. Once the uid is reset to 0, a
 * tap goes to the login screen instead.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.SecondMainEntity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;

import org.junit.Test;

/** 小区专题：notification.do?type=SUBJECT 的列表，点一条打开网页；未登录先去登录 */
public class ZoneTopicsActivityTest extends AppTest {

    @Test
    public void subjectsListAndOpenInTheWebPage() throws Exception {
        signIn();
        backend.put("GET /migrate/consumerHome/notification.do?type=SUBJECT", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"data\":["
                + "{\"content\":\"垃圾分类\",\"notificationUrl\":\"http://h5.example/s?id=3\"},"
                + "{\"content\":\"消防安全\",\"notificationUrl\":\"http://h5.example/s?id=4\"}]}}");
        ZoneTopicsActivity subjects = start(ZoneTopicsActivity.class, null);
        ListView list = subjects.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ListAdapter rows = list.getAdapter();
        // Adapter items are SecondMainEntity objects in server order, so index 1 is the second
        // topic.
        assertEquals("消防安全", ((SecondMainEntity) rows.getItem(1)).getContent());
        list.performItemClick(rows.getView(0, null, list), 0, 0);
        Intent web = shadowOf(subjects).getNextStartedActivity();
        assertEquals("垃圾分类", web.getStringExtra("title"));
        // Only the start of the url is checked, up to the zone parameters appended to the topic's
        // own query.
        assertEquals(true, web.getStringExtra("url").startsWith("http://h5.example/s?id=3&zoneId=9&zoneName="));

        // Uid 0 counts as signed out for the tap, even though the list was loaded signed in.
        com.norrotra.aijiatianluo.common.AppConfig.getInstance().setUid(0);
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        assertEquals(LoginActivity.class.getName(), shadowOf(subjects).getNextStartedActivity().getComponent().getClassName());
    }
}
