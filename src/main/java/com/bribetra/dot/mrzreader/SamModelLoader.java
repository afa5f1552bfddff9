/*
 * Loads the MRZ reader's two models from raw resources: each getter reads the resource's bytes
 * through the stored reader and hands them to FeatureModel.of or SequencerModel.of. The getters
 * share only the reader, need no call order and keep no state between calls.
 */
package com.bribetra.dot.mrzreader;

import com.bribetra.dot.core.io.RawResourceReader;
import com.bribetra.dot.core.io.ResourceReader;
import com.bribetra.dot.document.R;
import com.bribetra.sam.ocr.connector.document.FeatureModel;
import com.bribetra.sam.ocr.connector.document.SequencerModel;

public final class SamModelLoader {

    private final ResourceReader resourceReader;

    public SamModelLoader(RawResourceReader resourceReader) {
        this.resourceReader = resourceReader;
    }

    /**
     * Each call reads and parses the raw resource again, so keep the returned model rather than
     * reloading it.
     */
    public final FeatureModel featureModel() {
        // A read failure surfaces as a RuntimeException from RawResourceReader.
        byte[] bytes = resourceReader.read(R.raw.features_mrz_alphabet_mrz);
        return FeatureModel.of(bytes);
    }

    public final SequencerModel sequencerModel() {
        // Same read-then-parse path as featureModel, repeated on every call.
        byte[] bytes = resourceReader.read(R.raw.sequencer_mrz_wild_alphabet_mrz);
        return SequencerModel.of(bytes);
    }

}
