/*
 * Drives the report flow from the type list through the release form, using backend replies
 * registered by method and path. The chosen type is handed to the form as an extra. An empty form
 * is refused without a request, and a confirmed post closes the type list. Two further tests cover
 * failed replies: a post reply that is not JSON shows the network toast and keeps the form open,
 * and a type reply with no data leaves the list without an adapter. Each test signs in and
 * registers replies before starting a screen, because the screens request as soon as they start.
 */
package com.norrotra.aijiatianluo.ui.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 报事：选类型后填写（空的不发），确认发布后两个页面都关闭 */
public class ReportActivityTest extends AppTest {

    @Test
    public void aTypeIsChosenThenTheReportIsPostedAndBothScreensClose() throws Exception {
        signIn();
        // BimHelper is reached through getInstance, so its state outlives a single test. It is
        // cleared here because the empty-form check below accepts photos in place of text and must
        // not see leftover picks.
        BimHelper.getInstance().clearBimp();
        // Two types are offered. The second row shows 环境卫生 and carries value "2", which the
        // type-extra assertion expects.
        backend.put("GET /migrate/postThing/contentType.do", "{\"code\":\"111111\",\"data\":[{\"value\":\"1\",\"text\":\"公共设施损坏\"},"
                + "{\"value\":\"2\",\"text\":\"环境卫生\"}]}");
        backend.put("POST /migrate/postThing/launchForHold.do", "{\"code\":\"111111\"}");
        ReportActivity types = start(ReportActivity.class, new Intent());
        awaitRequest("/migrate/postThing/contentType.do");
        ListView list = types.findViewById(R.id.pts_list);
        // The list gets its adapter only after the reply is parsed, so the test waits until the
        // adapter exists and holds both types.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Position 1 is the second type, so the started intent carries its value "2" as the type
        // extra.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2", next.getStringExtra("type"));

        // The form is started by hand from the captured intent, because the test environment
        // records activity starts without launching them.
        ReleaseReportActivity a = start(ReleaseReportActivity.class, next);
        // The hint is prefixed with the chosen type's text between # signs.
        assertTrue(((EditText) a.findViewById(R.id.content)).getHint().toString().startsWith("#环境卫生#"));
        a.findViewById(R.id.header_right).performClick();
        // With no text and no photos the post is refused with a toast, and find returning null
        // shows that no request went out.
        assertEquals("请输入内容或选择照片", toast());
        assertNull(backend.find("/migrate/postThing/launchForHold.do"));
        ((EditText) a.findViewById(R.id.content)).setText("垃圾桶满了");
        a.findViewById(R.id.header_right).performClick();
        // The post only goes out after the win_sure button of the confirm dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        Backend.Request r = awaitRequest("/migrate/postThing/launchForHold.do");
        assertEquals("2", r.param("contentType"));
        assertEquals("垃圾桶满了", r.param("content"));
        // The check is on the list screen, not the form: a successful post also closes the screen
        // that started the form. The close follows the reply, hence the wait.
        await(types::isFinishing);
        assertTrue(types.isFinishing());
        assertEquals("提交成功", toast());
    }

    @Test
    public void aReplyThatIsNoJsonKeepsTheReportOpen() throws Exception {
        signIn();
        // A body that is not JSON, such as an HTML error page, must end in the generic network
        // toast.
        backend.put("POST /migrate/postThing/launchForHold.do", "<html>502</html>");
        ReleaseReportActivity a = start(ReleaseReportActivity.class, new Intent().putExtra("type", "2"));
        ((EditText) a.findViewById(R.id.content)).setText("垃圾桶满了");
        a.findViewById(R.id.header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        awaitRequest("/migrate/postThing/launchForHold.do");
        await(() -> "网络出错,稍后再试!".equals(toast()));
        assertEquals("网络出错,稍后再试!", toast());
        // The form stays open after a failed post.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aReplyWithoutTypesLeavesTheListBlank() throws Exception {
        signIn();
        // The reply succeeds by code but carries no data field.
        backend.put("GET /migrate/postThing/contentType.do", "{\"code\":\"111111\"}");
        // No adapter ever appears, so the test waits on the request queue instead. The one-element
        // array lets the lambda set a flag through an effectively final local.
        boolean[] answered = {false};
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> answered[0] = true);
        ReportActivity types = start(ReportActivity.class, new Intent());
        await(() -> answered[0]);
        assertTrue(answered[0]);
        // Missing data leaves the adapter unset rather than empty, and the screen does not close.
        assertNull(((ListView) types.findViewById(R.id.pts_list)).getAdapter());
        assertFalse(types.isFinishing());
    }
}
