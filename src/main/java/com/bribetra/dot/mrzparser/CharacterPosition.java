/*
 * Immutable pair of line and character indices, made only through of(), with no range checks. It
 * does not override equals or hashCode, so two positions with the same indices are different keys
 * in a map or set, unlike StringPosition.
 */
package com.bribetra.dot.mrzparser;

/**
 * One character on one MRZ line, such as a check digit.
 */
public final class CharacterPosition {

    private final int lineIndex;
    private final int characterIndex;

    private CharacterPosition(int lineIndex, int characterIndex) {
        this.lineIndex = lineIndex;
        this.characterIndex = characterIndex;
    }

    public static CharacterPosition of(int lineIndex, int characterIndex) {
        return new CharacterPosition(lineIndex, characterIndex);
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public int getCharacterIndex() {
        return characterIndex;
    }

    @Override
    public String toString() {
        return "CharacterPosition{" +
            "lineIndex=" + lineIndex +
            ", characterIndex=" + characterIndex +
            '}';
    }
}
