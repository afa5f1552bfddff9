/*
 * The only constant, so its ordinal, and thus what the engine gets, is 0.
 */
package com.bribetra.iface.enums;

/**
 * Ways to compute the hardware id; its ordinal is what the engine reads.
 */
public enum HardwareIdMethod {
    IFACE_HARDWARE_ID_METHOD_AUTO
}
