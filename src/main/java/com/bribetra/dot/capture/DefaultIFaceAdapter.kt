/*
 * Supplies condition messages by passing each ConditionsId straight to IFace.getConditionsString
 * and returning its text.
 */
package com.bribetra.dot.capture

import com.bribetra.iface.IFace
import com.bribetra.iface.enums.ConditionsId

public class DefaultIFaceAdapter : ConditionMessageProvider {
    override fun getMessage(conditionsId: ConditionsId): String {
        return IFace.getConditionsString(conditionsId)
    }
}
