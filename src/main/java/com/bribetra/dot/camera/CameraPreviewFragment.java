/*
 * The permission check in onViewCreated either binds at once or launches the request registered in
 * onCreate, whose callback then binds or reports the refusal. Binding waits until the preview view
 * has a size and fetches the camera provider on the main thread. It then binds a preview and a
 * latest-frame image analysis at the display rotation and notifies the subclass. The bound Camera
 * is kept for auto-exposure metering and dropped together with the view.
 */
package com.bribetra.dot.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.Preview;
import androidx.camera.core.SurfaceOrientedMeteringPointFactory;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionStrategy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bribetra.dot.core.geometry.RectangleDouble;
import com.bribetra.dot.resolution.PreviewScaleWorkaround;
import com.bribetra.dot.resolution.Resolution;
import com.bribetra.dot.resolution.ResolutionSelector;
import com.bribetra.dot.resolution.ResolutionSelectorFactory;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Base of the capture fragments: asks for the camera permission, then binds a CameraX preview
 * (shown in the view with id {@code preview} of the subclass's layout) and an image analysis that
 * hands frames to the subclass's analyzer, both to the fragment's view lifecycle.
 */
public abstract class CameraPreviewFragment extends Fragment {

    /**
     * Found in onViewCreated from the subclass layout, so that layout must contain a PreviewView
     * with the id preview.
     */
    protected PreviewView previewView;

    /**
     * Null until bindUseCases finishes and again after onDestroyView, which turns
     * setCameraAutoExposureArea into a no-op during those times.
     */
    @Nullable
    private Camera camera;

    /**
     * Registered in onCreate because the Activity Result API accepts only registrations made
     * before the fragment is started.
     */
    private ActivityResultLauncher<String> cameraPermissionLauncher;

    protected abstract CameraConfiguration getCameraConfiguration();

    protected abstract ImageAnalysis.Analyzer getImageAnalyzer();

    protected abstract Executor getImageAnalyzerExecutor();

    protected abstract void onNoCameraPermission();

    /**
     * Called once the camera use cases are bound to the view lifecycle.
     */
    protected void onCameraBoundToLifecycle() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On grant, this binds the same way as when the permission was already held.
        cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (granted) {
                bindCameraWhenLaidOut();
            } else {
                onNoCameraPermission();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        previewView = view.findViewById(R.id.preview);
        // The configuration is read here and again at bind time.
        previewView.setScaleType(getCameraConfiguration().getPreviewScaleType().getCameraXScaleType());
        // Uses the display rotation known at this point, which falls back to ROTATION_0 before the
        // view is attached.
        PreviewScaleWorkaround.applyScaleWorkaround(previewView, getDisplayRotation());

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            bindCameraWhenLaidOut();
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference stops metering requests to a camera whose use cases end with this
        // view lifecycle.
        camera = null;
        super.onDestroyView();
    }

    public PreviewView getPreviewView() {
        return previewView;
    }

    /**
     * The analyzers size themselves from the preview view, so they may only be built once it has a
     * size.
     */
    protected void validatePreviewViewLayout() {
        // Throws IllegalStateException while the width or height is zero, so call it only after
        // layout.
        if (previewView == null || previewView.getWidth() == 0 || previewView.getHeight() == 0) {
            throw new IllegalStateException("The preview view is not laid out yet.");
        }
    }

    /**
     * Meters auto exposure on the given area of the camera image (normalized coordinates).
     */
    protected void setCameraAutoExposureArea(RectangleDouble normalizedRectangle) {
        // Before binding, or after the view is gone, there is no camera, and the request is
        // skipped without notice.
        if (camera == null) {
            return;
        }
        // A factory sized 1 × 1 takes normalized coordinates directly. Left 0.2, right 0.6, top
        // 0.3 and bottom 0.5 give a point at (0.4, 0.4) with size max(0.4, 0.2) = 0.4.
        MeteringPoint point = new SurfaceOrientedMeteringPointFactory(1f, 1f).createPoint(
                (float) ((normalizedRectangle.getLeft() + normalizedRectangle.getRight()) / 2),
                (float) ((normalizedRectangle.getTop() + normalizedRectangle.getBottom()) / 2),
                (float) Math.max(normalizedRectangle.calculateWidth(), normalizedRectangle.calculateHeight()));
        // Only auto exposure is metered, and disableAutoCancel keeps the area until the next
        // request instead of letting CameraX reset it after its default timeout.
        camera.getCameraControl().startFocusAndMetering(
                new FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AE).disableAutoCancel().build());
    }

    private void bindCameraWhenLaidOut() {
        // A view that is already laid out with a width binds at once; otherwise binding waits for
        // a layout with a positive size.
        if (previewView.isLaidOut() && previewView.getWidth() > 0) {
            bindCamera();
            return;
        }
        previewView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a layout with a positive width and height triggers binding, and empty
                // layouts keep the listener in place.
                if (right - left > 0 && bottom - top > 0) {
                    // Removing the listener first makes binding happen once, even if later layouts
                    // change the size.
                    v.removeOnLayoutChangeListener(this);
                    // Posting defers binding until the current layout pass has finished.
                    v.post(CameraPreviewFragment.this::bindCamera);
                }
            }
        });
    }

    private void bindCamera() {
        // getInstance returns a future, and its listener runs on the main executor because CameraX
        // binding has to happen on the main thread.
        ListenableFuture<ProcessCameraProvider> providerFuture = ProcessCameraProvider.getInstance(requireContext());
        providerFuture.addListener(() -> {
            // The view may be gone by the time the provider is ready.
            if (getView() == null) {
                return;
            }
            try {
                bindUseCases(providerFuture.get());
            } catch (ExecutionException | InterruptedException e) {
                throw new IllegalStateException("The camera provider is not available.", e);
            }
        }, ContextCompat.getMainExecutor(requireContext()));
    }

    private void bindUseCases(ProcessCameraProvider cameraProvider) {
        CameraConfiguration configuration = getCameraConfiguration();
        CameraSelector cameraSelector = configuration.getFacing() == CameraFacing.FRONT
                ? CameraSelector.DEFAULT_FRONT_CAMERA
                : CameraSelector.DEFAULT_BACK_CAMERA;
        // Both use cases share one rotation, so analysis frames and the preview are oriented
        // alike.
        int rotation = getDisplayRotation();

        Preview preview = new Preview.Builder().setTargetRotation(rotation).build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so each analysis
        // gets the newest frame.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .setResolutionSelector(createResolutionSelector(configuration.getImageAnalysisMaxResolution()))
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .setTargetRotation(rotation)
                .build();
        // The executor and analyzer come from the subclass, and CameraX calls analyze on that
        // executor.
        imageAnalysis.setAnalyzer(getImageAnalyzerExecutor(), getImageAnalyzer());

        // Unbinding first clears the use cases of an earlier bind, so repeated binding does not
        // stack them.
        cameraProvider.unbindAll();
        // The use cases are bound to the view's lifecycle owner, so the camera stops with the view
        // rather than with the fragment.
        camera = cameraProvider.bindToLifecycle(getViewLifecycleOwner(), cameraSelector, preview, imageAnalysis);
        // Runs after camera is set, so subclasses may already meter exposure here.
        onCameraBoundToLifecycle();
    }

    /**
     * Keeps the analysis resolution that the project's selector picks (the largest 4:3 size within the
     * configured maximum); when none fits, CameraX chooses among all.
     */
    private static androidx.camera.core.resolutionselector.ResolutionSelector createResolutionSelector(
            @Nullable CameraConfiguration.Resolution maxResolution) {
        ResolutionSelector selector = ResolutionSelectorFactory.create(
                maxResolution != null ? Resolution.of(maxResolution.getWidth(), maxResolution.getHeight()) : null);
        return new androidx.camera.core.resolutionselector.ResolutionSelector.Builder()
                .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
                .setResolutionStrategy(ResolutionStrategy.HIGHEST_AVAILABLE_STRATEGY)
                .setResolutionFilter((supportedSizes, rotationDegrees) -> {
                    List<Resolution> resolutions = new ArrayList<>();
                    for (Size size : supportedSizes) {
                        resolutions.add(Resolution.of(size));
                    }
                    Resolution selected = selector.select(resolutions);
                    // Returning one size pins CameraX to it, while returning the full list leaves
                    // the choice to the ratio and highest-resolution strategies above.
                    return selected != null ? Collections.singletonList(selected.getSize()) : supportedSizes;
                })
                .build();
    }

    private int getDisplayRotation() {
        Display display = previewView.getDisplay();
        // Before the view is attached there is no Display, and rotation 0 is assumed.
        return display != null ? display.getRotation() : Surface.ROTATION_0;
    }
}
