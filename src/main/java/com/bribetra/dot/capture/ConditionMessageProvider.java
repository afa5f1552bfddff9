/*
 * Maps a condition identifier to a message string.
 */
package com.bribetra.dot.capture;

import com.bribetra.iface.enums.ConditionsId;

public interface ConditionMessageProvider {
    String getMessage(final ConditionsId condition);
}
