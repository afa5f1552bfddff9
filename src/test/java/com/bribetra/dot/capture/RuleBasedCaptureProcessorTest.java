/*
 * Checks the face auto-capture controller on synthetic pictures under Robolectric, so Android
 * classes run on the JVM. Each test licenses the picture helpers first and resets the face
 * engine's initialized flag afterwards, so no test inherits engine state. The controller is fed
 * frames with rising millisecond timestamps. The tests read each result's failing validator
 * identifiers, its events and its captured face.
 */
package com.bribetra.dot.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bribetra.dot.capture.AutoCaptureProcessor.ProcessingResult;
import com.bribetra.dot.face.FacePictures;
import com.bribetra.dot.image.BgrRawImage;
import com.bribetra.iface.FaceEngineTestAccess;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RuleBasedCaptureProcessorTest {

    @Before
    public void setUp() throws Exception {
        FacePictures.initializeLicensed(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        FaceEngineTestAccess.setInitialized(false);
    }

    private static FaceCaptureProcessor defaultController() {
        // Built fresh per test, since a controller keeps timing state and refuses frames after its
        // capture.
        return AutoCaptureKt.createController(new QualityRuleSet.Builder(DefaultChecks.createDefaultList()).build());
    }

    @Test
    public void aFrameWithoutAFaceFailsWithTheNoFaceReason() {
        final ProcessingResult result = defaultController().process(FacePictures.bgr(FacePictures.picture(false, 0)), 0);

        // The failure is reported as the reason's enum name among the validator identifiers, with
        // no result and no events.
        assertTrue(result.getDetection().getValidatorIdentifiers().contains(AutoCaptureFailureReason.FACE_NOT_DETECTED.name()));
        assertNull(result.getResult());
        assertTrue(result.getEvents().isEmpty());
    }

    /** Defaults: two stable frames start candidate selection, the capture comes 1000 ms later; then the process is over. */
    @Test
    public void aGoodFrameIsCapturedAfterItsStableFrames() {
        final FaceCaptureProcessor controller = defaultController();
        final BgrRawImage face = FacePictures.bgr(FacePictures.picture(true, 0));

        final ProcessingResult first = controller.process(face, 0);
        assertEquals(Collections.emptyList(), first.getDetection().getValidatorIdentifiers());
        assertTrue(first.getEvents().isEmpty());
        // The second stable frame, at 100 ms, starts candidate selection; the capture is due 1000
        // ms later, at 1100.
        assertEquals(Collections.singleton(ProcessingResult.ProcessingEvent.CANDIDATE_SELECTION_STARTED), controller.process(face, 100).getEvents());
        // At 1000 only 900 ms have passed since selection began, so there is still no result.
        assertNull(controller.process(face, 1000).getResult());
        final ProcessingResult captured = controller.process(face, 1100);

        assertTrue(captured.getEvents().contains(ProcessingResult.ProcessingEvent.CAPTURED));
        // The captured face's eye distance must match the drawn picture's within 4.
        assertEquals(FacePictures.EYE_DISTANCE, captured.getResult().getDetectedFace().evaluateFaceAspects().getEyeDistance(), 4);
        assertThrows(IllegalStateException.class, () -> controller.process(face, 1200));
    }

    /** The smile phase's rule: a straight mouth is too neutral, a smiling one passes. */
    @Test
    public void theSmileRuleTellsASmileFromANeutralFace() {
        // With this rule alone in the set, its reason is the only identifier a frame can fail
        // with.
        final FaceQualityRule smile = ExpressionNeutralRule.create(0.45);
        final FaceCaptureProcessor controller = AutoCaptureKt.createController(new QualityRuleSet.Builder(Collections.singletonList(smile)).build());

        assertEquals(Collections.singletonList(AutoCaptureFailureReason.NEUTRAL_EXPRESSION_TOO_HIGH.name()),
                controller.process(FacePictures.bgr(FacePictures.picture(true, 0)), 0).getDetection().getValidatorIdentifiers());
        // Timestamp 100 follows 0, keeping the frames in order.
        assertEquals(Collections.emptyList(), controller.process(FacePictures.bgr(FacePictures.picture(true, 0.2)), 100).getDetection().getValidatorIdentifiers());
    }
}
