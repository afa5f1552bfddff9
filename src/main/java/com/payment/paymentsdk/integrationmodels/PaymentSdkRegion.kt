package com.payment.paymentsdk.integrationmodels

/** The merchant's region; each has its own gateway (see RegionConfig). */
enum class PaymentSdkRegion { UAE, EGYPT, KSA, OMAN, JORDAN, IRAQ, GLOBAL }
