/*
 * Turns a read LDS master file into PassportFiles by parsing each raw elementary file of its eMRTD
 * application into the matching library type, using the injected reader. Any failure along the way
 * is rethrown as a single unchecked exception, so callers get either a full result or a
 * RuntimeException carrying the cause.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.jmrtd.DG13File;
import com.bribetra.dot.nfc.lds.Lds1eMrtdApplication;
import com.bribetra.dot.nfc.lds.LdsMasterFile;

import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;

public final class DefaultMasterFileParser implements MasterFileParser {

    private final ElementaryFileReader elementaryFileReader;

    /**
     * The parameter is the concrete DefaultLdsFileFactory but is stored under the
     * ElementaryFileReader interface, so only reader methods are used here.
     */
    public DefaultMasterFileParser(final DefaultLdsFileFactory elementaryFileReader) {
        this.elementaryFileReader = elementaryFileReader;
    }

    @Override
    public final PassportFiles parse(final LdsMasterFile masterFile) {
        try {
            // Catching Exception also wraps the reflective checked exceptions that parseFile
            // declares and any unchecked one, such as the NullPointerException from a null master
            // file.
            return parseApplication(masterFile.getLds1eMrtdApplication());
        } catch (Exception exception) {
            throw new RuntimeException("Unable to parse master file.", exception);
        }
    }

    private PassportFiles parseApplication(final Lds1eMrtdApplication application) throws Exception {
        // Files are parsed in a fixed order and the first failure stops the rest; the class
        // argument decides which library type each raw file becomes.
        final COMFile comFile = elementaryFileReader.parseFile(application.getComHeaderAndDataGroupPresenceInformation(), COMFile.class);

        final SODFile sodFile = elementaryFileReader.parseFile(application.getSodDocumentSecurityObject(), SODFile.class);

        final DG1File dg1 = elementaryFileReader.parseFile(application.getDg1MachineReadableZoneInformation(), DG1File.class);

        final DG2File dg2 = elementaryFileReader.parseFile(application.getDg2EncodedIdentificationFeaturesFace(), DG2File.class);

        final DG7File dg7 = elementaryFileReader.parseFile(application.getDg7DisplayedSignatureOrUsualMark(), DG7File.class);

        final DG11File dg11 = elementaryFileReader.parseFile(application.getDg11AdditionalPersonalDetails(), DG11File.class);

        final DG12File dg12 = elementaryFileReader.parseFile(application.getDg12AdditionalDocumentDetails(), DG12File.class);

        final DG13File dg13 = elementaryFileReader.parseFile(application.getDg13OptionalDetails(), DG13File.class);

        final DG14File dg14 = elementaryFileReader.parseFile(application.getDg14SecurityOptions(), DG14File.class);

        final DG15File dg15 = elementaryFileReader.parseFile(application.getDg15ActiveAuthenticationPublicKeyInfo(), DG15File.class);
        
        return PassportFiles.of(comFile, sodFile, dg1, dg2, dg7, dg11, dg12, dg13);
    }
}
