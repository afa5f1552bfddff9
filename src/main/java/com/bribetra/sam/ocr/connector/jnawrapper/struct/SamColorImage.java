/*
 * JNA lays the fields out in FieldOrder order; imageArray spans width times height times 4 bytes,
 * so 640 by 480 needs 1,228,800.
 */
package com.bribetra.sam.ocr.connector.jnawrapper.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

/**
 * The native colour image: width and height in pixels and a BGRA buffer of 4 bytes a pixel.
 */
@Structure.FieldOrder({"width", "height", "imageArray"})
public class SamColorImage extends Structure {

    public int width;
    public int height;
    public Pointer imageArray;
}
