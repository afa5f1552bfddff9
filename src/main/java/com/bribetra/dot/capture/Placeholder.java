/*
 * A class with no members; it holds no state or behaviour.
 */
package com.bribetra.dot.capture;

public final class Placeholder {
}
