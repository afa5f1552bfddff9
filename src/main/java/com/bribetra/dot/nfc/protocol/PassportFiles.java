/*
 * Holder with final fields for the parsed elementary files of one passport: the COM and SOD files
 * and data groups 1, 2, 7, 11, 12 and 13. Instances come only from the static of factory, which
 * passes every argument straight through without checks, so each getter returns exactly the
 * reference given, null included.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.jmrtd.DG13File;

import org.jmrtd.lds.SODFile;
import org.jmrtd.lds.icao.COMFile;
import org.jmrtd.lds.icao.DG11File;
import org.jmrtd.lds.icao.DG12File;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG7File;

public final class PassportFiles {

    private final COMFile comFile;

    private final SODFile sodFile;

    private final DG1File dg1File;

    private final DG2File dg2File;

    private final DG7File dg7File;

    private final DG11File dg11File;

    private final DG12File dg12File;

    private final DG13File dg13File;

    /**
     * Private so that of is the only way to build an instance. All eight parameters have different
     * file types, so non-null arguments given in the wrong order fail to compile.
     */
    private PassportFiles(final COMFile comFile, final SODFile sodFile, final DG1File dg1File, final DG2File dg2File, final DG7File dg7File, final DG11File dg11File, final DG12File dg12File, final DG13File dg13File) {
        this.comFile = comFile;
        this.sodFile = sodFile;
        this.dg1File = dg1File;
        this.dg2File = dg2File;
        this.dg7File = dg7File;
        this.dg11File = dg11File;
        this.dg12File = dg12File;
        this.dg13File = dg13File;
    }

    public static PassportFiles of(final COMFile comFile, final SODFile sodFile, final DG1File dg1File, final DG2File dg2File, final DG7File dg7File, final DG11File dg11File, final DG12File dg12File, final DG13File dg13File) {
        return new PassportFiles(comFile, sodFile, dg1File, dg2File, dg7File, dg11File, dg12File, dg13File);
    }

    public final COMFile getComFile() {
        return comFile;
    }

    public final DG11File getDg11File() {
        return dg11File;
    }

    public final DG12File getDg12File() {
        return dg12File;
    }

    public final DG13File getDg13File() {
        return dg13File;
    }

    public final DG1File getDg1File() {
        return dg1File;
    }

    public final DG2File getDg2File() {
        return dg2File;
    }

    public final DG7File getDg7File() {
        return dg7File;
    }

    public final SODFile getSodFile() {
        return sodFile;
    }
}
