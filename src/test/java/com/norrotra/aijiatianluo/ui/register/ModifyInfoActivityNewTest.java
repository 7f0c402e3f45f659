/*
 * Covers the account-info screen in three flows. With status 0 it loads the user by the uid extra
 * and a separate refusal reason, and its button moves to the second registration step with the
 * mobile from that reply. Tapping the avatar row and then the album option asks for content for a
 * result. A real PNG in the cache is returned, then cropped and uploaded, and the returned file
 * name is sent as the new image and stored. Tapping the nick row opens the single-field editor for
 * a result and shows the value it returns.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.ui.photocropper.CropHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;

/** 认证信息：认证不通过时从 user 取资料并显示原因；头像经相册、裁剪、上传、updateUserImg；昵称交给 ModifyDetailActivity */
public class ModifyInfoActivityNewTest extends AppTest {

    /**
     * Reads the text of a TextView by id from any activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void refusedCertificationShowsTheServersDataAndReason() throws Exception {
        backend.put("POST /api/user", "[{\"mobile\":\"13800000000\",\"name\":\"张三\",\"city\":\"杭州\",\"nick\":\"阿三\","
                + "\"z_name\":\"田螺苑\",\"address\":\"田螺苑2幢1单元101室\",\"type\":2,\"ca_status\":0}]");
        backend.put("GET /migrate/householdV2/notPassAuthenticationReason", "{\"code\":\"111111\",\"data\":{\"reason\":\"房号不符\"}}");
        signIn();
        // Status 0 is the refused state, which the reason request belongs to.
        ModifyInfoActivityNew a = start(ModifyInfoActivityNew.class, new Intent().putExtra("uid", 1001).putExtra("status", 0));
        assertEquals("1001", awaitRequest("/api/user").param("id"));
        // The reason arrives from a second request, so the test waits for it before checking the
        // other fields.
        await(() -> text(a, R.id.tv_failure_reason).equals("房号不符"));
        assertEquals("房号不符", text(a, R.id.tv_failure_reason));
        assertEquals("认证不通过", text(a, R.id.tv_c_status));
        // The house text is the address with its leading zone name removed.
        assertEquals("2幢1单元101室", text(a, R.id.tv_house));
        assertEquals("阿三", text(a, R.id.tv_nick));

        a.findViewById(R.id.button).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegMsgSecondActivityNew.class.getName(), next.getComponent().getClassName());
        // The mobile passed on is the one from the user reply.
        assertEquals("13800000000", next.getStringExtra("mobile"));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSaved() throws Exception {
        backend.put("POST /migrate/upload/img", "{\"code\":\"111111\",\"data\":[{\"file\":\"head1.png\"}]}");
        backend.put("GET /migrate/home/updateUserImg", "{\"code\":\"111111\",\"msg\":\"ok\"}");
        signIn();
        ModifyInfoActivityNew a = start(ModifyInfoActivityNew.class, new Intent().putExtra("uid", 1001).putExtra("status", 2));
        a.findViewById(R.id.li_head).performClick();
        // tv_left in the choice dialog is the album option, which sends a GET_CONTENT request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The request code must be the gallery-crop code so that the result goes on to cropping.
        assertEquals(CropHelper.getGalleryCode_Crop(), pick.requestCode);

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picked Uri must point at a readable image, so a 300 by 400 PNG is written to the
            // cache first.
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult finds the pending request by its intent and delivers RESULT_OK with the
        // file's Uri.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Backend.Request upload = awaitRequest("/migrate/upload/img");
        // Exactly one file is uploaded.
        assertEquals(1, upload.files.size());
        // The file name from the upload reply becomes the img parameter.
        assertEquals("head1.png", awaitRequest("/migrate/home/updateUserImg").param("img"));
        await(() -> "修改头像成功".equals(toast()));
        assertEquals("修改头像成功", toast());
        // The stored head URL ends with the uploaded name under /img/.
        assertTrue(AppConfig.getInstance().getHeadImg_url().endsWith("/img/head1.png"));
    }

    @Test
    public void theNickIsEditedOnItsOwnScreenAndShownOnReturn() throws Exception {
        signIn();
        ModifyInfoActivityNew a = start(ModifyInfoActivityNew.class, new Intent().putExtra("uid", 1001).putExtra("status", 2));
        a.findViewById(R.id.li_nick).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ModifyDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        // Request code 8 matches the result code that ModifyDetailActivity sets on success in its
        // own test.
        assertEquals(8, edit.requestCode);
        assertEquals("nick", edit.intent.getStringExtra("type"));
        assertEquals("feed_my_brief", edit.intent.getStringExtra("url"));
        // Passing 8 as the result code imitates that screen's success. The new nick then shows on
        // the row and is saved to the config.
        shadowOf(a).receiveResult(edit.intent, 8, new Intent().putExtra("value", "三哥"));
        assertEquals("三哥", text(a, R.id.tv_nick));
        assertEquals("三哥", AppConfig.getInstance().getKeyValue("nick"));
    }
}
