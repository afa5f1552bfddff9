package com.zalvonix.atexapp.iraq.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvonix.atexapp.iraq.MainActivity;
import com.zalvonix.atexapp.iraq.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import stubs.camera.PictureCamera;
import stubs.nfc.PassportChip;
import stubs.nfc.ShadowPassportIsoDep;

/**
 * One run of the program (see {@link Start}). Commands, one a line:
 * <pre>
 * call CHANNEL METHOD [JSON]   Dart calls a channel method; the app's reply is printed
 * camera FILE                  the picture the stand-in camera sees from now on
 * tag FILE                     a passport chip (stubs/nfc data file) is held to the phone
 * tap                          a finger touches and lifts
 * view nfcReaderView           Flutter shows that platform view
 * cancel                       the NFC sheet's Cancel button
 * screen                       what the user sees
 * quit
 * </pre>
 * Every call the app makes to Flutter is printed as {@code <- CHANNEL METHOD ARGUMENTS}. Activities
 * started for a result run as Android would run them, and their result reaches the one that started them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPassportIsoDep.class)
public class Session {

    private static final String EOF = "\u0000eof";

    /** A started activity and the one waiting for its result. */
    private static final class Running {
        final ActivityController<? extends Activity> controller;
        final Activity parent;
        final ShadowActivity.IntentForResult request;

        Running(ActivityController<? extends Activity> controller, Activity parent, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.parent = parent;
            this.request = request;
        }
    }

    private final Deque<Running> stack = new ArrayDeque<>();
    private ActivityController<MainActivity> main;

    @Test
    public void run() throws Exception {
        PictureCamera.install();
        // A phone with a camera the app may use and an NFC reader.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        FlutterEngine engine = main.get().getFlutterEngine();
        engine.getDartExecutor().setListener(call -> say("<- " + call.channel + " " + call.method + " " + show(call.arguments)));
        say("MainActivity is up; type a command (call, camera, tag, tap, view, cancel, screen, quit)");

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (Exception ignored) {
                // standard input closed
            }
            lines.add(EOF);
        });
        reader.setDaemon(true);
        reader.start();

        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            if (line != null) {
                if (line.equals(EOF) || line.trim().equals("quit")) {
                    break;
                }
                try {
                    handle(line.trim(), engine);
                } catch (Exception e) {
                    say("!! " + e);
                }
            }
            settle();
        }
        // Let work that is still under way finish, as a user would wait for it.
        for (int i = 0; i < 100 && !stack.isEmpty(); i++) {
            settle();
            Thread.sleep(50);
        }
        settle();
    }

    private void handle(String line, FlutterEngine engine) throws Exception {
        if (line.isEmpty()) {
            return;
        }
        String[] words = line.split("\\s+", 4);
        Activity top = top();
        switch (words[0]) {
            case "call": {
                Object arguments = words.length > 3 ? fromJson(words[3]) : null;
                DartExecutor.Reply reply = engine.getDartExecutor().invokeFromDart(words[1], words[2], arguments);
                if (!reply.answered) {
                    say("-> (no reply)");
                } else if (reply.notImplemented) {
                    say("-> not implemented");
                } else if (reply.errorCode != null) {
                    say("-> error " + reply.errorCode + " " + reply.errorMessage);
                } else {
                    say("-> " + show(reply.value));
                }
                break;
            }
            case "camera":
                PictureCamera.setPicture(new File(line.substring(7).trim()));
                say("camera sees " + PictureCamera.currentPicture());
                break;
            case "tag":
                holdTag(new File(line.substring(4).trim()));
                break;
            case "tap":
                top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
                top.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
                break;
            case "view": {
                View view = engine.getPlatformViewsController().getRegistry().createView(main.get(), words[1], null).getView();
                main.get().addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                say("showing " + words[1]);
                break;
            }
            case "cancel": {
                Dialog sheet = ShadowDialog.getLatestDialog();
                if (sheet == null || !sheet.isShowing()) {
                    say("no sheet is showing");
                } else {
                    sheet.findViewById(R.id.btnCancel).performClick();
                }
                break;
            }
            case "screen":
                screen();
                break;
            default:
                say("unknown command: " + words[0]);
        }
    }

    /** A chip held to the phone reaches the activity only while foreground dispatch is on, as on a phone. */
    private void holdTag(File chipData) throws Exception {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(main.get()));
        if (adapter.getEnabledActivity() == null) {
            say("the phone is not listening for NFC tags (no foreground dispatch)");
            return;
        }
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .setClass(main.get(), MainActivity.class)
                .putExtra(NfcAdapter.EXTRA_TAG, PassportChip.tag(chipData));
        main.newIntent(intent);
    }

    /** Runs what the main looper has, starts requested activities and returns finished ones' results. */
    private void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        forgetEndedDispatch();
        Activity top = top();
        ShadowActivity.IntentForResult request = shadowOf(top).getNextStartedActivityForResult();
        if (request != null) {
            Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
            say("[" + type.getSimpleName() + " starts]");
            stack.push(new Running(Robolectric.buildActivity(type, request.intent).setup(), top, request));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Iterator<Running> it = stack.iterator();
        if (it.hasNext()) {
            Running running = it.next();
            Activity child = running.controller.get();
            if (child.isFinishing()) {
                ShadowActivity shadow = shadowOf(child);
                running.controller.pause().stop().destroy();
                stack.pop();
                say("[" + child.getClass().getSimpleName() + " finished with result " + shadow.getResultCode() + "]");
                shadowOf(running.parent).receiveResult(running.request.intent, shadow.getResultCode(), shadow.getResultIntent());
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Robolectric keeps the last enabled activity after a disable: clear both so a new enable shows. */
    private void forgetEndedDispatch() throws Exception {
        ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(main.get()));
        if (adapter.getDisabledActivity() != null) {
            for (String name : new String[] {"enabledActivity", "disabledActivity"}) {
                Field field = ShadowNfcAdapter.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(adapter, null);
            }
        }
    }

    private void screen() {
        Activity top = top();
        say("top activity: " + top.getClass().getSimpleName());
        boolean secure = (main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
        say("secure window: " + secure);
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (sheet != null && sheet.isShowing()) {
            TextView text = sheet.findViewById(R.id.tvInstruction);
            say("NFC sheet: \"" + text.getText() + "\"");
        } else {
            say("NFC sheet: hidden");
        }
        say("NFC dispatch: " + (shadowOf(NfcAdapter.getDefaultAdapter(main.get())).getEnabledActivity() != null ? "on" : "off"));
        List<String> texts = new ArrayList<>();
        collectTexts(top.getWindow().getDecorView(), texts);
        say("texts: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private Activity top() {
        return stack.isEmpty() ? main.get() : stack.peek().controller.get();
    }

    private static Object fromJson(String json) throws Exception {
        Object value = new org.json.JSONTokener(json).nextValue();
        return plain(value);
    }

    private static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(plain(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static String show(Object value) {
        if (value instanceof byte[]) {
            return "<" + ((byte[]) value).length + " bytes>";
        }
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=').append(show(e.getValue()));
            }
            return sb.append('}').toString();
        }
        return String.valueOf(value);
    }

    private static void say(String text) {
        System.out.println(text);
        System.out.flush();
    }
}
