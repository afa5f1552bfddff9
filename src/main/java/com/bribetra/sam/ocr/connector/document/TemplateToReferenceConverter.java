/*
 * Turns a list of templates into an array of JNA byte references, one native memory block per
 * template, each holding a copy of that template's bytes.
 */
package com.bribetra.sam.ocr.connector.document;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

import java.util.ArrayList;
import java.util.List;

public class TemplateToReferenceConverter  {

    private TemplateToReferenceConverter(){}

    static ByteByReference[] convertTemplatesToReferenceArray(List<Template> sourceTemplates) {
        if(sourceTemplates == null){
            throw new IllegalArgumentException("'sourceTemplates' must not be null");
        }
        // Entries are added in list order, so array index i points at the copy of sourceTemplates
        // element i; an empty list yields an empty array.
        List<ByteByReference> galleryTemplateReferences = new ArrayList<>();
        sourceTemplates.forEach(galleryTemplate -> {
            final Pointer templatePointer = new Memory(galleryTemplate.getBytes().length);
            templatePointer.write(0, galleryTemplate.getBytes(), 0, galleryTemplate.getBytes().length);

            final ByteByReference matchingTemplateReference = new ByteByReference();
            matchingTemplateReference.setPointer(templatePointer);
            galleryTemplateReferences.add(matchingTemplateReference);
        });

        // Passing a zero-length array lets toArray size the result itself.
        final ByteByReference[] arrayOfReferences = galleryTemplateReferences.toArray(new ByteByReference[] {});
        return arrayOfReferences;
    }
}
