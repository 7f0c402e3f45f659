/*
 * Walks through the first-time profile form. Saving without an avatar, and then without a nick, is
 * refused with toasts. A cropped image written to the cache dir is passed to onPhotoCropped, which
 * uploads it and then calls updateUserImg with the file name from the upload response. A save with
 * nick and job posts feed_my_brief, finishes the screen and stores the nick locally.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;

/** 首次填写邻里圈资料：必须先传头像、再填昵称；新头像交给 updateUserImg，保存后存入本地 */
public class NeibMsgSetFirstActivityTest extends AppTest {

    @Test
    public void firstProfileNeedsANewAvatarAndANick() throws Exception {
        signIn();
        backend.put("POST /migrate/upload/img", "{\"code\":\"111111\",\"msg\":\"ok\",\"data\":[{\"file\":\"upload1.png\"}]}");
        backend.put("GET /migrate/home/updateUserImg", "{\"code\":\"111111\",\"msg\":\"ok\"}");
        backend.put("POST /api/feed_my_brief", "{\"status\":1}");
        NeibMsgSetFirstActivity a = start(NeibMsgSetFirstActivity.class, new Intent().putExtra("uid", 1001));
        a.findViewById(R.id.header_right).performClick();
        assertEquals("请上传头像", toast());

        // A real 4x4 PNG is written so the crop callback receives a readable image file.
        File crop = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.onPhotoCropped(Uri.fromFile(crop));
        // The upload is multipart with the field img, and the file name from the response's first
        // data entry, upload1.png, becomes updateUserImg's img parameter.
        assertTrue(awaitRequest("/migrate/upload/img").files.get(0).startsWith("img="));
        assertEquals("upload1.png", awaitRequest("/migrate/home/updateUserImg").param("img"));
        await(() -> "修改头像成功".equals(toast()));

        // With the avatar set, saving is still refused until a nick is entered.
        a.findViewById(R.id.header_right).performClick();
        assertEquals("请输入昵称", toast());
        ((EditText) a.findViewById(R.id.tv_nick)).setText("三哥");
        ((EditText) a.findViewById(R.id.tv_post)).setText("教师");
        a.findViewById(R.id.header_right).performClick();
        Backend.Request r = awaitRequest("/api/feed_my_brief");
        assertEquals("三哥", r.param("nick"));
        assertEquals("教师", r.param("job"));
        await(a::isFinishing);
        // The success toast and the stored nick are checked only after the screen has started
        // finishing, which happens after the save response.
        assertEquals("资料填写成功", toast());
        assertEquals("三哥", AppConfig.getInstance().getKeyValue("nick"));
    }
}
