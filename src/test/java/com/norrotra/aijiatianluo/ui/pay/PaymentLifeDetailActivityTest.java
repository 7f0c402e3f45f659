/*
 * Checks that the bill-pack detail screen asks for the details of the pack passed in the intent
 * and shows them in groups. The test stubs the detail endpoint, starts the activity with a pack
 * entity and checks the outgoing query. It then lays the list out by hand and reads its rows,
 * because a ListView creates its child rows only during layout.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.BillPackOfProductListEntity;

import org.junit.Test;

import stubs.backend.Backend;

/** 账单包明细：按账单包查明细，按收费类型分组，组头带合计 */
public class PaymentLifeDetailActivityTest extends AppTest {

    @Test
    public void billPackDetailIsGroupedByChargeType() throws Exception {
        signIn();
        // There are two groups with three bills in all: the first group totals 100, and the second
        // totals 20 from 12 and 8.
        backend.put("GET /migrate/money/detailOfProductBillPack.do", "{\"code\":\"111111\",\"data\":{\"title\":\"10月物业费\",\"billConcludeOfPackList\":["
                + "{\"productTypeName\":\"物业服务费\",\"totalMoney\":100,\"billList\":[{\"title\":\"服务费\",\"money\":100}]},"
                + "{\"productTypeName\":\"公摊\",\"totalMoney\":20,\"billList\":[{\"title\":\"照明\",\"money\":12},{\"title\":\"供水\",\"money\":8}]}]}}");
        BillPackOfProductListEntity bill = new BillPackOfProductListEntity();
        bill.setBizId(71);
        bill.setBillIdStr("11");
        bill.setTitle("10月 物业费");
        PaymentLifeDetailActivity a = start(PaymentLifeDetailActivity.class, new Intent().putExtra("entity", bill));
        Backend.Request sent = awaitRequest("/migrate/money/detailOfProductBillPack.do");
        assertEquals("71", sent.param("bizId"));
        // The entity title, which has a space, is sent as parentTitle. The screen title checked
        // below comes from the response title, which has no space, so the two sources can be told
        // apart.
        assertEquals("10月 物业费", sent.param("parentTitle"));
        assertEquals("11", sent.param("billIdStr"));
        ListView list = a.findViewById(R.id.lv_charge_list);
        // Seven rows for two group headers and three bills means the adapter adds two more rows.
        // The second group's header is child 3 and its first bill is child 4.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        assertEquals("10月物业费", ((TextView) a.findViewById(R.id.tv_charge_title)).getText().toString());
        list.measure(0, 0);
        // A 4000-pixel-tall layout is enough for all seven rows to become children.
        list.layout(0, 0, 1080, 4000);
        assertEquals("公摊", ((TextView) list.getChildAt(3).findViewById(R.id.tv_detail_title)).getText().toString());
        // The bill amount 12 is shown with two decimals as 12.00.
        assertEquals("12.00", ((TextView) list.getChildAt(4).findViewById(R.id.tv_value)).getText().toString());
    }
}
