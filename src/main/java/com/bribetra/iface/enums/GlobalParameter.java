package com.bribetra.iface.enums;

/**
 * Engine-wide parameters; the name (toString) is what the engine reads. None is named yet.
 */
public enum GlobalParameter {
}
