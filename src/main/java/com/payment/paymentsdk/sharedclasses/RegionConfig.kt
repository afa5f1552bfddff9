/*
 * Holds the process-wide region, GLOBAL until setRegion is called, and derives the gateway's base
 * address from it.
 */
package com.payment.paymentsdk.sharedclasses

import com.payment.paymentsdk.integrationmodels.PaymentSdkRegion

/**
 * Chooses the gateway's base address for the merchant's region. The addresses are settings: the
 * system property `paymentsdk.gateway.url.<REGION>` (e.g. `.IRAQ`), else `paymentsdk.gateway.url`
 * for every region. With neither set there is no gateway, and calls end as network errors.
 */
object RegionConfig {
    var region: PaymentSdkRegion = PaymentSdkRegion.GLOBAL
        private set

    fun setRegion(region: PaymentSdkRegion) {
        this.region = region
    }

    /**
     * Recomputed on every read, so a changed region or property applies to the next call; a
     * missing trailing slash is added, so appending payment/query yields exactly one separator.
     */
    val baseUrl: String?
        get() = (System.getProperty("paymentsdk.gateway.url.${region.name}")
            ?: System.getProperty("paymentsdk.gateway.url"))?.let { if (it.endsWith("/")) it else "$it/" }
}
