package com.bribetra.dot.encryption;

public final class ByteTable {

    // Placeholder for the embedded bytes.
    private static final byte[] table = new byte[]{0};

    /**
     * Returns the shared array itself, so callers that modify it change it for everyone.
     */
    public static final byte[] getTable() {
        return table;
    }
}
