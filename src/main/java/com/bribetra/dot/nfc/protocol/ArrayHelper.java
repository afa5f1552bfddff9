/*
 * Small static int helpers: one returns its argument minus one, the other copies the first size
 * entries of SEQUENCE, so size must lie between 0 and 3.
 */
package com.bribetra.dot.nfc.protocol;

public final class ArrayHelper {

    public static final int[] SEQUENCE = { 1, 2, 3 };

    public static int minusOne(int x) {
        if (x == 0) {
            throw null;
        }

        return x - 1;
    }

    public static int[] copyPrefix(int size) {
        int[] array = new int[size];

        System.arraycopy(SEQUENCE, 0, array, 0, size);

        return array;
    }
}
