package com.bribetra.dot.face.liveness.magnifeye;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bribetra.dot.core.Image;
import com.bribetra.dot.core.serialization.ContentSerializer;
import com.bribetra.dot.core.serialization.ContentSerializerFactory;
import com.bribetra.dot.face.DotFaceLibrary;
import com.bribetra.dot.face.DotFaceLibraryConfiguration;
import com.bribetra.dot.face.autocapture.FaceAutoCaptureDetection;
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessAnalyzer;
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessContent;
import com.bribetra.dot.face.commons.liveness.magnifeye.MagnifEyeLivenessProcessingUiState;
import com.bribetra.dot.face.commons.liveness.magnifeye.Phase;
import com.bribetra.dot.face.detection.fast.DotFaceDetectionFastModule;
import com.bribetra.dot.facecontent.MagnifEyeContentFactory;
import com.bribetra.iface.FaceEngineTestAccess;
import com.talmeTra.tib_app.platformviews.face.FaceScannerActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubs.camera.PictureCamera;

@RunWith(RobolectricTestRunner.class)
public class MagnifEyeLivenessFragmentTest {

    private final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();

    /** Behind the licence check: the engine in the state a valid licence gives, with detection. */
    @Before
    public void setUp() throws Exception {
        FaceEngineTestAccess.setInitialized(true);
        CompletableFuture<DotFaceLibrary.Result> init = new CompletableFuture<>();
        DotFaceLibrary.getInstance().initializeAsync(new DotFaceLibraryConfiguration.Builder(RuntimeEnvironment.getApplication(), new byte[0],
                Arrays.asList(DotFaceDetectionFastModule.of())).build(), init::complete);
        init.get(10, TimeUnit.SECONDS);
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
        PictureCamera.setPicture(null);
        FaceEngineTestAccess.setInitialized(false);
    }

    @Test
    public void aFaceGoesDistantMiddleCloseUpAndTheThreeImagesReachTheContentFactory() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.compareAndSet(null, e));
        File blank = File.createTempFile("blank", ".png");
        ImageIO.write(new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB) {{
            getGraphics().fillRect(0, 0, 480, 640);
        }}, "png", blank);
        PictureCamera.setPicture(FaceScannerActivityTest.picture(70));

        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        TestFragment fragment = new TestFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(MagnifEyeLivenessFragment.CONFIGURATION, new MagnifEyeLivenessConfiguration.Builder().build());
        fragment.setArguments(arguments);
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.start();

        // seen from close up: four eye distances pass 1.08 of the shorter side (480)
        File closeUp = FaceScannerActivityTest.picture(136);
        for (int i = 0; i < 1500 && thrown.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            List<Phase> phases = fragment.phases;
            boolean middle = !phases.isEmpty() && phases.get(phases.size() - 1) == Phase.MIDDLE;
            if (middle || fragment.faceLostInMiddle) {
                // the face leaves the picture in the middle phase, then comes close (also when the
                // close-up phase began in the same pass that saw it gone)
                PictureCamera.setPicture(fragment.faceLostInMiddle ? closeUp : blank);
            }
            Thread.sleep(middle ? 40 : 10);
        }
        assertEquals(Arrays.asList(Phase.DISTANT_PRE_CANDIDATE_SELECTION, Phase.DISTANT_CANDIDATE_SELECTION, Phase.MIDDLE,
                Phase.CLOSE_UP_PRE_CANDIDATE_SELECTION, Phase.CLOSE_UP_CANDIDATE_SELECTION), fragment.phases);
        assertTrue(fragment.faceLostInMiddle);
        // the close-up capture handed the distant, medium and close-up images to the content
        // factory, whose encryption step then fails on the placeholder key table
        assertNotNull("the close-up capture never reached the content factory", thrown.get());
        StringWriter trace = new StringWriter();
        thrown.get().printStackTrace(new PrintWriter(trace));
        assertTrue(trace.toString(), thrown.get() instanceof ArrayIndexOutOfBoundsException
                && trace.toString().contains("HybridEncryption.process")
                && trace.toString().contains("MagnifEyeContentFactory.create")
                && trace.toString().contains("CloseUpState.process"));
        activity.pause().stop().destroy();
    }

    @Test
    public void theContentHoldsTheThreeImagesInOrderBeforeItIsEncrypted() {
        List<byte[]> packed = new ArrayList<>();
        ContentSerializer serializer = ContentSerializerFactory.INSTANCE.create();
        ContentSerializer recording = new ContentSerializer() {
            @Override
            public Image.Builder createProtoImageBuilder(byte[] bytes) {
                return serializer.createProtoImageBuilder(bytes);
            }

            @Override
            public byte[] encryptAndSerialize(byte[] innerContentBytes) {
                packed.add(innerContentBytes);
                return serializer.encryptAndSerialize(innerContentBytes);
            }
        };
        byte[] distant = {1, 2}, medium = {3, 4, 5}, closeUp = {6};
        try {
            new MagnifEyeContentFactory(recording).create(distant, medium, closeUp);
            fail("encrypted with the placeholder key table");
        } catch (ArrayIndexOutOfBoundsException e) {
            // the given encryption step: its masked public key and ByteTable are placeholders
        }

        MagnifEyeLivenessContent content;
        try {
            content = MagnifEyeLivenessContent.parseFrom(packed.get(0));
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            throw new AssertionError(e);
        }
        assertEquals(1, content.getVersion());
        assertEquals(3, content.getImagesCount());
        assertArrayEquals(distant, content.getImages(0).getBytes().toByteArray());
        assertArrayEquals(medium, content.getImages(1).getBytes().toByteArray());
        assertArrayEquals(closeUp, content.getImages(2).getBytes().toByteArray());
    }

    public static class TestFragment extends MagnifEyeLivenessFragment {
        final List<Phase> phases = new CopyOnWriteArrayList<>();
        private boolean observing;
        volatile boolean faceLostInMiddle;

        @Override
        @SuppressWarnings("unchecked")
        public void onProcessed(FaceAutoCaptureDetection detection) {
            if (!phases.isEmpty() && phases.get(phases.size() - 1) == Phase.MIDDLE && detection.getPosition() == null) {
                faceLostInMiddle = true;
            }
            if (!observing) {
                observing = true;
                ((MagnifEyeLivenessAnalyzer<MagnifEyeLivenessProcessingUiState<FaceAutoCaptureDetection, MagnifEyeLivenessResult>>) getImageAnalyzer())
                        .getProcessingState().observeForever(state -> {
                            if (state.getPhase() != null && (phases.isEmpty() || phases.get(phases.size() - 1) != state.getPhase())) {
                                phases.add(state.getPhase());
                            }
                        });
            }
        }

        @Override
        public void onFinished(MagnifEyeLivenessResult result) {
        }

        @Override
        public void onStopped() {
        }

        @Override
        protected void onNoCameraPermission() {
        }
    }
}
