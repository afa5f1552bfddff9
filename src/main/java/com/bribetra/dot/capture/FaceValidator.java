/*
 * Each validateAsync call wraps the keypoints, the fixed quality-attribute set and the listener in
 * a task and queues it on the pool. The call returns at once, and results reach the listener on
 * pool threads, possibly out of submission order. A null measurement or a null listener means no
 * callback, and exceptions from the task are only logged.
 */
package com.bribetra.dot.capture;

import com.bribetra.dot.core.Logger;
import com.bribetra.dot.face.autocapture.quality.QualityAttribute;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Validates faces asynchronously on a fixed pool of three threads.
 */
public final class FaceValidator {

    private static final String logTag = "dot-face:".concat("l2");
    private ValidationListener listener;
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private Set<QualityAttribute> qualityAttributes;


    public FaceValidator(Set<QualityAttribute> qualityAttributes, ValidationListener listener) {
        this.qualityAttributes = qualityAttributes;
        this.listener = listener;
    }

    public final void validateAsync(FaceKeypoints keypoints) {
        final ValidationTask validationTask = new ValidationTask(keypoints, qualityAttributes, listener);
        // The returned Future is discarded, so failures show up only through the task's own
        // logging.
        executor.submit(validationTask);
    }

    private static final class ValidationTask implements Runnable {

        private final FaceKeypoints face;
        private Set<QualityAttribute> attributes;
        private final ValidationListener listener;

        ValidationTask(FaceKeypoints keypoints, Set<QualityAttribute> attributes, ValidationListener listener) {
            this.face = keypoints;
            this.attributes = attributes;
            this.listener = listener;
        }

        @Override
        public final void run() {
            try {
                // Runs on a pool thread; with three threads, up to three frames are validated at
                // once, so the listener can be called concurrently.
                FaceMeasurements measurements = FaceQualityValidator.validate(face, attributes);

                if (listener != null) {
                    if (measurements != null) {
                        listener.onFaceValidated(measurements);
                    }
                }
            } catch (Exception e) {
                Logger.e(logTag, "Face validation failed.", e);
            }
        }
    }

    public interface ValidationListener {
        void onFaceValidated(FaceMeasurements validation);
    }

}
