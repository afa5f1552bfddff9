package com.beldalio.scan.framework.util

/**
 * Adapts a function of five arguments to one that takes them together, in order, as one list.
 */
@Suppress("UNCHECKED_CAST")
fun <A, B, C, D, E, R> ((A, B, C, D, E) -> R).toFunction1(): (List<Any?>) -> R =
    { arguments -> this(arguments[0] as A, arguments[1] as B, arguments[2] as C, arguments[3] as D, arguments[4] as E) }
