/*
 * Lists the three MRZ layouts by line count and line length.
 */
package com.bribetra.dot.document.mrz

/**
 * Types of travel document Machine Readable Zone.
 */
enum class TravelDocumentType(val countOfLines: Int, val countOfCharactersInLine: Int) {
    TD1(3, 30), TD2(2, 36), TD3(2, 44);

    /**
     * Only the line count and the first line's length are checked, e.g. two 36-character lines
     * match TD2.
     */
    internal fun matchFormat(lines: List<String>): Boolean {

        if (lines.size != countOfLines) {

            return false
        }

        return lines[0].length == countOfCharactersInLine
    }

}
