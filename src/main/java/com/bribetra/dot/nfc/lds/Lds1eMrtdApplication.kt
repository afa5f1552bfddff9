/*
 * Groups the elementary files of one LDS1 eMRTD application into a single value, one property per
 * file. The COM, SOD, DG1 and DG2 properties are non-nullable and must be supplied, while every
 * other data group is nullable, so null stands for an absent one.
 */
package com.bribetra.dot.nfc.lds

/**
 * Being a data class, its equals, hashCode and copy work on all these properties, so two instances
 * compare equal only when Lds1ElementaryFile's own equality holds for every pair.
 */
data class Lds1eMrtdApplication(
    val comHeaderAndDataGroupPresenceInformation: Lds1ElementaryFile,
    val sodDocumentSecurityObject: Lds1ElementaryFile,
    val dg1MachineReadableZoneInformation: Lds1ElementaryFile,
    val dg2EncodedIdentificationFeaturesFace: Lds1ElementaryFile,
    val dg3AdditionalIdentificationFeatureFingers: Lds1ElementaryFile?,
    val dg4AdditionalIdentificationFeatureIrises: Lds1ElementaryFile?,
    val dg5DisplayedPortrait: Lds1ElementaryFile?,
    val dg7DisplayedSignatureOrUsualMark: Lds1ElementaryFile?,
    val dg8DataFeatures: Lds1ElementaryFile?,
    val dg9StructureFeatures: Lds1ElementaryFile?,
    val dg10SubstanceFeatures: Lds1ElementaryFile?,
    val dg11AdditionalPersonalDetails: Lds1ElementaryFile?,
    val dg12AdditionalDocumentDetails: Lds1ElementaryFile?,
    val dg13OptionalDetails: Lds1ElementaryFile?,
    val dg14SecurityOptions: Lds1ElementaryFile?,
    val dg15ActiveAuthenticationPublicKeyInfo: Lds1ElementaryFile?,
    val dg16PersonsToNotify: Lds1ElementaryFile?,
)
