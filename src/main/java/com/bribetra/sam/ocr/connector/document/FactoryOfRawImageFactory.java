package com.bribetra.sam.ocr.connector.document;

import com.bribetra.sam.ocr.connector.image.RawImageFactory;
import com.bribetra.sam.ocr.connector.image.SamRawImageFactory;
import com.bribetra.sam.ocr.connector.jnawrapper.SamCommonLibraryAdapter;
import com.bribetra.sam.ocr.connector.jnawrapper.document.SamDocumentLibrary;
import com.sun.jna.Native;

/**
 * Creates a {@link RawImageFactory} that loads only the {@link SamDocumentLibrary}.
 */
public final class FactoryOfRawImageFactory {

    /**
     * JNA resolves this name in the platform's usual way, for example libsam.so or sam.dll.
     */
    private static final String DEFAULT_LIBRARY_NAME = "sam";

    private FactoryOfRawImageFactory() {
    }

    /**
     * Creates instance with default library name {@code sam}.
     */
    public static RawImageFactory create() {
        return create(DEFAULT_LIBRARY_NAME);
    }

    /**
     * Creates instance for passed library name.
     */
    public static RawImageFactory create(String libraryName) {
        // The library is loaded on every call, and loading fails with a JNA error if it cannot be
        // found.
        SamDocumentLibrary samDocumentLibrary = Native.load(libraryName, SamDocumentLibrary.class);
        SamCommonLibraryAdapter samCommonLibraryAdapter = new SamCommonLibraryAdapter(samDocumentLibrary);
        return new SamRawImageFactory(samCommonLibraryAdapter);
    }
}
