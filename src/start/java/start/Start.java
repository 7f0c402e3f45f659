/*
 * The start: runs the app under Robolectric (its host here), outside the tests. It starts the backend stand-in
 * (stubs/backend) with stubs/backend/sample-data.json and the files of stubs/backend/files, points the app's hosts at
 * it, launches the manifest's launcher activity, prints the screen and takes plain commands from standard input.
 * It also plays the device's part: Android's activity manager (the intents' flags and the manifest's launch modes,
 * open), outside apps started for a result (answer), the status bar's notifications (notification), touches (tap, hold,
 * pull), the photo gallery (MediaStore), the camera (scan), the accelerometer (shake), toasts and text messages.
 * Run it with ./start (README).
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A shown activity and the request code it was started for (-1: none). */
    private static class Shown {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Shown(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    private final List<Shown> stack = new ArrayList<>();
    private Application app;
    private Backend backend;
    private long clock = System.currentTimeMillis();
    /** The activity whose runtime permission request waits for allow/deny, its request code and names. */
    private Activity asking;
    private int askingCode;
    private String[] asked;
    /** The newest outside app started for a result (answered with answer), the activity waiting for it and its code. */
    private Intent outside;
    private Activity waiting;
    private int waitingCode;
    /** How many toasts and SMS log lines have been printed. */
    private int toasts, sms;

    @Test
    public void session() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device: a phone with its id, a photo gallery (MediaStore) holding the pictures of GALLERY, and an accelerometer
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        // Robolectric's native graphics look up their JNI classes at the first decode; done first on a pool thread of
        // the app (the album's thumbnails) that lookup fails now and then and aborts the process: decode once here
        android.graphics.BitmapFactory.decodeFile(Gallery.pictures().get(0).getPath());
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AndroidUrls.install();
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Android creates a service that the app binds and hands its binder over (the update's download service)
        System.setProperty("robolectric.bindRealServices", "true");
        File files = files();
        backend = new Backend(files).start(0, 0).load(new File("stubs/backend/sample-data.json"));
        Class.forName("com.norrotra.aijiatianluo.common.canstant.HttpConstant")
                .getMethod("setHost", String.class, int.class, int.class)
                .invoke(null, "127.0.0.1", backend.httpPort(), backend.socketPort());
        System.out.println("backend stand-in: http://127.0.0.1:" + backend.httpPort() + ", websocket port " + backend.socketPort());
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        clock = System.currentTimeMillis();
        screen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            String[] w = line.trim().split("\\s+", 3);
            try {
                if (command(w)) {
                    settle();
                    screen();
                }
            } catch (Exception | LinkageError e) {
                System.out.println("! " + e);
                e.printStackTrace(); // standard error
                settle(); // what the app was doing goes on
            }
        }
        backend.stop();
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(files.toPath())) {
            all.sorted(Collections.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    /** Runs one command; true when the screen is to be printed after it. */
    private boolean command(String[] w) throws Exception {
        String arg = w.length > 1 ? w[1] + (w.length > 2 ? " " + w[2] : "") : null;
        switch (w[0]) {
            case "tap":
                if (w.length > 2 && w[2].matches("\\d+ \\d+")) {
                    String[] xy = w[2].split(" ");
                    tapAt(find(w[1], true), Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                } else if (w.length > 2 && w[2].matches("\\d+")) {
                    tap(find(w[1], true, View.class, Integer.parseInt(w[2])));
                } else {
                    tap(find(arg, true));
                }
                return true;
            case "type":
                ((TextView) find(w[1], false, TextView.class, 1)).setText(w.length > 2 ? w[2] : "");
                return true;
            case "hold":
                hold(w.length > 2 && w[2].matches("\\d+") ? find(w[1], true, View.class, Integer.parseInt(w[2])) : find(arg, true));
                return true;
            case "notification":
                // a tap on a shown notification: Android sends its content intent, and drops an auto-cancel one
                List<StatusBarNotification> shownNotifications = notifications();
                if (shownNotifications.isEmpty()) throw new IllegalStateException("no notification is shown");
                StatusBarNotification tapped = shownNotifications.get(arg == null ? 0 : Integer.parseInt(arg) - 1);
                tapped.getNotification().contentIntent.send();
                if ((tapped.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(tapped.getTag(), tapped.getId());
                }
                return true;
            case "pull":
                pull(find(w[1], false));
                return true;
            case "row":
                row(find(w[1], false), Integer.parseInt(w[2]));
                return true;
            case "back":
                List<View> windows = windows();
                if (windows.isEmpty()) throw new IllegalStateException("no activity is shown");
                View top = windows.get(windows.size() - 1);
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                return true;
            case "screen":
                return true;
            case "launch":
                asking = null;
                // the app's activities close, as when it is swiped away (its stored data stays); then it starts again
                for (boolean first = true; !stack.isEmpty(); first = false) {
                    ActivityController<? extends Activity> c = stack.remove(stack.size() - 1).controller;
                    if (c.get().isDestroyed()) continue;
                    if (first && c.get() != waiting) c.pause(); // one waiting for an outside app is paused already
                    c.stop().destroy();
                }
                outside = null;
                waiting = null;
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                open(arg == null ? launch : launch.setData(Uri.parse(arg)), -1);
                clock = System.currentTimeMillis();
                screen(); // the splash; Robolectric has already run its timers (view animations) through
                return false;
            case "allow":
            case "deny":
                if (asking == null) throw new IllegalStateException("no permission is asked for");
                int[] results = new int[asked.length];
                Arrays.fill(results, w[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (w[0].equals("allow")) shadowOf(app).grantPermissions(asked);
                Activity a = asking;
                asking = null;
                a.onRequestPermissionsResult(askingCode, asked, results);
                return true;
            case "open":
                // Android's activity manager starts any activity of the manifest by name, with the extras given
                Intent intent = new Intent().setClassName(app, activityName(w[1]));
                for (String extra : w.length > 2 ? w[2].split("\\s+") : new String[0]) {
                    String name = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
                    if (value.matches("-?\\d{1,9}")) intent.putExtra(name, Integer.parseInt(value));
                    else if (value.equals("true") || value.equals("false")) intent.putExtra(name, Boolean.parseBoolean(value));
                    else intent.putExtra(name, value);
                }
                open(intent, -1);
                return true;
            case "answer":
                answer(arg == null ? null : new File(arg));
                return true;
            case "scan":
                scan(arg);
                return true;
            case "js":
                js(w[1], w.length > 2 ? w[2].split(" ") : new String[0]);
                return true;
            case "shake":
                // a shake: the accelerometer reads a strong push one way, then the other
                SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
                Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                for (float push : new float[] {25f, -25f, 25f}) {
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                            .setSensor(accelerometer).setValues(new float[] {push, 2f, SensorManager.GRAVITY_EARTH})
                            .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
                }
                return true;
            case "":
                return false;
            case "shot":
                shot(new File(arg));
                return false;
            case "requests":
                for (Backend.Request r : backend.requests()) System.out.println("  " + r);
                return false;
            case "push":
                JSONObject json = new JSONObject(arg);
                app.sendBroadcast(new Intent(json.has("action") ? json.getString("action") : pushAction())
                        .putExtra("com.avos.avoscloud.Data", arg));
                return true;
            default:
                System.out.println("commands: tap <id|text> [n | x y], hold <id|text> [n], type <id> <text>, row <list-id> <index>,"
                        + " pull <id>, back, screen, shot <file.png>, requests, push <json>, notification [n], allow, deny,"
                        + " launch [link], open <activity> [name=value ...], answer [picture], scan <text>, shake,"
                        + " js <object>.<method> [arg ...], quit");
                return false;
        }
    }

    /** Lets the main looper and the app's network calls settle; the app's clock follows the wall clock. */
    private void settle() throws InterruptedException {
        long start = System.currentTimeMillis(), moved = start;
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            if (follow()) moved = System.currentTimeMillis();
            Thread.sleep(20);
        } while ((backend.busy(600) || System.currentTimeMillis() - moved < 600) && System.currentTimeMillis() - start < 60000);
    }

    /** Opens the activities the app started, drops the finished ones; true when it started or closed any. */
    private boolean follow() {
        int before = stack.size();
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
        shadowOf(app).clearNextStartedActivities();
        for (IntentForResult r : started) open(r.intent, r.requestCode);
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) startService(s);
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            if (a.isFinishing() || a.isDestroyed()) close(i);
        }
        return !started.isEmpty() || stack.size() != before;
    }

    private void open(Intent intent, int requestCode) {
        ComponentName c = intent.getComponent();
        if (c == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null) c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if (REQUEST_PERMISSIONS.equals(intent.getAction()) && !stack.isEmpty()) {
            // Android's permission dialog: answered with the allow / deny commands
            asking = stack.get(stack.size() - 1).controller.get();
            askingCode = requestCode;
            asked = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            return;
        }
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            System.out.println("(started outside the app: " + intent + (requestCode >= 0 ? "; answer [picture]" : "") + ")");
            if (requestCode >= 0 && !stack.isEmpty()) {
                // the outside app covers the caller: it is paused until answered
                outside = intent;
                waiting = stack.get(stack.size() - 1).controller.get();
                waitingCode = requestCode;
                stack.get(stack.size() - 1).controller.pause();
            }
            return;
        }
        Shown below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        try {
            Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
            // Android's activity manager, one task: the intent's flags and the manifest's launch mode may bring an
            // existing instance to the top instead of a new one, finishing those above it where they say so
            int flags = intent.getFlags(), mode = app.getPackageManager().getActivityInfo(c, 0).launchMode;
            List<Shown> gone = new ArrayList<>();
            Shown reused = null;
            int i = stack.size() - 1;
            while (i >= 0 && (stack.get(i).controller.get().getClass() != cls || stack.get(i).controller.get().isFinishing())) i--;
            boolean reusable = mode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                gone.addAll(stack);
            } else if (i >= 0 && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
                // a standard activity under CLEAR_TOP (without SINGLE_TOP) is finished too, and a new one made
                gone.addAll(stack.subList(reusable ? i + 1 : i, stack.size()));
                if (reusable) reused = stack.get(i);
            } else if (i >= 0 && ((flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0 || reusable && i == stack.size() - 1)) {
                reused = stack.get(i);
            }
            if (below != null) below.controller.pause();
            for (int j = gone.size() - 1; j >= 0; j--) {
                stack.remove(gone.get(j));
                if (!gone.get(j).controller.get().isDestroyed()) gone.get(j).controller.stop().destroy();
            }
            if (reused != null) {
                // it gets the intent (onNewIntent; getIntent stays its first) and is resumed
                stack.remove(reused);
                stack.add(reused);
                if (reused != below) reused.controller.restart();
                reused.controller.newIntent(intent).resume();
            } else {
                stack.add(new Shown(Robolectric.buildActivity(cls, intent).setup(), requestCode));
            }
            if (below != null && stack.contains(below) && stack.get(stack.size() - 1) != below) below.controller.stop();
        } catch (Exception | LinkageError e) {
            System.out.println("! " + c.getClassName() + ": " + e);
            if (below != null && !stack.isEmpty() && stack.get(stack.size() - 1) == below) below.controller.resume();
        }
    }

    /** Runs a service of the app that was started (the download services). */
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (Exception | LinkageError e) {
            System.out.println("! service " + intent + ": " + e);
        }
    }

    private void close(int i) {
        Shown gone = stack.remove(i);
        Activity a = gone.controller.get();
        boolean wasTop = i == stack.size();
        if (!a.isDestroyed()) {
            if (wasTop) gone.controller.pause();
            gone.controller.stop().destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            Shown top = stack.get(stack.size() - 1);
            top.controller.restart();
            if (gone.requestCode >= 0) {
                shadowOf(top.controller.get()).callOnActivityResult(gone.requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            top.controller.resume();
        }
    }

    /** The top activity's window, then the dialogs and pop-ups shown over it. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        if (stack.isEmpty()) return roots;
        roots.add(stack.get(stack.size() - 1).controller.get().getWindow().getDecorView());
        List<View> decors = new ArrayList<>();
        for (Shown s : stack) decors.add(s.controller.get().getWindow().getDecorView());
        Activity top = stack.get(stack.size() - 1).controller.get();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!decors.contains(v) && v.isShown() && (activityOf(v.getContext()) == null || activityOf(v.getContext()) == top)) roots.add(v);
        }
        return roots;
    }

    private void screen() {
        if (stack.isEmpty()) {
            System.out.println("(no activity: the app has closed)");
            return;
        }
        System.out.println("== " + stack.get(stack.size() - 1).controller.get().getClass().getName());
        for (View root : windows()) print(root, "  ");
        // the status bar: notifications the app has posted (a push message shows here)
        for (StatusBarNotification sbn : notifications()) {
            Notification n = sbn.getNotification();
            System.out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        List<Toast> shown = shadowOf(app).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            Toast t = shown.get(toasts);
            Object text = ReflectionHelpers.getField(shadowOf(t), "text");
            System.out.println("  toast: " + (text != null ? text : t.getView() instanceof TextView ? ((TextView) t.getView()).getText() : "(a view)"));
        }
        long vibrated = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
        if (vibrated > 0) {
            System.out.println("  vibrated: " + vibrated + " ms");
            ShadowVibrator.reset();
        }
        // the phone's text messages: the SMS code stand-in (com.avos.avoscloud.AVOSCloud) logs each code it sends
        List<ShadowLog.LogItem> texts = ShadowLog.getLogsForTag("AVOSCloud");
        for (; sms < texts.size(); sms++) {
            if (texts.get(sms).msg.startsWith("SMS ")) System.out.println("  sms: " + texts.get(sms).msg);
        }
        if (asking != null) {
            System.out.println("  permission dialog: allow " + String.join(", ", asked).replace("android.permission.", "")
                    + "? (allow / deny)");
        }
    }

    /** The notifications the app has posted and not cancelled, oldest first, as the status bar lists them. */
    private List<StatusBarNotification> notifications() {
        List<StatusBarNotification> list = new ArrayList<>(Arrays.asList(
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()));
        list.sort(java.util.Comparator.comparingLong(StatusBarNotification::getPostTime).thenComparingInt(StatusBarNotification::getId));
        return list;
    }

    private void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v), text = text(v);
        if (id != null || text != null) {
            System.out.println(indent + (id == null ? "-" : id) + "  " + v.getClass().getSimpleName() + (text == null ? "" : "  " + text));
            indent += "  ";
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    private String idName(View v) {
        if (v.getId() <= 0 || v.getId() >>> 24 == 0) return null; // no id, or one made by View.generateViewId
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View v) {
        if (!(v instanceof TextView)) return null;
        TextView t = (TextView) v;
        String s = t.getText().length() > 0 ? "\"" + t.getText() + "\"" : t.getHint() != null ? "hint \"" + t.getHint() + "\"" : null;
        if (v instanceof CompoundButton) s = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + (s == null ? "" : s);
        return s == null ? null : s.replace("\n", " / ");
    }

    /** The first shown view with that id name, else (byText) the first whose text is or holds it; top window first. */
    private View find(String name, boolean byText) {
        return find(name, byText, View.class, 1);
    }

    /**
     * The same, of that class only (type: a text field, not Android's own frame of the same id name), the n-th such
     * (tap <text> <n>: the second "更多").
     */
    private View find(String name, boolean byText, Class<? extends View> cls, int n) {
        List<View> windows = windows();
        Collections.reverse(windows);
        for (int pass = 0; pass < (byText ? 3 : 1); pass++) {
            List<View> found = new ArrayList<>();
            for (View root : windows) find(root, name, pass, cls, found);
            if (found.size() >= n) return found.get(n - 1);
        }
        throw new IllegalArgumentException("no view shown with " + (byText ? "id or text " : "id ") + name);
    }

    private void find(View v, String name, int pass, Class<? extends View> cls, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (cls.isInstance(v) && (pass == 0 ? name.equals(idName(v)) : v instanceof TextView
                && (pass == 1 ? ((TextView) v).getText().toString().equals(name) : ((TextView) v).getText().toString().contains(name)))) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), name, pass, cls, found);
            }
        }
    }

    /** Clicks the view or its nearest clickable parent; inside a list, picks the row. */
    private void tap(View v) {
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable()) {
                c.performClick();
                return;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        v.performClick();
    }

    /** A finger touches the view at that point (in the view's pixels) and lifts. */
    private void tapAt(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    /** A finger holds the middle of the view down for Android's long-press time, and lifts (a long press). */
    private void hold(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout()));
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger drags down over the view, from a quarter of its height by half of it (pull to refresh). */
    private void pull(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 4f, way = v.getHeight() / 2f;
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + way * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + way, 0));
    }

    private void row(View list, int index) throws Exception {
        if (list instanceof android.widget.AbsSpinner) {
            ((android.widget.AbsSpinner) list).setSelection(index);
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            View child = av.getChildAt(index - av.getFirstVisiblePosition());
            av.performItemClick(child != null ? child : av.getAdapter().getView(index, null, av), index, av.getItemIdAtPosition(index));
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            rv.scrollToPosition(index);
            shadowOf(Looper.getMainLooper()).idle();
            rv.findViewHolderForAdapterPosition(index).itemView.performClick();
        } else {
            // a wheel picker turned to the item (the app's widget.pickerview WheelView)
            list.getClass().getMethod("setCurrentItem", int.class).invoke(list, index);
        }
    }

    /** Draws the top activity, and each dialog centred over it, into a PNG. */
    private void shot(File file) throws Exception {
        List<View> windows = windows();
        View decor = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View w : windows.subList(1, windows.size())) {
            canvas.drawColor(Color.argb(100, 0, 0, 0));
            canvas.save();
            canvas.translate((decor.getWidth() - w.getWidth()) / 2f, (decor.getHeight() - w.getHeight()) / 2f);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** The activity a dialog's or pop-up's context belongs to (null: none). */
    private static Activity activityOf(Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /**
     * The shown page's script calls the app's JavaScript bridge (Robolectric's WebView runs no script): the object
     * registered under that name with addJavascriptInterface, its method with as many String arguments, on a thread
     * of its own as a WebView's bridge thread.
     */
    private void js(String call, String[] args) throws Exception {
        android.webkit.WebView web = (android.webkit.WebView) all(stack.get(stack.size() - 1).controller.get().getWindow().getDecorView())
                .stream().filter(v -> v instanceof android.webkit.WebView).findFirst()
                .orElseThrow(() -> new IllegalStateException("no web page on this screen"));
        Object bridge = shadowOf(web).getJavascriptInterface(call.substring(0, call.indexOf('.')));
        if (bridge == null) throw new IllegalArgumentException("no bridge " + call.substring(0, call.indexOf('.')));
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(call.substring(call.indexOf('.') + 1)) && m.getParameterCount() == args.length) {
                m.setAccessible(true); // a WebView calls the bridge whatever its class's access
                Thread bridgeThread = new Thread(() -> {
                    try {
                        m.invoke(bridge, (Object[]) args);
                    } catch (Exception e) {
                        System.out.println("! " + (e.getCause() != null ? e.getCause() : e));
                        e.printStackTrace();
                    }
                }, "JavaBridge");
                bridgeThread.start();
                bridgeThread.join();
                return;
            }
        }
        throw new IllegalArgumentException("no method " + call + " with " + args.length + " arguments");
    }

    /**
     * The stand-in's files: those of stubs/backend/files, and files/update.apk, the build's own package (the resource
     * APK of com/android/tools/test_config.properties), for the update job to download and install.
     */
    private static File files() throws Exception {
        File dir = Files.createTempDirectory("start-files").toFile();
        for (File sub : new File("stubs/backend/files").listFiles()) {
            new File(dir, sub.getName()).mkdirs();
            for (File f : sub.listFiles()) Files.copy(f.toPath(), new File(new File(dir, sub.getName()), f.getName()).toPath());
        }
        java.util.Properties config = new java.util.Properties();
        config.load(Start.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        new File(dir, "files").mkdirs();
        Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), new File(dir, "files/update.apk").toPath());
        return dir;
    }

    /** The full name of an activity of the manifest, given its simple or full name. */
    private String activityName(String name) throws Exception {
        for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (a.name.equals(name) || a.name.endsWith("." + name)) return a.name;
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /**
     * Answers the newest outside app started for a result, as that app would: with a picture, RESULT_OK and the
     * picture written to the intent's EXTRA_OUTPUT (a capture, a crop) or its uri as the data (a pick); else cancelled.
     */
    private void answer(File picture) throws Exception {
        if (outside == null) throw new IllegalStateException("no outside app waits for an answer");
        Intent data = null;
        if (picture != null) {
            Uri output = outside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (output != null) {
                try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                        : app.getContentResolver().openOutputStream(output)) {
                    out.write(Files.readAllBytes(picture.toPath()));
                }
                data = new Intent().setData(output);
            } else {
                int id = Gallery.pictures().indexOf(picture.getAbsoluteFile());
                data = new Intent().setData(id < 0 ? Uri.fromFile(picture.getAbsoluteFile())
                        : Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id + 1)));
            }
        }
        Activity a = waiting;
        outside = null;
        waiting = null;
        // as Android returns to a paused caller: the result, then onResume
        shadowOf(a).callOnActivityResult(waitingCode, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        for (Shown s : stack) {
            if (s.controller.get() == a && !a.isFinishing()) s.controller.resume();
        }
    }

    /**
     * The camera shows a QR code of the text: the shown surfaces are made (the camera opens on them), then the open
     * camera of the top activity hands a preview frame (NV21, the code black on white) to its preview callback.
     */
    private void scan(String text) throws Exception {
        Activity top = stack.get(stack.size() - 1).controller.get();
        if (camera(top) == null) {
            for (View v : all(top.getWindow().getDecorView())) {
                if (!(v instanceof SurfaceView)) continue;
                SurfaceHolder holder = ((SurfaceView) v).getHolder();
                for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                    cb.surfaceCreated(holder);
                }
            }
        }
        Camera camera = camera(top);
        if (camera == null) throw new IllegalStateException("no camera is open on this screen");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height, side = Math.min(w, h) * 3 / 4;
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, w * h, frame.length, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) frame[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** The camera that the activity holds open, or null. */
    private static Camera camera(Activity a) throws IllegalAccessException {
        for (Class<?> c = a.getClass(); c != Activity.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() != Camera.class) continue;
                f.setAccessible(true);
                if (f.get(a) != null) return (Camera) f.get(a);
            }
        }
        return null;
    }

    private static List<View> all(View v) {
        List<View> views = new ArrayList<>(Collections.singletonList(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views.addAll(all(((ViewGroup) v).getChildAt(i)));
        }
        return views;
    }

    /**
     * The device's photo gallery (MediaStore's images, authority "media"): the pictures of stubs/backend/files/img,
     * one bucket; a picture's uri opens its file. Thumbnails: none.
     */
    public static class Gallery extends ContentProvider {
        /** Pictures the app saved into the gallery (in a folder of the run's own). */
        static final List<File> saved = new ArrayList<>();

        static List<File> pictures() {
            File[] files = new File("stubs/backend/files/img").getAbsoluteFile().listFiles();
            List<File> list = new ArrayList<>(Arrays.asList(files == null ? new File[0] : files));
            Collections.sort(list);
            list.addAll(saved);
            return list;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            if (!uri.getPath().contains("/images/media")) return cursor;
            List<File> pictures = pictures();
            for (int i = 0; i < pictures.size(); i++) {
                File f = pictures.get(i);
                if (!uri.getLastPathSegment().equals("media") && !uri.getLastPathSegment().equals(String.valueOf(i + 1))) continue;
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    switch (columns[c]) {
                        case MediaStore.Images.Media._ID: row[c] = i + 1; break;
                        case MediaStore.Images.Media.DATA: row[c] = f.getPath(); break;
                        case MediaStore.Images.Media.BUCKET_ID: row[c] = f.getParent().hashCode(); break;
                        case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[c] = f.getParentFile().getName(); break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[c] = f.getName(); break;
                        case MediaStore.Images.Media.DATE_ADDED: row[c] = f.lastModified() / 1000; break;
                        case MediaStore.Images.Media.MIME_TYPE: row[c] = getType(uri); break;
                        default: row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            int id = Integer.parseInt(uri.getLastPathSegment());
            return ParcelFileDescriptor.open(pictures().get(id - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * MediaStore.scanFile of a path (Android's start of a camera intent asks it about its file output): the file joins the
         * gallery and its uri is answered (the intent's output becomes that uri).
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if ("scan_file".equals(method) && arg != null) {
                File f = new File(arg).getAbsoluteFile();
                if (!pictures().contains(f)) saved.add(f);
                out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(pictures().indexOf(f) + 1)));
            }
            return out;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                File dir = new File(System.getProperty("java.io.tmpdir"), "start-gallery");
                dir.mkdirs();
                File f = File.createTempFile("saved", ".jpg", dir);
                f.deleteOnExit();
                saved.add(f);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(pictures().size()));
            } catch (java.io.IOException e) {
                return null;
            }
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The action of the push receiver (MyCustomReceiver) in the manifest: the push SDK broadcasts with it. */
    private static String pushAction() throws Exception {
        NodeList receivers = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("receiver");
        for (int i = 0; i < receivers.getLength(); i++) {
            Element r = (Element) receivers.item(i);
            NodeList actions = r.getElementsByTagName("action");
            if (r.getAttribute("android:name").endsWith("MyCustomReceiver") && actions.getLength() > 0) {
                return ((Element) actions.item(0)).getAttribute("android:name");
            }
        }
        throw new IllegalStateException("no push receiver (MyCustomReceiver) with an action in the manifest");
    }
}
