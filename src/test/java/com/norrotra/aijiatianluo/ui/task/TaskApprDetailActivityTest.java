/*
 * Checks that the rating detail screen sends its tid extra as the id parameter and shows the vote
 * and note from the reply.
 */
package com.norrotra.aijiatianluo.ui.task;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 评价详情：显示评价和意见 */
public class TaskApprDetailActivityTest extends AppTest {

    @Test
    public void showsTheRating() throws Exception {
        signIn();
        // The reply is a bare JSON array, and its first element holds the vote and note.
        backend.put("GET /api/task_detail", "[{\"vote\":\"好\",\"note\":\"很准时\"}]");
        TaskApprDetailActivity a = start(TaskApprDetailActivity.class, new Intent().putExtra("tid", 67));
        assertEquals("67", awaitRequest("/api/task_detail").param("id"));
        TextView note = a.findViewById(R.id.tv_content);
        await(() -> note.getText().length() > 0);
        assertEquals("很准时", note.getText().toString());
        assertEquals("好", ((TextView) a.findViewById(R.id.tv_vote)).getText().toString());
    }
}
