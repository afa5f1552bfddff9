package com.bribetra.dot.mrzparser.td1;

import com.bribetra.dot.mrzparser.element.DateElementWithChecksum;
import com.bribetra.dot.mrzparser.element.Element;
import com.bribetra.dot.mrzparser.element.ElementWithChecksum;
import com.bribetra.dot.mrzparser.element.NameElement;

import java.util.List;

/**
 * TD1 is 3 line long, 30 character per line FIXED LENGTH format.
 * For details about TD1 format see {@link Td1MrzDescriptor}.
 * <p>
 *
 * @see Td1MrzDescriptor
 */
public final class Td1MachineReadableZone {

    /**
     * All fields are assigned once in the constructor and never changed, but the list and elements
     * are kept as given.
     */
    private final Element documentCode;
    private final Element issuingStateOrOrganization;
    private final ElementWithChecksum documentNumber;
    private final DateElementWithChecksum dateOfBirth;
    private final Element sex;
    private final DateElementWithChecksum dateOfExpiry;
    private final Element nationality;
    private final NameElement name;
    private final List<Element> optionalData;
    /**
     * Holds only the composite check digit result; per-element check digits are carried by the
     * elements with checksums.
     */
    private final boolean validChecksum;

    public Td1MachineReadableZone(final Element documentCode,
                                  final Element issuingStateOrOrganization,
                                  final ElementWithChecksum documentNumber,
                                  final DateElementWithChecksum dateOfBirth,
                                  final Element sex,
                                  final DateElementWithChecksum dateOfExpiry,
                                  final Element nationality,
                                  final NameElement name,
                                  final List<Element> optionalData,
                                  final boolean validChecksum) {
        this.documentCode = documentCode;
        this.issuingStateOrOrganization = issuingStateOrOrganization;
        this.documentNumber = documentNumber;
        this.dateOfBirth = dateOfBirth;
        this.sex = sex;
        this.dateOfExpiry = dateOfExpiry;
        this.nationality = nationality;
        this.name = name;
        // The list is stored without copying, so the returned list is the same instance the parser
        // built.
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
     * This mandatory field includes both element's value and its check digit.
     *
     */
    public ElementWithChecksum getDocumentNumber() {
        return documentNumber;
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
     * This mandatory field uses three-letter country code format.
     *
     */
    public Element getNationality() {
        return nationality;
    }

    /**
     * This mandatory field includes both primary and secondary identifiers of the holder. The two parts are separated by double-chevron. Length can be less than field length, and in such case it is padded with fillers (chevrons).
     *
     */
    public NameElement getName() {
        return name;
    }

    /**
     * There are two optional data fields in MRZ. Both of them are covered by the composite check digit.
     * Both of them use filler characters as padding if the content is shorter than the field length.
     *
     */
    public List<Element> getOptionalData() {
        return optionalData;
    }

    /**
     * True when the composite check digit matched; individual element checksums must be checked on
     * their own elements.
     */
    public boolean hasValidChecksum() {
        return validChecksum;
    }

    @Override
    public String toString() {
        return "Td1MachineReadableZone{" +
                "documentCode=" + documentCode +
                ", issuingStateOrOrganization=" + issuingStateOrOrganization +
                ", documentNumber=" + documentNumber +
                ", dateOfBirth=" + dateOfBirth +
                ", sex=" + sex +
                ", dateOfExpiry=" + dateOfExpiry +
                ", nationality=" + nationality +
                ", name=" + name +
                ", optionalData=" + optionalData +
                ", validChecksum=" + validChecksum +
                '}';
    }
}
