/*
 * Turns the raw text of a date field into a Date.
 */
package com.bribetra.dot.mrzparser.element;

public interface DateParser {

    Date parse(String value);

}
