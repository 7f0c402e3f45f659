/*
 * Opens the pass screen with a code and an id. It checks that the detail is fetched by id, then
 * that the code, the visitor line and a QR drawable appear. It then saves the image and tries to
 * share it. Each step waits, because the fetch, the save and the share all finish asynchronously.
 */
package com.norrotra.aijiatianluo.ui.through;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 通行证：取通行码画二维码，显示访客信息；保存到相册；发送时选短信（这里没有客户端） */
public class ThroughCodeActivityTest extends AppTest {

    @Test
    public void showsThePassSavesAndSendsIt() throws Exception {
        signIn();
        backend.put("GET /migrate/accessManage/uniqueAccessDetail.do", "{\"code\":\"111111\",\"data\":{\"code\":\"839215\","
                + "\"accessTime\":\"2026/12/18\",\"leader\":\"李四\",\"num\":2,\"car\":1,\"houseInfo\":{\"build_num\":2,\"house_num\":3,\"door_num\":101}}}");
        ThroughCodeActivity a = start(ThroughCodeActivity.class, new Intent().putExtra("code", "839215").putExtra("id", 51));
        // The detail request is keyed by the id extra, sent as the string 51.
        assertEquals("51", awaitRequest("/migrate/accessManage/uniqueAccessDetail.do").param("id"));
        TextView code = a.findViewById(R.id.tv_code);
        await(() -> code.getText().length() > 0);
        assertEquals("839215", code.getText().toString());
        // The line is built from leader, num and car in the reply: num 2 gives 等2人 and car 1 gives
        // 有车辆.
        assertEquals("李四 等2人 有车辆", ((TextView) a.findViewById(R.id.tv_msg)).getText().toString());
        // A drawable on iv_code shows that an image was generated from the code.
        assertNotNull(((ImageView) a.findViewById(R.id.iv_code)).getDrawable());

        a.findViewById(R.id.save_img).performClick();
        await(() -> toast() != null && toast().startsWith("保存图片"));
        assertEquals("保存图片成功", toast());
        a.findViewById(R.id.send_img).performClick();
        Object board = ShadowDialog.getLatestDialog();
        ((android.app.AlertDialog) board).getListView().performItemClick(null, 2, 2);
        await(() -> toast().startsWith("分享失败"));
        assertTrue(toast().startsWith("分享失败"));
    }
}
