/*
 * Enhances images by converting each RawImage into a native SamColorImage and calling the shared
 * library adapter. adjustLevels yields a 32-byte levels table, which callers then pass along with
 * the image to sharpenImage. Both public methods reject a null image and turn the adapter's
 * SamJnaWrapperException into SamException.
 */
package com.bribetra.sam.ocr.connector.image;

import com.bribetra.sam.ocr.connector.SamException;
import com.bribetra.sam.ocr.connector.dto.RawImage;
import com.bribetra.sam.ocr.connector.jnawrapper.SamCommonLibraryAdapter;
import com.bribetra.sam.ocr.connector.jnawrapper.SamJnaWrapperException;
import com.bribetra.sam.ocr.connector.jnawrapper.struct.SamColorImage;

/**
 * SAM image enhancer.
 */
public class SamImageEnhancer implements ImageEnhancer {

    private static final int OPTIONS = 0;

    private final SamCommonLibraryAdapter samCommonLibraryAdapter;

    public SamImageEnhancer(SamCommonLibraryAdapter samCommonLibraryAdapter) {
        this.samCommonLibraryAdapter = samCommonLibraryAdapter;
    }

    @Override
    public byte[] adjustLevels(RawImage rawImage) {
        if (rawImage == null) {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }
        try {
            return adjustLevelsInternal(rawImage);
        } catch (SamJnaWrapperException e) {
            throw new SamException(e);
        }
    }

    private byte[] adjustLevelsInternal(RawImage rawImage) {
        SamColorImage samColorImage = RawImageConverter.convertToSamColorImage(rawImage);
        // The array is handed to the adapter and returned after the call; its fixed size of 32
        // matches what sharpenImage is documented to take.
        byte[] levelsLut = new byte[32];
        samCommonLibraryAdapter.samLevelsAdjustment(samColorImage, levelsLut, OPTIONS);
        return levelsLut;
    }

    @Override
    public RawImage sharpenImage(RawImage rawImage, byte[] levelsLut) {
        if (rawImage == null) {
            throw new IllegalArgumentException("'rawImage' must not be null");
        }
        try {
            return sharpenImageInternal(rawImage, levelsLut);
        } catch (SamJnaWrapperException e) {
            throw new SamException(e);
        }
    }

    private RawImage sharpenImageInternal(RawImage rawImage, byte[] levelsLut) {
        SamColorImage inputSamColorImage = RawImageConverter.convertToSamColorImage(rawImage);
        // One struct serves as both input and output, so its native buffer is read back after the
        // call. The caller's RawImage keeps its original bytes because that buffer was a copy.
        samCommonLibraryAdapter.samSharpenImage(inputSamColorImage, levelsLut, OPTIONS);
        return SamColorImageConverter.convertToRawImage(inputSamColorImage);
    }
}
