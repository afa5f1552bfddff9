package com.bribetra.dot.mrzparser.td2;

import com.bribetra.dot.mrzparser.element.DateElementWithChecksum;
import com.bribetra.dot.mrzparser.element.Element;
import com.bribetra.dot.mrzparser.element.ElementWithChecksum;
import com.bribetra.dot.mrzparser.element.NameElement;

/**
 * TD2 format is 2 line long, 36 character per line FIXED LENGTH format.
 * <p>
 */
public final class Td2MachineReadableZone {

    private final Element documentCode;
    private final Element issuingStateOrOrganization;
    private final NameElement name;
    private final ElementWithChecksum documentNumber;
    private final Element nationality;
    private final DateElementWithChecksum dateOfBirth;
    private final Element sex;
    private final DateElementWithChecksum dateOfExpiry;
    private final Element optionalData;
    /**
     * Only the composite check digit result; each element with a checksum carries its own result.
     */
    private final boolean validChecksum;

    public Td2MachineReadableZone(final Element documentCode,
                                  final Element issuingStateOrOrganization,
                                  final NameElement name,
                                  final ElementWithChecksum documentNumber,
                                  final Element nationality,
                                  final DateElementWithChecksum dateOfBirth,
                                  final Element sex,
                                  final DateElementWithChecksum dateOfExpiry,
                                  final Element optionalData,
                                  final boolean validChecksum) {
        this.documentCode = documentCode;
        this.issuingStateOrOrganization = issuingStateOrOrganization;
        this.name = name;
        this.documentNumber = documentNumber;
        this.nationality = nationality;
        this.dateOfBirth = dateOfBirth;
        this.sex = sex;
        this.dateOfExpiry = dateOfExpiry;
        this.optionalData = optionalData;
        this.validChecksum = validChecksum;
    }

    /**
     * This mandatory field denotes the type of document.
     *
     */
    public Element getDocumentCode() {
        return documentCode;
    }

    /**
     * This mandatory field uses three-letter country code format.
     *
     */
    public Element getIssuingStateOrOrganization() {
        return issuingStateOrOrganization;
    }

    /**
     * This mandatory field includes both primary and secondary identifiers of the holder. The two parts are separated by double-chevron. Length can be less than field length, and in such case it is padded with fillers (chevrons).
     *
     */
    public NameElement getName() {
        return name;
    }

    /**
     * This mandatory field includes both element's value and its check digit. Document number takes up to 9 characters.
     * Both are covered by the composite check digit of the whole MRZ.
     *
     */
    public ElementWithChecksum getDocumentNumber() {
        return documentNumber;
    }

    /**
     * This mandatory field uses three-letter country code format.
     *
     */
    public Element getNationality() {
        return nationality;
    }

    /**
     * This mandatory field includes both element's value and its check digit.
     *
     */
    public DateElementWithChecksum getDateOfBirth() {
        return dateOfBirth;
    }

    /**
     * This mandatory field represents sex of the document's holder.
     *
     */
    public Element getSex() {
        return sex;
    }

    /**
     * This mandatory field includes both element's value and its check digit.
     *
     */
    public DateElementWithChecksum getDateOfExpiry() {
        return dateOfExpiry;
    }

    /**
     * There is one optional data field in MRZ which uses filler characters as padding if the content is shorter than the field length.
     *
     */
    public Element getOptionalData() {
        return optionalData;
    }

    /**
     * True when the composite check digit at the end of line two matched.
     */
    public boolean hasValidChecksum() {
        return validChecksum;
    }

    @Override
    public String toString() {
        return "Td2MachineReadableZone{" +
                "documentCode=" + documentCode +
                ", issuingStateOrOrganization=" + issuingStateOrOrganization +
                ", name=" + name +
                ", documentNumber=" + documentNumber +
                ", nationality=" + nationality +
                ", dateOfBirth=" + dateOfBirth +
                ", sex=" + sex +
                ", dateOfExpiry=" + dateOfExpiry +
                ", optionalData=" + optionalData +
                ", validChecksum=" + validChecksum +
                '}';
    }
}
