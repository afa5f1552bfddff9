package com.bribetra.dot.nfc.jmrtd;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sf.scuba.tlv.TLVInputStream;

import org.jmrtd.lds.DataGroup;

/**
 * File structure for the DG13 datagroup type.
 */
public class DG13File extends DataGroup {

    private byte[] content;

    /**
     * Constructs a DG13 file by parsing the given input stream.
     *
     * @param in the stream containing the DG13 file
     * @throws IOException if reading fails
     */
    public DG13File(InputStream in) throws IOException {
        super(EF_DG13_TAG, in);
    }

    public final byte[] getContent() {
        return content;
    }

    @Override
    protected final void readContent(InputStream inputStream) throws IOException {
        TLVInputStream tlvInputStream;
        if (inputStream instanceof TLVInputStream) {
            tlvInputStream = (TLVInputStream) inputStream;
        } else {
            tlvInputStream = new TLVInputStream(inputStream);
        }

        content = tlvInputStream.readValue();
    }

    @Override
    protected final void writeContent(OutputStream outputStream) throws IOException {
        outputStream.write(content);
    }
}
