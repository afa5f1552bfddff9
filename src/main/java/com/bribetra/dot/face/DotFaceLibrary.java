/*
 * Manages the process-wide lifecycle of the face library. initializeAsync and deinitializeAsync
 * queue work onto one single-thread executor. There, initialize deploys the configured modules
 * through ModelDeployer, starts IFace with the license and the deployed data path, and creates the
 * shared FaceHandler; deinitialize undoes these steps in reverse. The AtomicBoolean initialized is
 * the shared state that blocks a second initialization or a deinitialization without one. Each
 * outcome reaches the caller as a Result given to a listener on the executor thread, not as a
 * thrown exception.
 */
package com.bribetra.dot.face;

import com.bribetra.dot.capture.DeploymentHook;
import com.bribetra.dot.capture.DeployContext;
import com.bribetra.dot.capture.FaceHandlerFactory;
import com.bribetra.dot.capture.FaceModuleCategoryValidator;
import com.bribetra.dot.capture.ModelDeployer;
import com.bribetra.dot.capture.ModuleDependencyValidator;
import com.bribetra.dot.capture.VersionChecker;
import com.bribetra.dot.core.Logger;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;
import com.bribetra.iface.IFace;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DotFaceLibrary {

    /**
     * Outcome handed to listeners: OK carries no exception, ERROR carries the exception that
     * stopped the operation; instances come only from the two factory methods.
     */
    public static final class Result {

        public enum Code {

            OK,

            ERROR
        }

        private final Code code;

        private final Exception exception;

        private Result(final Code code,
                       final Exception exception) {
            this.code = code;
            this.exception = exception;
        }

        public static Result ofFailure(final Exception exception) {
            return new Result(Code.ERROR, exception);
        }

        public static Result ofSuccess() {
            return new Result(Code.OK, null);
        }

        public Code getCode() {
            return code;
        }

        public Exception getException() {
            return exception;
        }
    }

    public interface InitializationListener {

        void onFinished(final Result result);
    }

    public interface DeinitializationListener {

        void onFinished(final Result result);
    }

    /**
     * INSTANCE is created on the first getInstance call, and class initialization makes that
     * creation happen once without explicit locking.
     */
    private static class Holder {

        private static final DotFaceLibrary INSTANCE = new DotFaceLibrary();
    }

    private static final String TAG = "dot-face:".concat("DotFaceLibrary");

    private final DeploymentHook dotFaceModuleManager;

    /**
     * True only between a completed initialize and a completed deinitialize; it is written on the
     * executor thread, and isInitialized may read it from any thread.
     */
    private final AtomicBoolean initialized;

    /**
     * One worker thread runs queued initialize and deinitialize tasks one at a time in submission
     * order, so their check-then-set of initialized never interleaves.
     */
    private final Executor executor;

    private void initializeIFace(final byte[] license,
                                 final String dataPath) {
        Logger.i(TAG, "Initializing " + IFace.getInstance().getVersion() + "...");
        IFace.getInstance().setParam("pa.enable_set_private_params", "true");
        IFace.getInstance().setParam("exclusive.passive_liveness.phrase", "TibIvWoMXt85Mik0");
        // dataPath is the location returned by deploy in initialize, so IFace starts only after
        // the modules are deployed.
        IFace.getInstance().initWithLicence(license, dataPath);
        Logger.i(TAG, "IFace initialized successfully.");
    }

    private DotFaceLibrary() {
        this.executor = Executors.newSingleThreadExecutor();
        // The field is typed as DeploymentHook, so every use below casts it back to ModelDeployer.
        this.dotFaceModuleManager = new ModelDeployer(Arrays.asList(
                new FaceModuleCategoryValidator(),
                new ModuleDependencyValidator(),
                new VersionChecker()
        ), new DeployContext());
        this.initialized = new AtomicBoolean();
    }

    private void closeFaceHandler() {
        Logger.i(TAG, "Closing FaceHandler...");
        FaceHandlerFactory.releaseFaceHandler();
        Logger.i(TAG, "FaceHandler closed.");
    }

    private void createFaceHandler(final DotFaceLibraryConfiguration configuration) {
        Logger.i(TAG, "Creating FaceHandler...");
        FaceHandlerFactory.createFaceHandler(configuration);
        Logger.i(TAG, "FaceHandler created successfully.");
    }

    private void deinitialize(final DeinitializationListener listener) {
        Logger.i(TAG, "Closing DOT Android Face...");

        final DotFaceLibrary.Result result;

        // Deinitializing an uninitialized library reports ERROR through the listener and touches
        // nothing else.
        if (!initialized.get()) {
            result = Result.ofFailure(new RuntimeException("DOT Android Face is not initialized."));
        } else {
            ((ModelDeployer) dotFaceModuleManager).deactivate();

            // Teardown runs in the reverse order of initialize: modules are deactivated, then the
            // FaceHandler is released, then IFace is terminated.
            closeFaceHandler();

            terminateIFace();

            // If any teardown step throws, this line is skipped, initialized stays true, and
            // deinitializeSafely delivers the exception.
            initialized.set(false);
            result = Result.ofSuccess();
        }

        listener.onFinished(result);
    }

    /**
     * Turns any exception thrown during deinitialize into an ERROR result for the listener instead
     * of letting it escape on the executor thread.
     */
    private void deinitializeSafely(final DeinitializationListener listener) {
        try {
            deinitialize(listener);
        } catch (final Exception e) {
            listener.onFinished(Result.ofFailure(e));
        }
    }

    public static DotFaceLibrary getInstance() {
        return DotFaceLibrary.Holder.INSTANCE;
    }

    public static String getVersionName() {
        return "5.4.0";
    }

    private void initialize(final DotFaceLibraryConfiguration configuration,
                            final InitializationListener listener) {
        Logger.i(TAG, "Initializing DOT Android Face: " + getVersionName() + "...");

        final DotFaceLibrary.Result result;

        // A repeated initialize fails without redeploying; for example, two initializeAsync calls
        // in a row give OK, then ERROR.
        if (initialized.get()) {
            result = Result.ofFailure(new RuntimeException("DOT Android Face is already initialized."));
        } else {

            final String dataPath = ((ModelDeployer) dotFaceModuleManager).deploy(configuration.getContext(), configuration.getModules());

            initializeIFace(configuration.getLicense(), dataPath);

            createFaceHandler(configuration);

            // Reached only after deploy, IFace start and FaceHandler creation all return; a throw
            // in any of them leaves initialized false and initializeSafely reports it.
            initialized.set(true);

            result = Result.ofSuccess();
        }

        listener.onFinished(result);
    }

    private void initializeSafely(final DotFaceLibraryConfiguration configuration,
                                  final InitializationListener listener) {
        try {
            initialize(configuration, listener);
        } catch (final Exception e) {
            listener.onFinished(Result.ofFailure(e));
        }
    }

    private void terminateIFace() {
        Logger.i(TAG, "Terminating IFace...");
        IFace.getInstance().terminate();
        Logger.i(TAG, "IFace terminated.");
    }

    /**
     * The listener is checked on the caller's thread; the work and the callback happen later on
     * the executor thread.
     */
    public void deinitializeAsync(final DeinitializationListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("'listener' must not be null");
        }
        executor.execute(() -> deinitializeSafely(listener));
    }

    /**
     * Read straight from IFace without checking initialized.
     */
    public String getLicenseId() {
        return IFace.getInstance().getHardwareId();
    }

    public List<DotFaceModule> getModules() {
        return ((ModelDeployer) dotFaceModuleManager).getActiveModules();
    }

    /**
     * Null arguments are rejected on the caller's thread with IllegalArgumentException; every
     * later failure is reported asynchronously through the listener.
     */
    public void initializeAsync(final DotFaceLibraryConfiguration configuration,
                                final InitializationListener listener) {
        if (configuration == null) {
            throw new IllegalArgumentException("'configuration' must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("'listener' must not be null");
        }
        executor.execute(() -> initializeSafely(configuration, listener));
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * Answered from the deployer's active-module state rather than from initialized.
     */
    public boolean isModuleActive(final DotFaceModuleId moduleId) {
        return ((ModelDeployer) dotFaceModuleManager).isModuleActive(moduleId);
    }

    public boolean isModuleCategoryActive(final DotFaceModuleCategory category) {
        return ((ModelDeployer) dotFaceModuleManager).isCategoryActive(category);
    }
}
