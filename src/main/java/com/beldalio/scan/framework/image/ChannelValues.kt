package com.beldalio.scan.framework.image

/**
 * One value for each colour channel.
 */
data class ChannelValues(val red: Float, val green: Float, val blue: Float)
