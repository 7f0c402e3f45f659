/*
 * Loads the rent and sale settings for space 501, edits the rent remark, saves, and follows the
 * result into the summary screen. Dates arrive with dots but must be shown and sent with dashes,
 * and the 是/否 flags must be sent as 1 and 0. After saving, the settings screen must close itself
 * and start the summary, which shows the saved values and closes on its own finish button.
 */
package com.norrotra.aijiatianluo.ui.park;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 出租出售设置：读出当前设置，保存后打开设置结果页 */
public class ParkSetingActivityTest extends AppTest {

    @Test
    public void settingsAreSavedAndSummed() throws Exception {
        signIn();
        backend.put("GET /migrate/parking/rentSell.do", "{\"code\":\"111111\",\"data\":{\"startTime\":\"2027.01.01\",\"endTime\":\"2027.12.31\",\"canRent\":\"是\",\"canSell\":\"否\",\"rentRemark\":\"小型车\",\"sellRemark\":\"\"}}");
        backend.put("POST /migrate/parking/rentSellSaveAJ.do", "{\"code\":\"111111\",\"msg\":\"ok\"}");
        ParkSetingActivity a = start(ParkSetingActivity.class, new Intent().putExtra("parkId", 501));
        assertEquals("501", awaitRequest("/migrate/parking/rentSell.do").param("id"));
        TextView end = a.findViewById(R.id.tv_endtime);
        await(() -> end.getText().length() > 0);
        // The reply's 2027.12.31 is shown as 2027-12-31.
        assertEquals("2027-12-31", end.getText().toString());
        ((EditText) a.findViewById(R.id.et_content)).setText("仅限小型车");
        a.findViewById(R.id.btn_finsh).performClick();
        // The save request comes first; the screen is then expected to finish and start the
        // summary.
        Backend.Request saved = awaitRequest("/migrate/parking/rentSellSaveAJ.do");
        // canRent 是 goes out as 1 and canSell 否 as 0, and the startTime 2027.01.01 goes out as
        // 2027-01-01.
        assertEquals("1", saved.param("canRent"));
        assertEquals("0", saved.param("canSell"));
        assertEquals("2027-01-01", saved.param("startTime"));
        assertEquals("仅限小型车", saved.param("rentRemark"));
        await(a::isFinishing);
        Intent done = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParkSettingFinshActivity.class.getName(), done.getComponent().getClassName());

        // The summary is started with the very intent the settings screen sent, so its extras are
        // exactly what was passed on.
        ParkSettingFinshActivity summary = start(ParkSettingFinshActivity.class, done);
        assertEquals("是", ((TextView) summary.findViewById(R.id.tv_isrent)).getText().toString());
        assertEquals("仅限小型车", ((TextView) summary.findViewById(R.id.tv_rentRemark)).getText().toString());
        summary.findViewById(R.id.btn_finsh).performClick();
        assertEquals(true, summary.isFinishing());
    }
}
