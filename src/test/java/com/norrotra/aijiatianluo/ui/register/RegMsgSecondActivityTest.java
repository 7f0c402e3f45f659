/*
 * Checks the recertify path of RegMsgSecondActivity for a signed-in user with status 0. The test
 * waits for the city list and for the city spinner to leave position 0, then taps next. It expects
 * init_castatus_block with the stored zone and house, a closed screen, a toast, status 1, and an
 * address built from the zone name, building and door.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;

import stubs.backend.Backend;

/** 旧的认证小区页（无代码打开）：认证不通过的用户按存下的小区和房号重新提交，成功后存下并关闭 */
public class RegMsgSecondActivityTest extends AppTest {

    @Test
    public void recertifiesWithTheStoredHouseAndSavesIt() throws Exception {
        backend.put("GET /api/city_list", "[{\"city\":\"杭州\"}]");
        backend.put("GET /api/init_castatus_block", "{}");
        signIn();
        AppConfig.getInstance().setKeyValue("status", 0);
        RegMsgSecondActivity a = start(RegMsgSecondActivity.class, new Intent().putExtra("mobile", "13800000000"));
        awaitRequest("/api/city_list");
        // Tapping next is held back until the screen itself has moved the city spinner past
        // position 0 after the list arrives.
        await(() -> ((Spinner) a.findViewById(R.id.sp_city)).getSelectedItemPosition() > 0);
        a.findViewById(R.id.btn_next).performClick();
        Backend.Request r = awaitRequest("/api/init_castatus_block");
        assertEquals("9", r.param("zone_id"));
        assertEquals("301", r.param("house_id"));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("提交成功，请耐心等待", toast());
        assertEquals(1, AppConfig.getInstance().getStatus());
        // The saved address joins zone name, building and door without the unit, unlike the house
        // label on the new page.
        assertEquals("田螺苑2幢101", AppConfig.getInstance().getAddress());
    }
}
