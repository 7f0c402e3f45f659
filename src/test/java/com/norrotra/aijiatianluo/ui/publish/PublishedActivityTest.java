/*
 * Tests the publish screen in two modes chosen by the type extra: a feed post of type 6, and an
 * appraisal of type 1 that loads the zone's workers. Each check runs when the header button is
 * pressed. The notice helper reads the latest dialog, while the later appraisal checks report
 * through toasts. The image holder is a singleton, so each test clears it first and leftover
 * picked images cannot satisfy the content check.
 */
package com.norrotra.aijiatianluo.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 发布动态（空的不发）和邻里评价（先选类别、内容够长、选了“有具体人员”就要点一位） */
public class PublishedActivityTest extends AppTest {

    private static String notice() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.win_title_more)).getText().toString();
    }

    private static void publish(PublishedActivity a) {
        a.findViewById(R.id.header_right).performClick();
    }

    @Test
    public void aPostNeedsTextThenGoesToTheFeed() throws Exception {
        signIn();
        BimHelper.getInstance().clearBimp();
        backend.put("POST /api/feed_post", "{\"errcode\":0}");
        PublishedActivity a = start(PublishedActivity.class, new Intent().putExtra("type", 6).putExtra("title", "生活呼救").putExtra("hint", "说说"));
        publish(a);
        // With no text and no images, the post is refused with a dialog.
        assertEquals("请输入内容或选择图片", notice());
        ((EditText) a.findViewById(R.id.content)).setText("借梯子");
        publish(a);
        // A post with content needs a confirmation tap before it is sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        // The post carries the text, the type from the intent, and a zone and nick that the intent
        // did not supply.
        Backend.Request r = awaitRequest("/api/feed_post");
        assertEquals("借梯子", r.param("content"));
        assertEquals("6", r.param("type"));
        assertEquals("9", r.param("zone_id"));
        assertEquals("阿三", r.param("nick"));
        await(() -> "发布成功".equals(toast()));
        assertEquals("发布成功", toast());
    }

    @Test
    public void anAppraisalNeedsAnItemLongerTextAndAPickedWorker() throws Exception {
        signIn();
        BimHelper.getInstance().clearBimp();
        backend.put("GET /api/workers", "[{\"id\":41,\"name\":\"钱师傅\",\"avtar\":\"\",\"type\":2},{\"id\":42,\"name\":\"孙阿姨\",\"avtar\":\"\",\"type\":2}]");
        backend.put("POST /api/appraisal_post", "{\"errcode\":0}");
        PublishedActivity a = start(PublishedActivity.class, new Intent().putExtra("type", 1));
        assertEquals("9", awaitRequest("/api/workers").param("zone_id"));
        EditText content = a.findViewById(R.id.content);
        content.setText("打扫得很干净");
        publish(a);
        // The service item is checked first; without one, the notice dialog shows the no-item
        // string.
        assertEquals(a.getString(R.string.notice_no_item), notice());

        a.findViewById(R.id.clean_service).performClick();
        // One character fails the length check, while the six-character text used later passes.
        content.setText("好");
        publish(a);
        assertEquals("内容太简短,请尽量详细一些!", toast());
        content.setText("打扫得很干净");
        // Choosing the specific-person option makes choosing a worker mandatory.
        a.findViewById(R.id.tv_you).performClick();
        publish(a);
        assertEquals("请选择具体人员", toast());

        GridView workers = a.findViewById(R.id.gallery);
        await(() -> workers.getAdapter() != null && workers.getAdapter().getCount() == 2);
        // Position 1 is the second worker, so the eid sent below is 42.
        workers.performItemClick(null, 1, 1);
        publish(a);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.win_sure).performClick();
        Backend.Request r = awaitRequest("/api/appraisal_post");
        // The clean-service button maps to the item name sent in the form.
        assertEquals("清洁", r.param("item"));
        assertEquals("42", r.param("eid"));
        assertEquals("1", r.param("type"));
        assertEquals("301", r.param("house_id"));
        // The appraisal goes to its own endpoint and never to the feed.
        assertNull(backend.find("/api/feed_post"));
    }
}
