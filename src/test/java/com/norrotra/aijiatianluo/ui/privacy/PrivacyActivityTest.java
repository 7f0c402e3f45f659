/*
 * Covers the privacy screen loading its two setting rows and saving a choice from the wheel popup,
 * and also the case where loading fails. Each loaded entry carries its label, its current value
 * and a list of buttons. Choosing a wheel index sends that button's id with the row's type, and
 * after a successful save the row shows the chosen value.
 */
package com.norrotra.aijiatianluo.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.pickerview.lib.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 隐私设置：私信和快递两行，点行选一项后提交设置 */
public class PrivacyActivityTest extends AppTest {

    @Test
    public void bothRowsFillAndAPickIsSaved() throws Exception {
        signIn();
        // The first entry fills the private-message row and the second fills the parcel row. The
        // ids skip 2, so the request below must send the button id, not the wheel index.
        backend.put("GET /migrate/security/current.do", "{\"code\":\"111111\",\"data\":["
                + "{\"text\":\"谁可以给我发私信\",\"value\":\"所有人\",\"buttons\":[{\"id\":1,\"value\":\"所有人\"},{\"id\":3,\"value\":\"不允许\"}]},"
                + "{\"text\":\"快递代收\",\"value\":\"允许\",\"buttons\":[{\"id\":4,\"value\":\"允许\"},{\"id\":5,\"value\":\"不允许\"}]}]}");
        backend.put("POST /migrate/security/set.do", "{\"code\":\"111111\",\"data\":1}");
        PrivacyActivity a = start(PrivacyActivity.class, new Intent());
        awaitRequest("/migrate/security/current.do");
        TextView chat = a.findViewById(R.id.tv_private_content);
        await(() -> chat.getText().length() > 0);
        assertEquals("所有人", chat.getText().toString());
        assertEquals("谁可以给我发私信", ((TextView) a.findViewById(R.id.tv_private_title)).getText().toString());
        // The parcel row is visible and shows its current value.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_bag_click).getVisibility());
        assertEquals("允许", ((TextView) a.findViewById(R.id.tv_bag_content)).getText().toString());

        a.findViewById(R.id.rl_private_letter).performClick();
        // The picker is a PopupWindow, found as the latest popup on the application shadow.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.options1)).setCurrentItem(1);
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        Backend.Request r = awaitRequest("/migrate/security/set.do");
        assertEquals("CHAT", r.param("type"));
        assertEquals("3", r.param("id"));
        await(() -> "设置成功".equals(toast()));
        assertEquals("设置成功", toast());
        // The row text changes to the chosen value after the save succeeds.
        assertEquals("不允许", chat.getText().toString());
    }

    @Test
    public void theLetterRowDoesNotOpenWhenSettingsFailedToLoad() throws Exception {
        signIn();
        // With no stub for the settings endpoint, the load ends in the server-error toast.
        PrivacyActivity a = start(PrivacyActivity.class, new Intent());
        await(() -> "服务器开小差".equals(toast()));
        // Without loaded options, a click on the row must not open a picker. The null check holds
        // only because no popup has been shown in this test.
        a.findViewById(R.id.rl_private_letter).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
