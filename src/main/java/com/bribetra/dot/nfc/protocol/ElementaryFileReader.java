/*
 * Produces typed elementary files, either read from a card service by file id or parsed from an
 * already read file; parsing declares reflective checked exceptions.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.lds.Lds1ElementaryFile;

import java.lang.reflect.InvocationTargetException;

public interface ElementaryFileReader {

    <T> T readFile(PassportCardService service, short masterFileId, Class<T> elementaryFileClass);

    <T> T parseFile(Lds1ElementaryFile file, Class<T> elementaryFileClass) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
