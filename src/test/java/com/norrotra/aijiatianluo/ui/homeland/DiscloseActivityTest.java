/*
 * Tests the disclosure form, where pressing the header's right button with no content only toasts
 * a prompt. Confirming the dialog posts title, content, zone and user to publish.do. When a
 * picture has been picked, it is uploaded first, and the file name from the upload reply is posted
 * as imgs. Picked pictures live in the BimHelper instance, which outlives a screen, so each test
 * clears it before use.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;

/** 发布爆料：内容必填，确认后提交；带图片时先上传图片再提交 */
public class DiscloseActivityTest extends AppTest {

    /**
     * Submitting takes two steps: the header's right button opens a confirmation dialog, and its
     * win_sure button sends the post.
     */
    private static void confirm(DiscloseActivity a) {
        a.findViewById(R.id.header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
    }

    @Test
    public void aDisclosureNeedsContentThenIsPosted() throws Exception {
        signIn();
        BimHelper.getInstance().clearBimp();
        backend.put("POST /migrate/protect/publish.do", "{\"code\":\"111111\"}");
        DiscloseActivity a = start(DiscloseActivity.class, new Intent());
        a.findViewById(R.id.header_right).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) a.findViewById(R.id.et_disclose_title)).setText("违停");
        ((EditText) a.findViewById(R.id.content)).setText("楼下有车违停");
        confirm(a);
        Backend.Request r = awaitRequest("/migrate/protect/publish.do");
        assertEquals("楼下有车违停", r.param("content"));
        assertEquals("违停", r.param("title"));
        assertEquals("9", r.param("zoneId"));
        assertEquals("1001", r.param("userId"));
        // No picture was picked, so imgs is left out of the request entirely rather than sent
        // empty.
        assertNull(r.param("imgs"));
        await(() -> "提交成功".equals(toast()));
        assertEquals("提交成功", toast());
    }

    @Test
    public void aPictureIsUploadedBeforeThePost() throws Exception {
        signIn();
        backend.put("POST /migrate/upload/img", "{\"code\":\"111111\",\"data\":\"a1.jpg\"}");
        backend.put("POST /migrate/protect/publish.do", "{\"code\":\"111111\"}");
        // A small real JPEG is written to the temp directory so the screen has a decodable file;
        // the upload later expects a part whose file name starts with small_door.
        File pic = new File(System.getProperty("java.io.tmpdir"), "door.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Built through a controller instead of start so the test can pause and resume the screen
        // after adding the picture, and destroy it at the end.
        ActivityController<DiscloseActivity> c = Robolectric.buildActivity(DiscloseActivity.class, new Intent()).setup();
        DiscloseActivity a = c.get();
        BimHelper.getInstance().clearBimp();
        org.robolectric.Shadows.shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.widget.GridView grid = a.findViewById(R.id.noScrollgridview);
        // Tapping the first grid cell with the needed permissions granted, then adding the path to
        // BimHelper and cycling pause and resume, mimics picking a photo; the resume is what lets
        // the screen see the new entry.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        BimHelper.getInstance().add_drr(pic.getPath());
        c.pause().resume();
        await(() -> BimHelper.getInstance().getSize() > 0);
        ((EditText) a.findViewById(R.id.content)).setText("地库积水");
        confirm(a);
        Backend.Request up = awaitRequest("/migrate/upload/img");
        assertTrue(up.files.toString(), up.files.get(0).startsWith("img=small_door"));
        // The post carries the name returned by the upload reply, which shows the upload finished
        // before publish.do was sent.
        assertEquals("a1.jpg", awaitRequest("/migrate/protect/publish.do").param("imgs"));
        c.pause().stop().destroy();
    }
}
