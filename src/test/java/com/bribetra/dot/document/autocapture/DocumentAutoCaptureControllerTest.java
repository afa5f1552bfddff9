package com.bribetra.dot.document.autocapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bribetra.dot.autocapture.ui.AutoCaptureStage;
import com.bribetra.dot.document.DocumentPictures;
import com.bribetra.dot.document.autocapture.evaluate.BrightnessTooHighValidator;
import com.bribetra.dot.document.autocapture.evaluate.BrightnessTooLowValidator;
import com.bribetra.dot.document.autocapture.evaluate.DocumentAutoCaptureDetectionValidator;
import com.bribetra.dot.document.autocapture.evaluate.DocumentNotDetectedValidator;
import com.bribetra.dot.document.autocapture.evaluate.DocumentOutOfBoundsValidator;
import com.bribetra.dot.document.autocapture.evaluate.HotspotsScoreTooHighValidator;
import com.bribetra.dot.document.autocapture.evaluate.SharpnessTooLowValidator;
import com.bribetra.dot.document.autocapture.evaluate.SizeTooSmallValidator;
import com.bribetra.dot.image.BgraRawImage;
import com.bribetra.dot.image.BgraRawImageFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.util.Arrays;
import java.util.List;

/** Document auto-capture without UI: frames in, validator outcome and, once stable long enough, the capture. */
@RunWith(RobolectricTestRunner.class)
public class DocumentAutoCaptureControllerTest {

    private static final List<String> TD3 = Arrays.asList(
            "P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<",
            "L898902C36UTO7408122F1204159ZE184226B<<<<<10");
    private static final List<String> TD1 = Arrays.asList(
            "I<UTOD231458907<<<<<<<<<<<<<<<",
            "7408122F1204159UTO<<<<<<<<<<<6",
            "ERIKSSON<<ANNA<MARIA<<<<<<<<<<");

    private static final List<DocumentAutoCaptureDetectionValidator> VALIDATORS = Arrays.asList(
            DocumentNotDetectedValidator.of(), DocumentOutOfBoundsValidator.of(), SizeTooSmallValidator.of(),
            SharpnessTooLowValidator.of(), BrightnessTooLowValidator.of(), BrightnessTooHighValidator.of(),
            HotspotsScoreTooHighValidator.of());

    @Test
    public void stableDocumentFramesGiveTheCapture() throws Exception {
        BgraRawImage frame = frame(TD1, 85.6 / 54.0, new Color(226, 236, 230), new Color(40, 40, 44));
        DocumentAutoCaptureController controller = controller(VALIDATORS);

        DocumentAutoCaptureController.ProcessingResult first = controller.process(frame, 0);
        assertEquals(Arrays.asList(), first.getDetection().getValidatorIdentifiers());
        assertEquals(AutoCaptureStage.PRE_CANDIDATE_SELECTION, first.getPhase());
        assertEquals(AutoCaptureStage.CANDIDATE_SELECTION, controller.process(frame, 200).getPhase());
        // candidate selection lasts 1000 ms from the second stable frame
        assertNull(controller.process(frame, 1100).getResult());
        DocumentAutoCaptureResult result = controller.process(frame, 1200).getResult();

        assertSame(frame, result.getBgraRawImage());
        assertTrue(result.getDocumentDetectorResult().getConfidence() > 0.9);
    }

    @Test
    public void darkFrameFailsBrightnessAndEmptyFrameFailsDetection() throws Exception {
        DocumentAutoCaptureController controller = controller(VALIDATORS);

        List<String> dark = controller.process(frame(TD3, 125.0 / 88.0, new Color(80, 78, 72), new Color(6, 6, 8)), 0)
                .getDetection().getValidatorIdentifiers();
        List<String> empty = controller.process(frame(null, 1, null, new Color(90, 100, 110)), 100)
                .getDetection().getValidatorIdentifiers();

        assertEquals(Arrays.asList("BRIGHTNESS_TOO_LOW"), dark);
        assertTrue(empty.contains("DOCUMENT_NOT_DETECTED"));
    }

    @Test
    public void validatorWithoutItsDependencyIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> controller(Arrays.asList(BrightnessTooLowValidator.of())));
    }

    private static DocumentAutoCaptureController controller(List<DocumentAutoCaptureDetectionValidator> validators) {
        return DocumentAutoCaptureControllerFactory.create(
                new DocumentAutoCaptureControllerConfiguration.Builder(RuntimeEnvironment.getApplication(), validators).build());
    }

    private static BgraRawImage frame(List<String> lines, double ratio, Color card, Color background) throws Exception {
        return BgraRawImageFactory.create(android.graphics.BitmapFactory.decodeFile(
                DocumentPictures.card(lines, ratio, card, background, 1440, 1080).getPath()));
    }
}
