/*
 * Exposes the library version as a fixed string, readable from Java as a static getter.
 */
package com.bribetra.dot.document

object DotDocumentLibrary {
    @JvmStatic
    val versionName: String get() = "5.4.0"
}
