/*
 * Builds file objects by reflection, calling the target class's constructor that takes one
 * InputStream. The stream is either over bytes already read or opened directly on the card.
 */
package com.bribetra.dot.nfc.protocol

import com.bribetra.dot.core.Logger
import com.bribetra.dot.nfc.lds.Lds1ElementaryFile
import java.io.ByteArrayInputStream
import java.io.InputStream

private val logTag = "dot-nfc:".plus(DefaultLdsFileFactory::class.java.simpleName)

internal class DefaultLdsFileFactory : ElementaryFileReader {
    override fun <T> parseFile(file: Lds1ElementaryFile?, clazz: Class<T>): T? {
        // A null file or null bytes gives null. Reflection or parse errors in this path are not
        // caught and reach the caller.
        file?.bytes?.let {
            val inputStream = ByteArrayInputStream(it)
            return clazz.getDeclaredConstructor(InputStream::class.java).newInstance(inputStream)
        }
        return null
    }

    override fun <T> readFile(passportServiceAdapter: PassportCardService, fid: Short, clazz: Class<T>): T? {
        return try {
            val inputStream = passportServiceAdapter.openFile(fid)
            clazz.getDeclaredConstructor(InputStream::class.java).newInstance(inputStream)

        } catch (e: Exception) {
            Logger.w(logTag, "Unable to create LDS1 elementary file for class: ".plus(clazz), e)
            null
        }
    }
}
