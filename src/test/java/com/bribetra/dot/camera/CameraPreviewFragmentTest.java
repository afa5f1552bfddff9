package com.bribetra.dot.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.ImageFormat;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.view.PreviewView;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import stubs.camera.PictureCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewFragmentTest {

    @After
    public void tearDown() {
        PictureCamera.setPicture(null);
    }

    @Test
    public void boundImageAnalysisHandsCameraFramesToTheAnalyzer() throws Exception {
        // upright picture: white on the left half, black on the right
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, 0xffffff);
        File picture = File.createTempFile("picture", ".png");
        ImageIO.write(image, "png", picture);
        PictureCamera.setPicture(picture);
        PictureCamera.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        TestFragment fragment = new TestFragment();
        activity.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        for (int i = 0; i < 500 && fragment.frame.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        int[] frame = fragment.frame.get();
        assertTrue("no frame reached the analyzer", frame != null);
        // the largest 4:3 size within 1920x1080, turned by the back sensor's 90 degrees
        assertEquals(1280, frame[0]);
        assertEquals(960, frame[1]);
        assertEquals(90, frame[2]);
        // turned upright (clockwise by 90), the frame's bottom rows become the picture's left side
        assertTrue(frame[3] > 200 && frame[4] < 40);
        activity.pause().stop().destroy();
    }

    public static class TestFragment extends CameraPreviewFragment {
        final AtomicReference<int[]> frame = new AtomicReference<>();
        private final Executor executor = Executors.newSingleThreadExecutor();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout layout = new FrameLayout(requireContext());
            PreviewView preview = new PreviewView(requireContext());
            preview.setId(R.id.preview);
            layout.addView(preview);
            return layout;
        }

        @Override
        protected CameraConfiguration getCameraConfiguration() {
            return new CameraConfiguration(CameraFacing.BACK, CameraPreviewScaleType.FILL);
        }

        @Override
        protected ImageAnalysis.Analyzer getImageAnalyzer() {
            return (ImageProxy image) -> {
                if (image.getFormat() == ImageFormat.YUV_420_888) {
                    ImageProxy.PlaneProxy y = image.getPlanes()[0];
                    int bottom = y.getBuffer().get((image.getHeight() - 10) * y.getRowStride() + image.getWidth() / 2) & 0xff;
                    int top = y.getBuffer().get(10 * y.getRowStride() + image.getWidth() / 2) & 0xff;
                    frame.compareAndSet(null, new int[]{image.getWidth(), image.getHeight(), image.getImageInfo().getRotationDegrees(), bottom, top});
                }
                image.close();
            };
        }

        @Override
        protected Executor getImageAnalyzerExecutor() {
            return executor;
        }

        @Override
        protected void onNoCameraPermission() {
        }
    }
}
