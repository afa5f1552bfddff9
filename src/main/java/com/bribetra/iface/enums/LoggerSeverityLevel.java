/*
 * No levels declared; native values would follow declaration order from 0.
 */
package com.bribetra.iface.enums;

/**
 * Engine log levels, by native value. None is named yet.
 */
public enum LoggerSeverityLevel {
    ;

    public int getNativeValue() {
        return ordinal();
    }
}
