package com.bribetra.dot.nfc.access

import net.sf.scuba.smartcards.CardServiceException

/**
 * The chip refused access with the given key; a card error, so the reader reports it as the cause of
 * its failure.
 */
class AccessControlException(message: String) : CardServiceException(message)
