/*
 * Covers RegMsgSecondActivityNew in its two modes. For a new account, one tap on the city row
 * starts a chain of pickers: confirming a city requests its zones, and confirming a zone requests
 * the house tree. pick always takes the first row. Submitting then posts user_register_block
 * followed by /migrate/notice/auth, and RegSuccessActivity starts. For a signed-in user with
 * status 0, the form is prefilled from AppConfig, and submit posts init_castatus_block with the
 * stored zone and house and then sets the status to 1.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 认证小区：城市、小区、房号（house_code_query_block 的楼栋树）、关系选择后注册，或认证不通过的用户重新认证 */
public class RegMsgSecondActivityNewTest extends AppTest {

    @Before
    public void seed() {
        // The permission and the fixed device id let the register request carry the device_id
        // value asserted later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        backend.put("GET /api/city_list", "[{\"city\":\"杭州\"},{\"city\":\"宁波\"}]");
        backend.put("GET /api/zone_list", "[{\"id\":9,\"name\":\"田螺苑\"},{\"id\":10,\"name\":\"青螺苑\"}]");
        // The house tree nests block, building key 2, unit key 1 and a list of doors. Taking the
        // first row at every level yields "2幢1单元101室" and house_id 301.
        backend.put("GET /api/house_code_query_block", "{\"code\":\"0\",\"data\":{\"has_block\":0,\"block_list\":[{\"block_id\":1,"
                + "\"block_name\":\"田螺苑\",\"block_data\":{\"2\":{\"house_id\":2,\"house_data\":{\"1\":{\"build_id\":21,"
                + "\"build_data\":[{\"door_num\":\"101\",\"house_id\":301},{\"door_num\":\"102\",\"house_id\":302}]}}}}}]}}");
        backend.put("POST /migrate/notice/auth", "{\"code\":\"111111\",\"data\":1}");
    }

    /** Confirms the first row of the picker shown last, after its request came back. */
    private void pick(String path) throws Exception {
        // A null path is for pickers that need no request, such as the relationship list.
        if (path != null) awaitRequest(path);
        // A pop-up opens only after its answer is handled, so the wait requires the latest one to
        // be showing, not merely created.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        p.getContentView().findViewById(R.id.btnSubmit).performClick();
    }

    /** A tap on a ButterKnife-bound view, its debounce flag open again (AppTest.openClicks). */
    private static void click(RegMsgSecondActivityNew a, int id) {
        // Without reopening the flag, a second tap inside the debounce window would not reach the
        // handler.
        openClicks();
        a.findViewById(id).performClick();
    }

    private static String text(RegMsgSecondActivityNew a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerPicksCityZoneHouseAndRelationThenSubmits() throws Exception {
        backend.put("POST /api/user_register_block", "{\"ca_status\":1,\"id\":1002,\"zone_id\":9}");
        RegMsgSecondActivityNew a = start(RegMsgSecondActivityNew.class,
                new Intent().putExtra("mobile", "13900000000").putExtra("pwd", "123456"));
        // With the name still empty, submit stops at the first check and shows a toast.
        click(a, R.id.btn_next);
        assertEquals("请输入真实姓名~", toast());

        ((EditText) a.findViewById(R.id.etx_reg_name)).setText("李四");
        click(a, R.id.ll_city);
        pick("/api/city_list");
        pick("/api/zone_list");
        // The zone list is requested for the city picked first, which shows how each picker feeds
        // the next.
        assertEquals("杭州", backend.find("/api/zone_list").param("city"));
        pick("/api/house_code_query_block");
        assertEquals("9", backend.find("/api/house_code_query_block").param("zone_id"));
        click(a, R.id.ll_relationship);
        pick(null);
        assertEquals("田螺苑", text(a, R.id.tv_certify_zone));
        assertEquals("2幢1单元101室", text(a, R.id.tv_certify_house));
        assertEquals("业主本人", text(a, R.id.tv_certify_relationship));

        click(a, R.id.btn_next);
        Backend.Request r = awaitRequest("/api/user_register_block");
        assertEquals("李四", r.param("name"));
        assertEquals("13900000000", r.param("mobile"));
        assertEquals("9", r.param("zone_id"));
        assertEquals("301", r.param("house_id"));
        assertEquals("2", r.param("type"));
        // The relationship shown on screen and the value sent differ: the request carries a
        // shorter form than the label.
        assertEquals("业主", r.param("relationship"));
        assertEquals("860000000000001", r.param("device_id"));
        Backend.Request red = awaitRequest("/migrate/notice/auth");
        assertEquals("1002", red.param("userId"));
        // userId comes from the id in the register answer. Since this test never signs in, the
        // notice call carries no token.
        assertNull(red.param("token"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen gets type 1 here, where the reset flow sends 0.
        assertEquals(1, next.getIntExtra("type", -1));
    }

    @Test
    public void recertifyingResendsTheStoredHouseAndWaitsForReview() throws Exception {
        backend.put("GET /api/init_castatus_block", "{}");
        // The signed-in profile supplies the prefilled name and the zone 9 and house 301 that
        // recertifying resends. Storing status 0 selects the recertify mode.
        signIn();
        AppConfig.getInstance().setKeyValue("status", 0);
        RegMsgSecondActivityNew a = start(RegMsgSecondActivityNew.class, new Intent().putExtra("mobile", "13800000000"));
        assertEquals("张三", text(a, R.id.etx_reg_name));
        click(a, R.id.btn_next);
        Backend.Request r = awaitRequest("/api/init_castatus_block");
        assertEquals("1001", r.param("uid"));
        assertEquals("9", r.param("zone_id"));
        assertEquals("301", r.param("house_id"));
        awaitRequest("/migrate/notice/auth");
        assertEquals("提交成功，请耐心等待", toast());
        // A successful resubmit moves the stored status from 0 to 1.
        assertEquals(1, AppConfig.getInstance().getStatus());
    }
}
