/*
 * Indexes the raw bytes of an LDS application's data groups by data group number. The constructor
 * runs each listed group through addFile, which keeps a group only when both its file and its byte
 * content are present. The map is then wrapped read-only, so later lookups cannot change it.
 */
package com.bribetra.dot.nfc.protocol;

import com.bribetra.dot.nfc.lds.Lds1ElementaryFile;
import com.bribetra.dot.nfc.lds.Lds1eMrtdApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class DataGroupMap {

    private final Map<Integer, byte[]> dataGroups;

    public DataGroupMap(Lds1eMrtdApplication application) {
        Map<Integer, byte[]> map = new HashMap<>();

        map = addFile(map, 1, application.getDg1MachineReadableZoneInformation());
        map = addFile(map, 2, application.getDg2EncodedIdentificationFeaturesFace());
        map = addFile(map, 3, application.getDg3AdditionalIdentificationFeatureFingers());
        map = addFile(map, 4, application.getDg4AdditionalIdentificationFeatureIrises());
        map = addFile(map, 5, application.getDg5DisplayedPortrait());
        map = addFile(map, 7, application.getDg7DisplayedSignatureOrUsualMark());
        map = addFile(map, 8, application.getDg8DataFeatures());
        map = addFile(map, 9, application.getDg9StructureFeatures());
        map = addFile(map, 10, application.getDg10SubstanceFeatures());
        map = addFile(map, 11, application.getDg11AdditionalPersonalDetails());
        map = addFile(map, 12, application.getDg12AdditionalDocumentDetails());
        map = addFile(map, 13, application.getDg13OptionalDetails());
        map = addFile(map, 14, application.getDg14SecurityOptions());
        map = addFile(map, 15, application.getDg15ActiveAuthenticationPublicKeyInfo());
        map = addFile(map, 16, application.getDg16PersonsToNotify());

        dataGroups = Collections.unmodifiableMap(map);
    }

    /**
     * Raw Map types let the helper take and return the typed map. It changes and returns the same
     * instance, so the reassignments in the constructor only pass it along. getBytes is called
     * twice: once to test for null and once to store the value.
     */
    private static Map addFile(Map map, int id, Lds1ElementaryFile file) {
        if (file != null) {
            if (file.getBytes() != null) {
                map.put(id, file.getBytes());
            }
        }

        return map;
    }

    /**
     * Returns null for any number never added, whether the group was absent or the number is not
     * listed in the constructor.
     */
    public final byte[] getDataGroup(int id) {
        return dataGroups.get(id);
    }
}
