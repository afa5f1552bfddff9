/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.bribetra.dot.capture;

public interface ConverterSource { }
