/*
 * Holds the result of parsing a TD3 machine readable zone: each field as the element type the
 * parser produced, plus one flag for the composite check digit. All fields are final and set once
 * in the constructor. Getters hand back the stored references without copies or checks, so a null
 * passed in comes back as null.
 */
package com.bribetra.dot.mrzparser.td3;

import com.bribetra.dot.mrzparser.element.DateElementWithChecksum;
import com.bribetra.dot.mrzparser.element.Element;
import com.bribetra.dot.mrzparser.element.ElementWithChecksum;
import com.bribetra.dot.mrzparser.element.NameElement;

public final class Td3MachineReadableZone {

    private final Element documentCode;

    private final Element issuingStateOrOrganization;

    private final NameElement name;

    private final ElementWithChecksum passportNumber;

    private final Element nationality;

    private final DateElementWithChecksum dateOfBirth;

    private final Element sex;

    private final DateElementWithChecksum dateOfExpiry;

    private final ElementWithChecksum personalNumberOrOtherOptionalData;

    /**
     * Outcome of the composite check digit as computed by the parser; on its own it says nothing
     * about the individual field check digits.
     */
    private final boolean validChecksum;

    /**
     * Argument order follows the order the fields appear in the zone and the order
     * DefaultTd3MrzParser passes them. Several parameters share a type, such as the first two
     * Elements or the two dates, so swapped arguments of the same type still compile.
     */
    public Td3MachineReadableZone(
            final Element documentCode,
            final Element issuingStateOrOrganization,
            final NameElement name,
            final ElementWithChecksum passportNumber,
            final Element nationality,
            final DateElementWithChecksum dateOfBirth,
            final Element sex,
            final DateElementWithChecksum dateOfExpiry,
            final ElementWithChecksum personalNumberOrOtherOptionalData,
            final boolean validChecksum
    ) {
        this.documentCode = documentCode;
        this.issuingStateOrOrganization = issuingStateOrOrganization;
        this.name = name;
        this.passportNumber = passportNumber;
        this.nationality = nationality;
        this.dateOfBirth = dateOfBirth;
        this.sex = sex;
        this.dateOfExpiry = dateOfExpiry;
        this.personalNumberOrOtherOptionalData = personalNumberOrOtherOptionalData;
        this.validChecksum = validChecksum;
    }

    public Element getDocumentCode() {
        return documentCode;
    }

    public Element getIssuingStateOrOrganization() {
        return issuingStateOrOrganization;
    }

    public NameElement getName() {
        return name;
    }

    public ElementWithChecksum getPassportNumber() {
        return passportNumber;
    }

    public Element getNationality() {
        return nationality;
    }

    public DateElementWithChecksum getDateOfBirth() {
        return dateOfBirth;
    }

    public Element getSex() {
        return sex;
    }

    public DateElementWithChecksum getDateOfExpiry() {
        return dateOfExpiry;
    }

    public ElementWithChecksum getPersonalNumberOrOtherOptionalData() {
        return personalNumberOrOtherOptionalData;
    }

    /**
     * Reports only the composite check result given at construction.
     */
    public boolean hasValidChecksum() {
        return validChecksum;
    }

    @Override
    public String toString() {
        // The text includes every field, holder name and dates among them, each rendered by that
        // element's own toString.
        return "Td3MachineReadableZone{" +
                "documentCode=" + documentCode +
                ", issuingStateOrOrganization=" + issuingStateOrOrganization +
                ", name=" + name +
                ", passportNumber=" + passportNumber +
                ", nationality=" + nationality +
                ", dateOfBirth=" + dateOfBirth +
                ", sex=" + sex +
                ", dateOfExpiry=" + dateOfExpiry +
                ", personalNumberOrOtherOptionalData=" + personalNumberOrOtherOptionalData +
                ", validChecksum=" + validChecksum +
                '}';
    }
}
