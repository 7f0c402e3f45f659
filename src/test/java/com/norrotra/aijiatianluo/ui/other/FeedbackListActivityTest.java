/*
 * Checks the feedback form: a four-character text is refused with a toast and sends nothing, while
 * a six-character text posts content, uid, type 1 and the device id, after which the screen
 * finishes and shows a thank-you toast.
 */
package com.norrotra.aijiatianluo.ui.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 意见建议：少于 5 个字提示，够了就提交并关闭 */
public class FeedbackListActivityTest extends AppTest {

    @Test
    public void sendsFeedbackOfFiveOrMoreCharacters() throws Exception {
        signIn();
        // the home screen asks for the phone state at start; the phone's device id is sent
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fixed device id is set through the shadow so the device_id parameter can be compared
        // exactly.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        backend.put("POST /api/feedback", "{\"errcode\":0}");
        FeedbackListActivity a = start(FeedbackListActivity.class, new Intent().putExtra("uid", 1001));
        EditText text = a.findViewById(R.id.etx_desc);
        // Four characters, one below the five-character minimum.
        text.setText("很好很好");
        a.findViewById(R.id.button).performClick();
        assertEquals("意见内容至少5个字", toast());
        // No feedback request was recorded for the short text.
        assertNull(backend.find("/api/feedback"));
        // Six characters, enough to submit.
        text.setText("小区环境很好");
        a.findViewById(R.id.button).performClick();
        Backend.Request r = awaitRequest("/api/feedback");
        assertEquals("小区环境很好", r.param("content"));
        assertEquals("1001", r.param("uid"));
        assertEquals("1", r.param("type"));
        assertEquals("860000000000001", r.param("device_id"));
        // The thank-you toast is checked only after the screen has started finishing following the
        // response.
        await(a::isFinishing);
        assertEquals("谢谢您的意见，我们一定积极改正！", toast());
    }
}
