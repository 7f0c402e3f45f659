/*
 * Opens the bill list of charge type 1 and checks the first-page request, the rows, and that
 * tapping a row opens that bill's detail with its id. The reply marks no next page and holds two
 * bills, newest first.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 某类账单：分页取该类账单，点一条看明细 */
public class MyAccountOneTypeActivityTest extends AppTest {

    @Test
    public void billsOfOneTypeOpenTheirDetail() throws Exception {
        signIn();
        backend.put("GET /migrate/money/billListOfProductTypePage.do", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
                + "{\"id\":11,\"title\":\"10月物业费\",\"moneyText\":\"120.00\",\"allTextColor\":\"#F43531\"},{\"id\":10,\"title\":\"9月物业费\",\"moneyText\":\"120.00\",\"allTextColor\":\"#333333\"}]}}");
        MyAccountOneTypeActivity a = start(MyAccountOneTypeActivity.class, new Intent().putExtra("productTypeId", 1));
        Backend.Request sent = awaitRequest("/migrate/money/billListOfProductTypePage.do");
        // The productTypeId extra is sent as it is, and paging starts at page 1.
        assertEquals("1", sent.param("productTypeId"));
        assertEquals("1", sent.param("pageNum"));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Placing the list in a 4000-pixel-tall box makes both rows real child views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("9月物业费", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // Row 1 holds bill id 10, so the detail must get 10 as id and not the row position.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyAccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10, detail.getIntExtra("id", 0));
    }
}
