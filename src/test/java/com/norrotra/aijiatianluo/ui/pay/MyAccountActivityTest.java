/*
 * Checks the bill overview screen: one row for each charge type from billGroupByProductType.do,
 * plus a last row for the fee rules, so two groups give three rows. Tapping a group opens that
 * type's bills with the group's id as productTypeId, tapping the rule row opens a web page, and
 * the header's right button opens the payment screen.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 账单记录：按收费类型分组，末行收费规则；点组看该类账单，点规则开网页；去缴费 */
public class MyAccountActivityTest extends AppTest {

    @Test
    public void billsGroupedByTypeWithTheRuleRow() throws Exception {
        signIn();
        backend.put("GET /migrate/money/billGroupByProductType.do", "{\"code\":\"111111\",\"data\":{\"ruleUrl\":\"http://h5.example/rule\",\"billGroupByProductTypeList\":["
                + "{\"id\":1,\"title\":\"物业费\",\"moneyText\":\"待缴 360.00\",\"allTextColor\":\"#F43531\"},{\"id\":2,\"title\":\"停车管理费\",\"moneyText\":\"待缴 100.00\",\"allTextColor\":\"#333333\"}]}}");
        MyAccountActivity a = start(MyAccountActivity.class, new Intent());
        awaitRequest("/migrate/money/billGroupByProductType.do");
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The list is measured and placed in a tall box so all three rows exist as child views
        // that can be read and clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("停车管理费", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        // Row 1 is the second group, whose id is 2, so 2 must arrive as productTypeId.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent one = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyAccountOneTypeActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(2, one.getIntExtra("productTypeId", 0));
        // Row 2 comes after the two groups, so it is the rule row built from ruleUrl.
        list.performItemClick(list.getChildAt(2), 2, 2);
        assertEquals(MainWebViewActivity.class.getName(), nextStarted());
        a.findViewById(R.id.header_right).performClick();
        assertEquals(PaymentLifeActivityNew.class.getName(), nextStarted());
    }
}
