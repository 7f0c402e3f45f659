/*
 * Exercises the door-opening screen against a stubbed key service. Keys posted back for the
 * signed-in zone land in the static MiaodouKeyAgent.keyList and in AppConfig under "key". A tap on
 * the shake icon, or a shake while Bluetooth is on, opens a door, finishes the screen and starts
 * the success screen, while an empty key list yields a toast. Because keyList is static and
 * outlives one screen, tests set it to null wherever a later step must not see keys already
 * loaded.
 */
package com.norrotra.aijiatianluo.ui.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.widget.TextView;

import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/** 手机开门：钥匙来自服务器并缓存（离线时用缓存），点门扫描并开门；附近没有门时提示；蓝牙关着时摇一摇重新注册 */
public class DoorActivityTest extends AppTest {

    /**
     * Two keys in the service's reply shape; the cache test expects 北门 at index 1, so reply order
     * must be kept.
     */
    private static final String KEYS = "[{\"name\":\"2幢\",\"pid\":\"M2\"},{\"name\":\"北门\",\"pid\":\"M1\"}]";

    @Test
    public void opensTheDoorWithTheServersKeys() throws Exception {
        signIn();
        backend.put("POST /api/miaodou_get_keys", KEYS);
        DoorActivity a = start(DoorActivity.class, new Intent());
        assertEquals("9", awaitRequest("/api/miaodou_get_keys").param("zone_id"));
        // Keys load asynchronously, so the tap waits until the static list holds both entries.
        await(() -> MiaodouKeyAgent.keyList != null && MiaodouKeyAgent.keyList.size() == 2);
        a.findViewById(R.id.iv_shake).performClick();
        await(a::isFinishing);
        assertEquals("开门成功!", toast());
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(OpenDoorSuccessActivity.class.getName(), opened.getComponent().getClassName());
        OpenDoorSuccessActivity done = start(OpenDoorSuccessActivity.class, opened);
        assertEquals("开门成功", ((TextView) done.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void noDoorInRangeIsToldAndAShakeWithBluetoothOffRegistersAgain() throws Exception {
        signIn();
        backend.put("POST /api/miaodou_get_keys", "[]");
        // An accelerometer is added to the shadow sensor manager before the activity starts, so
        // the screen has one to register its listener on.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        DoorActivity a = start(DoorActivity.class, new Intent());
        awaitRequest("/api/miaodou_get_keys");
        // Clearing the static list after the empty reply leaves no key to scan with, which is what
        // leads to the no-device toast.
        MiaodouKeyAgent.keyList = null;
        a.findViewById(R.id.iv_shake).performClick();
        await(() -> ShadowToast.showedToast("未扫描到附近可使用的蓝牙设备"));
        assertTrue(ShadowToast.showedToast("未扫描到附近可使用的蓝牙设备"));
        // A strong x reading with gravity on z acts as the shake; with Bluetooth left off, the
        // test expects a 300 ms vibration rather than a door opening.
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void aShakeWithBluetoothOnOpensTheDoor() throws Exception {
        signIn();
        backend.put("POST /api/miaodou_get_keys", KEYS);
        // Unlike the previous test, Bluetooth is on here, so the same shake is expected to open a
        // door and finish the screen.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        DoorActivity a = start(DoorActivity.class, new Intent());
        await(() -> MiaodouKeyAgent.keyList != null && MiaodouKeyAgent.keyList.size() == 2);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30f, 0f, 9.8f}).build());
        await(a::isFinishing);
        assertEquals("开门成功!", toast());
        assertEquals(OpenDoorSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keysAreCachedForUseOffline() throws Exception {
        signIn();
        backend.put("POST /api/miaodou_get_keys", KEYS);
        start(DoorActivity.class, new Intent());
        // The raw reply text is cached under "key", so string equality with KEYS shows it was
        // stored unchanged.
        await(() -> KEYS.equals(AppConfig.getInstance().getKeyValue("key")));
        assertEquals(KEYS, AppConfig.getInstance().getKeyValue("key"));
        MiaodouKeyAgent.keyList = null;
        backend.clear();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and an emptied backend, the second start has to rebuild keyList
        // from the cache, and the null lookup below shows no key request was sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(DoorActivity.class, new Intent());
        assertEquals("北门", MiaodouKeyAgent.keyList.get(1).name);
        assertNull(backend.find("/api/miaodou_get_keys"));
    }
}
