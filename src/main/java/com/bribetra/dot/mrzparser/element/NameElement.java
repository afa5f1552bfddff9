/*
 * Pairs the two parts of a name field, the text before and the text after a double filler. The
 * parser leaves the secondary part null when the field has no second part, and the primary part
 * null when no part is found.
 */
package com.bribetra.dot.mrzparser.element;

public final class NameElement {

    private final Element primaryElement;

    private final Element secondaryElement;

    private NameElement(Element primaryElement, Element secondaryElement) {
        this.primaryElement = primaryElement;
        this.secondaryElement = secondaryElement;
    }

    public Element getPrimaryElement() {
        return primaryElement;
    }

    public Element getSecondaryElement() {
        return secondaryElement;
    }

    @Override
    public String toString() {
        return "NameElement{" +
            "primaryElement=" + primaryElement +
            ", secondaryElement=" + secondaryElement +
            '}';
    }

    public static NameElement of(Element primaryElement, Element secondaryElement) {
        return new NameElement(primaryElement, secondaryElement);
    }

}
