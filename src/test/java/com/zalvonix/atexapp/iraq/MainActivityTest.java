package com.zalvonix.atexapp.iraq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import com.bribetra.dot.document.DocumentPictures;
import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.iface.FaceEngineTestAccess;
import com.talmeTra.tib_app.platformviews.face.FaceScannerActivityTest;
import com.talmeTra.tib_app.platformviews.nfc.NfcReadingFragment;

import org.junit.After;
import org.junit.Before;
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

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.flutter.embedding.engine.dart.DartExecutor;
import stubs.camera.PictureCamera;
import stubs.nfc.PassportChip;
import stubs.nfc.ShadowPassportIsoDep;

/** The program from its start: MainActivity with the Flutter stand-in playing the Dart side. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPassportIsoDep.class)
public class MainActivityTest {

    private static final File CHIP = new File("stubs/nfc/passport.properties");
    private static final List<String> PASSPORT_MRZ = Arrays.asList(
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
            "L898902C36UTO7408122F1204159ZE184226B<<<<<10");

    private ActivityController<MainActivity> main;
    private DartExecutor dart;

    @Before
    public void setUp() {
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        dart = main.get().getFlutterEngine().getDartExecutor();
    }

    @After
    public void tearDown() {
        PictureCamera.setPicture(null);
        FaceEngineTestAccess.setInitialized(false);
    }

    @Test
    public void startRegistersChannelsAndTheNfcViewAndLeavesTheFaceLibraryUnlicensed() {
        idle(2000, () -> false);
        assertFalse(DotFaceLibrary.getInstance().isInitialized());
        assertNull("no sheet shows at start", sheet());
        assertTrue(main.get().getFlutterEngine().getPlatformViewsController().getRegistry()
                .createView(main.get(), "nfcReaderView", null).getView() instanceof ViewGroup);
    }

    @Test
    public void scanDocumentSendsThePassportLineBack() throws Exception {
        PictureCamera.setPicture(DocumentPictures.card(PASSPORT_MRZ, 125.0 / 88.0, new Color(236, 232, 222), new Color(60, 66, 80), 1080, 1440));

        dart.invokeFromDart("tib/bribetra", "scanDocument", null);
        runStartedActivity(1234);

        Map<?, ?> arguments = (Map<?, ?>) lastCall("tib/bribetra", "passportDetected").arguments;
        assertEquals(PASSPORT_MRZ.get(0), arguments.get("mrzLine"));
        assertTrue(new File((String) arguments.get("imagePath")).isFile());
    }

    @Test
    public void scanFaceBehindTheLicenceCheckSendsTheFaceBack() throws Exception {
        // The state a valid licence gives; the app itself initialised the library's modules at start.
        FaceEngineTestAccess.setInitialized(true);
        PictureCamera.setPicture(FaceScannerActivityTest.picture(86));

        dart.invokeFromDart("tib/bribetra", "scanFace", null);
        runStartedActivity(1235);

        Map<?, ?> arguments = (Map<?, ?>) lastCall("tib/bribetra", "faceDetected").arguments;
        assertTrue(new File((String) arguments.get("imagePath")).isFile());
        assertTrue((Double) arguments.get("score") >= 0);
    }

    @Test
    public void scanImageDocumentAnswersTheFirstTd3LineOrNothing() throws Exception {
        File passport = DocumentPictures.card(PASSPORT_MRZ, 125.0 / 88.0, new Color(236, 232, 222), new Color(60, 66, 80), 960, 1280);
        File idCard = DocumentPictures.card(Arrays.asList(
                "I<UTOD231458907<<<<<<<<<<<<<<<",
                "7408122F1204159UTO<<<<<<<<<<<6",
                "ERIKSSON<<ANNA<MARIA<<<<<<<<<<"), 85.6 / 54.0, new Color(226, 236, 230), new Color(40, 40, 44), 960, 1280);

        assertEquals(PASSPORT_MRZ.get(0), scanImage(passport));
        assertEquals("", scanImage(idCard));
    }

    @Test
    public void readNfcReadsTheChipHeldToThePhone() throws Exception {
        readNfc("L898902C3");
        holdChip();

        Map<?, ?> arguments = (Map<?, ?>) lastCall("nfc/bribetra", "nfcReadCompleted").arguments;
        assertEquals("L898902C3", arguments.get("documentNumber"));
        assertEquals("ERIKSSON", arguments.get("primaryName"));
        assertTrue(((byte[]) arguments.get("imageData")).length > 0);
        assertNotNull(nfcAdapter().getDisabledActivity());
        assertFalse(sheet().isShowing());
    }

    @Test
    public void aFailedChipReadEndsDispatchWithoutAResult() throws Exception {
        readNfc("L898902C4");
        holdChip();

        assertNull(lastCall("nfc/bribetra", "nfcReadCompleted"));
        assertNotNull(nfcAdapter().getDisabledActivity());
    }

    @Test
    public void stopNfcAndCancelEndDispatchAndHideTheSheet() {
        readNfc("L898902C3");
        dart.invokeFromDart("tib/bribetra", "stopNfc", null);
        assertNotNull(nfcAdapter().getDisabledActivity());
        assertFalse(sheet().isShowing());

        readNfc("L898902C3");
        assertTrue(sheet().isShowing());
        sheet().findViewById(R.id.btnCancel).performClick();
        assertFalse(sheet().isShowing());
    }

    @Test
    public void secureScreenSetsAndClearsTheSecureFlag() {
        assertTrue(dart.invokeFromDart("secure_screen", "enableSecure", null).answered);
        assertTrue(secure());
        dart.invokeFromDart("secure_screen", "disableSecure", null);
        assertFalse(secure());
        assertTrue(dart.invokeFromDart("secure_screen", "shot", null).notImplemented);
    }

    @Test
    public void everyFingerLiftIsATapEvent() {
        main.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(lastCall("tib/events", "tapEvent"));
        main.get().dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("Android", lastCall("tib/events", "tapEvent").arguments);
    }

    @Test
    public void theNfcReaderViewHostsTheReadingFragment() {
        View view = main.get().getFlutterEngine().getPlatformViewsController().getRegistry()
                .createView(main.get(), "nfcReaderView", null).getView();
        main.get().addContentView(view, new ViewGroup.LayoutParams(100, 100));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(main.get().getSupportFragmentManager().findFragmentById(view.getId()) instanceof NfcReadingFragment);
        TextView instruction = view.findViewById(R.id.tvInstruction);
        assertEquals("Hold your passport to the back of the phone", instruction.getText().toString());

        // a rotation recreates the activity, and its fragment manager makes the fragment again
        main.recreate();
        assertTrue(main.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NfcReadingFragment));
    }

    private String scanImage(File picture) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("imagePath", picture.getPath());
        return (String) dart.invokeFromDart("tib/bribetra", "scanImageDocument", arguments).value;
    }

    private void readNfc(String documentNumber) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("documentNumber", documentNumber);
        arguments.put("dateOfExpiry", "340415");
        arguments.put("dateOfBirth", "740812");
        dart.invokeFromDart("tib/bribetra", "readNfc", arguments);
    }

    /** As foreground dispatch delivers a tag: to the activity that enabled it. */
    private void holdChip() throws Exception {
        assertEquals(main.get(), nfcAdapter().getEnabledActivity());
        main.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, PassportChip.tag(CHIP)));
        idle(20000, () -> nfcAdapter().getDisabledActivity() != null);
    }

    /** Runs the activity MainActivity started for a result until it finishes, and hands its result back. */
    private void runStartedActivity(int requestCode) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        Class<? extends Activity> type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity child = Robolectric.buildActivity(type, request.intent).setup().get();
        idle(30000, child::isFinishing);
        assertTrue("the scanner did not finish", child.isFinishing());
        shadowOf(main.get()).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static void idle(long millis, java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DartExecutor.CallToDart lastCall(String channel, String method) {
        List<DartExecutor.CallToDart> calls = dart.getCallsToDart().stream()
                .filter(c -> c.channel.equals(channel) && c.method.equals(method)).collect(Collectors.toList());
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    private ShadowNfcAdapter nfcAdapter() {
        return shadowOf(NfcAdapter.getDefaultAdapter(main.get()));
    }

    private static Dialog sheet() {
        return ShadowDialog.getLatestDialog();
    }

    private boolean secure() {
        return (main.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }
}
