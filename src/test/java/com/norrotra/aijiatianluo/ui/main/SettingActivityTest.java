/*
 * Checks the settings screen. The version row checks the served version and toasts soft_update_no,
 * and the other rows open the about screen, the feedback list and a web page titled 社区公约. Signing
 * out goes through a confirm dialog. It then calls logout with the uid, resets the stored user to
 * uid 0 and status 3, empties the push channel set, opens login and finishes. channels() reads
 * that push channel set.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.ui.other.FeedbackListActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/** 设置：检查更新、关于、意见反馈、社区公约；退出登录退订全部推送频道并回到登录页 */
public class SettingActivityTest extends AppTest {

    /**
     * Reads the string set stored under "channels" in the avoscloud_push preferences, or an empty
     * set when there is none.
     */
    private static Set<String> channels() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("avoscloud_push", Context.MODE_PRIVATE)
                .getStringSet("channels", Collections.<String>emptySet());
    }

    @Test
    public void rowsOpenTheirPagesAndTheVersionCheckSaysUpToDate() throws Exception {
        signIn();
        // The served version 1.4.6 is the same as the label on the about screen, and the check is
        // expected to answer with soft_update_no.
        backend.put("GET /api/version", "[{\"aversion\":\"1.4.6\",\"versionCode\":134,\"android_url\":\"\",\"android_desc\":\"\",\"enforce\":0}]");
        SettingActivity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.li_version).performClick();
        await(() -> ShadowToast.showedToast(settings.getString(R.string.soft_update_no)));
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.soft_update_no)));
        settings.findViewById(R.id.li_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted());
        settings.findViewById(R.id.li_feedback).performClick();
        assertEquals(FeedbackListActivity.class.getName(), nextStarted());
        settings.findViewById(R.id.li_shequ_gongyue).performClick();
        // Reads the launch recorded by the activity itself, because the extras are needed as well
        // as the class.
        Intent pact = org.robolectric.Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), pact.getComponent().getClassName());
        assertEquals("社区公约", pact.getStringExtra("title"));
    }

    @Test
    public void signingOutLeavesEveryPushChannelAndReturnsToLogin() throws Exception {
        signIn();
        // the channels the home screen subscribes a signed-in resident to
        Robolectric.buildActivity(MainActivityNew2.class).setup();
        // Five channels for uid 1001, zone 9 and house 301: public, household by uid, zone, house
        // info, and zone combined with house.
        assertEquals(new TreeSet<>(Arrays.asList("AJ_PUBLIC", "AJ_HOUSEHOLD_1001", "AJ_ZONE_9", "AJ_HOUSE_INFO_301", "AJ_ZONE_9_301")), channels());
        backend.put("GET /api/logout", "{\"errcode\":0}");
        SettingActivity settings = start(SettingActivity.class, null);
        // Drains any launch recorded earlier, so the final check sees only the one made after
        // signing out.
        nextStarted();
        settings.findViewById(R.id.btn_signout).performClick();
        // The dialog title is 确认退出 followed by the app name.
        assertEquals("确认退出" + settings.getString(R.string.app_name),
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.win_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        // The logout request carries the signed-in uid.
        assertEquals("1001", awaitRequest("/api/logout").param("uid"));
        // Sign-out finishes asynchronously; uid 0 with status 3 is the same signed-out state the
        // dashboard tests start from.
        await(() -> AppConfig.getInstance().getUid() == 0);
        assertEquals(0, AppConfig.getInstance().getUid());
        assertEquals(3, AppConfig.getInstance().getStatus());
        // Signing out leaves every channel, so the stored set ends up empty.
        assertTrue(channels().isEmpty());
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertTrue(settings.isFinishing());
    }
}
