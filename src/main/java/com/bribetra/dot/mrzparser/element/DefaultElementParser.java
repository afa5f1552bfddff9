/*
 * Reads elements from a fixed set of MRZ lines, whose count and length are checked once in the
 * constructor; after that, every parse call indexes into those lines by StringPosition. Values are
 * cut with inclusive end indexes and stripped of leading and trailing fillers, with inner fillers
 * turned into spaces. Their positions are shrunk to the trimmed length. Check digits are read as a
 * single character and compared with the output of DefaultChecksumCalculator, and any failure to
 * read one is logged and reported as an invalid checksum rather than thrown. A filler in the
 * document number's check digit switches both the document number and the optional data to a
 * long-number layout that shares the second field.
 */
package com.bribetra.dot.mrzparser.element;

import com.bribetra.dot.mrzparser.StringPosition;
import com.bribetra.dot.mrzparser.checksum.ChecksumCalculator;
import com.bribetra.dot.mrzparser.checksum.DefaultChecksumCalculator;
import com.bribetra.dot.mrzparser.metadata.CompositeCheckDigit;
import com.bribetra.dot.mrzparser.metadata.ElementWithCheckDigitDescriptor;
import com.bribetra.dot.mrzparser.td1.Td1MrzDescriptor;
import com.bribetra.dot.mrzparser.td2.Td2MrzDescriptor;
import com.bribetra.dot.mrzparser.td3.Td3MrzDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultElementParser implements ElementParser {

    private final static Logger LOG = LoggerFactory.getLogger(DefaultElementParser.class);

    /**
     * Single filler as a string, for StringUtils calls; FILLER_CHARACTER is inherited from the
     * ElementParser interface.
     */
    private final static String FILLER_STRING = String.valueOf(FILLER_CHARACTER);

    /**
     * Two fillers in a row separate the primary and secondary name parts.
     */
    private final static String NAME_SEPARATOR = FILLER_STRING + FILLER_STRING;

    private final DateParser dateParser;

    private final ChecksumCalculator checksumCalculator;

    private final List<String> lines;

    private final int numberOfLines;

    private final int numberOfCharactersInLine;

    /**
     * Throws IllegalArgumentException at once if the line count or any line length differs from
     * the expected values, so later parse calls can index the lines without checking again.
     */
    public DefaultElementParser(List<String> lines, int numberOfLines, int numberOfCharactersInLine) {
        this.dateParser = new DefaultDateParser();
        this.checksumCalculator = new DefaultChecksumCalculator();
        this.lines = lines;
        this.numberOfLines = numberOfLines;
        this.numberOfCharactersInLine = numberOfCharactersInLine;

        validate();
    }

    public void validate() {
        validateNumberOfLines();
        validateNumberOfCharactersInLine();
    }

    private void validateNumberOfLines() {
        if (lines.size() != numberOfLines) {
            throw new IllegalArgumentException("Invalid number of lines: " + lines.size() + ". Must be " + numberOfLines + ".");
        }
    }

    private void validateNumberOfCharactersInLine() {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);

            if (line.length() != numberOfCharactersInLine) {
                throw new IllegalArgumentException("Invalid number of characters in a line #" + (i + 1) + ": " + line.length() + ". Must be " + numberOfCharactersInLine + ".");
            }
        }
    }

    @Override
    public Element parseElement(StringPosition position) {
        return parseElement(position, false);
    }

    /**
     * With optional true, a field holding only fillers yields null instead of an
     * IllegalArgumentException.
     */
    private Element parseElement(StringPosition position, boolean optional) {

        String line = lines.get(position.getLineIndex());

        String value = parseElementValue(line, position);

        if (StringUtils.isEmpty(value)) {

            if (optional) {
                return null;
            }

            throw new IllegalArgumentException("Value in a line #" + position.getLineIndex() + ", and at index #" + position.getStartIndex() + " cannot be empty");
        }

        // The position starts where the field starts and ends after the trimmed length. Example:
        // field 5..13 holding "AB12<<<<<" gives "AB12" at 5..8.
        StringPosition valuePosition = resolveElementPosition(position, value.length());

        return Element.of(value, valuePosition);
    }

    private String parseElementValue(String line, StringPosition position) {
        // getEndIndex is inclusive, hence the +1; StringUtils.substring clamps out-of-range
        // indexes instead of throwing.
        String value = StringUtils.substring(line, position.getStartIndex(), position.getEndIndex() + 1);

        // The sex field keeps its raw characters, so a filler there is returned as "<" rather than
        // trimmed to an empty string.
        if (isSexDescriptor(position)) {
            return value;
        }

        return trimFillers(value);
    }

    private boolean isSexDescriptor(StringPosition position) {
        return position.equals(Td1MrzDescriptor.sex) ||
            position.equals(Td2MrzDescriptor.sex) ||
            position.equals(Td3MrzDescriptor.sex);
    }

    /**
     * Strips fillers at both ends, then turns inner fillers into spaces: "<<ANNA<MARIA<<" becomes
     * "ANNA MARIA".
     */
    private String trimFillers(String value) {
        return StringUtils.replace(StringUtils.strip(value, FILLER_STRING), FILLER_STRING, " ");
    }

    private StringPosition resolveElementPosition(StringPosition valuePosition, int valueSize) {
        return StringPosition.of(valuePosition.getLineIndex(), valuePosition.getStartIndex(), valuePosition.getStartIndex() + valueSize - 1);
    }

    @Override
    public ElementWithChecksum parseElementWithChecksum(ElementWithCheckDigitDescriptor descriptor, Boolean optional) {

        // The line is chosen by the check digit's position, so the value and the check digit are
        // both read from that line.
        String line = lines.get(descriptor.getCheckDigitPosition().getLineIndex());

        String value = parseElementValue(line, descriptor.getValuePosition());

        StringPosition position = resolveElementPosition(descriptor.getValuePosition(), value.length());

        // An optional field holding only fillers is not run through the checksum; its validity
        // depends only on the check digit character.
        if (optional && value.trim().isEmpty()) {

            String checkDigit = resolveCheckDigitValue(line, descriptor);

            // an empty optional value counts as valid when its check digit is "0" or a filler
            if ("0".equals(checkDigit) || FILLER_STRING.equals(checkDigit)) {
                return ElementWithChecksum.of(value, position, true);
            }

            return ElementWithChecksum.of(value, position, false);
        }

        return ElementWithChecksum.of(value, position, resolveChecksumValiditySafely(line, descriptor, value));
    }

    /**
     * Catches the NumberFormatException from a non-digit check digit, or any failure of the
     * calculator, and reports an invalid checksum, so one bad digit does not stop the parsing of
     * the whole zone.
     */
    private boolean resolveChecksumValiditySafely(String line, ElementWithCheckDigitDescriptor descriptor, String value) {
        try {
            return resolveChecksumValidity(line, descriptor, value);
        } catch (Exception e) {
            LOG.debug("Unable to resolve checksum validity properly. Probably invalid check digit.", e);
            return false;
        }
    }

    private boolean resolveChecksumValidity(String line, ElementWithCheckDigitDescriptor descriptor, String value) {
        return resolveChecksumValidity(resolveCheckDigitValue(line, descriptor), value);
    }

    private String resolveCheckDigitValue(String line, ElementWithCheckDigitDescriptor descriptor) {
        // Returns a one-character string at the check digit's index, or an empty string if that
        // index lies at or beyond the end of the line.
        return StringUtils.substring(line, descriptor.getCheckDigitPosition().getCharacterIndex(), descriptor.getCheckDigitPosition().getCharacterIndex() + 1);
    }

    private boolean resolveChecksumValiditySafely(String checkDigit, String value) {
        try {
            return resolveChecksumValidity(checkDigit, value);
        } catch (Exception e) {
            LOG.debug("Unable to resolve checksum validity properly. Probably invalid check digit.", e);
            return false;
        }
    }

    private boolean resolveChecksumValidity(String checkDigit, String value) {
        return resolveChecksumValidity(Integer.parseInt(checkDigit), checksumCalculator.calculate(value));
    }

    private boolean resolveChecksumValidity(int checkDigit, int actualCheckDigit) {
        return checkDigit == actualCheckDigit;
    }

    @Override
    public DateElementWithChecksum parseDateElementWithChecksum(ElementWithCheckDigitDescriptor descriptor) {

        // The date is parsed without a guard: a non-numeric date makes dateParser throw
        // IllegalArgumentException out of this method, while a bad check digit only clears the
        // checksum flag.
        String line = lines.get(descriptor.getCheckDigitPosition().getLineIndex());

        String value = parseElementValue(line, descriptor.getValuePosition());

        return DateElementWithChecksum.of(value, resolveElementPosition(descriptor.getValuePosition(), value.length()), dateParser.parse(value), resolveChecksumValiditySafely(line, descriptor, value));
    }

    @Override
    public ElementWithChecksum parseDocumentNumberWithChecksum(ElementWithCheckDigitDescriptor descriptor, StringPosition position) {

        String line = lines.get(descriptor.getValuePosition().getLineIndex());

        String value = parseElementValue(line, descriptor.getValuePosition());

        StringPosition documentNumberPosition = resolveElementPosition(descriptor.getValuePosition(), value.length());

        String checkDigit = resolveCheckDigitValue(line, descriptor);

        // A filler check digit means the number is longer than its field and continues in
        // position; otherwise the field value is checked against its own digit.
        if (!isCheckDigitPresent(checkDigit)) {
            return parseLongDocumentNumber(descriptor, position);
        }

        return ElementWithChecksum.of(value, documentNumberPosition, resolveChecksumValiditySafely(checkDigit, value));
    }

    private boolean isCheckDigitPresent(String checkDigit) {
        return !StringUtils.equals(checkDigit, FILLER_STRING);
    }

    /**
     * Joins the value field with the leading part of position up to its first filler; the last
     * character of that part is the check digit for the whole number. Example: value "D23145890"
     * and position text "7349<<<<" give the remainder "7349", the data "734" and the digit "9", so
     * "D23145890734" is checked against 9. An empty remainder leaves the prefix alone and gives an
     * invalid checksum, because the empty digit fails to parse.
     */
    private ElementWithChecksum parseLongDocumentNumber(ElementWithCheckDigitDescriptor descriptor, StringPosition position) {

        String prefix = parseElementValue(lines.get(descriptor.getValuePosition().getLineIndex()), descriptor.getValuePosition());

        String remainder = parseDocumentNumberSuffixValue(lines.get(position.getLineIndex()), position);

        String remainderData = StringUtils.substring(remainder, 0, remainder.length() - 1);

        String remainderCheckDigit = StringUtils.substring(remainder, remainder.length() - 1, remainder.length());

        String fullDocumentNumber = prefix + remainderData;

        // The second position covers only the data characters of the remainder, not its check
        // digit.
        StringPosition remainderPosition = StringPosition.of(descriptor.getValuePosition().getLineIndex(), position.getStartIndex(), position.getStartIndex() + remainderData.length() - 1);

        return ElementWithChecksum.of(fullDocumentNumber, Arrays.asList(descriptor.getValuePosition(), remainderPosition), resolveChecksumValiditySafely(remainderCheckDigit, fullDocumentNumber));
    }

    private String parseDocumentNumberSuffixValue(String line, StringPosition position) {
        String value = StringUtils.substring(line, position.getStartIndex(), position.getEndIndex() + 1);

        // Everything from the first filler on belongs to optional data, which
        // parseOptionalDataAfterLongDocumentNumber reads.
        return StringUtils.substringBefore(value, FILLER_STRING);
    }

    @Override
    public Element parseOptionalDataElement(ElementWithCheckDigitDescriptor descriptor, StringPosition position) {

        // The filler check digit that makes parseDocumentNumberWithChecksum use the long layout
        // also decides here where the optional data begins, so both calls must get the same
        // descriptor.
        String line = lines.get(descriptor.getCheckDigitPosition().getLineIndex());

        String checkDigit = resolveCheckDigitValue(line, descriptor);

        if (!isCheckDigitPresent(checkDigit)) {
            return parseOptionalDataAfterLongDocumentNumber(position);
        }

        return parseElement(position, true);
    }

    /**
     * Optional data is the text after the first filler in position, that is, after the document
     * number remainder and its check digit; returns null when only fillers follow. The start index
     * comes from searching the field for the untrimmed text, and the end index from the trimmed
     * length.
     */
    private Element parseOptionalDataAfterLongDocumentNumber(StringPosition position) {
        String value = StringUtils.substring(lines.get(position.getLineIndex()), position.getStartIndex(), position.getEndIndex() + 1);

        String optionalData = StringUtils.substringAfter(value, FILLER_STRING);

        String optionalDataWithoutFillers = trimFillers(optionalData);

        if (StringUtils.isEmpty(optionalDataWithoutFillers)) {
            return null;
        }

        int startIndex = position.getStartIndex() + StringUtils.indexOf(value, optionalData);
        int endIndex = startIndex + optionalDataWithoutFillers.length() - 1;

        return Element.of(optionalDataWithoutFillers, StringPosition.of(position.getLineIndex(), startIndex, endIndex));
    }

    @Override
    public List<Element> parseOptionalDataElements(ElementWithCheckDigitDescriptor descriptor, List<StringPosition> positions) {

        List<Element> optionalDataElements = new ArrayList<>();

        Element part1 = parseOptionalDataElement(descriptor, positions.get(0));

        if (part1 != null) {
            optionalDataElements.add(part1);
        }

        Element part2 = parseElement(positions.get(1), true);

        if (part2 != null) {
            optionalDataElements.add(part2);
        }

        return optionalDataElements;
    }

    @Override
    public NameElement parseName(StringPosition position) {

        String line = lines.get(position.getLineIndex());

        // The raw field, fillers included, is split, so each part keeps its own fillers until
        // parseNamePart trims them.
        String name = StringUtils.substring(line, position.getStartIndex(), position.getEndIndex() + 1);

        // splitByWholeSeparator treats consecutive separators as one and skips empty tokens, and
        // only the first two parts are used. So "SMITH<<JOHN<PAUL<<<<" gives the primary "SMITH"
        // and the secondary "JOHN PAUL".
        String[] nameParts = StringUtils.splitByWholeSeparator(name, NAME_SEPARATOR);

        Element primaryNamePart = null;

        if (nameParts.length >= 1) {
            primaryNamePart = parseNamePart(name, nameParts, 0, position);
        }

        Element secondaryNamePart = null;

        if (nameParts.length >= 2) {
            secondaryNamePart = parseNamePart(name, nameParts, 1, position);
        }

        return NameElement.of(primaryNamePart, secondaryNamePart);
    }

    private Element parseNamePart(String name, String[] nameParts, int index, StringPosition namePosition) {

        String namePart = nameParts[index];

        String namePartWithoutFillers = trimFillers(namePart);

        StringPosition namePartPosition = null;

        if (StringUtils.isNotEmpty(namePartWithoutFillers)) {

            // The start is the first occurrence of the untrimmed part within the field; a part
            // made only of fillers keeps an empty value and a null position.
            int startIndex = namePosition.getStartIndex() + StringUtils.indexOf(name, namePart);
            int endIndex = startIndex + namePartWithoutFillers.length() - 1;

            namePartPosition = StringPosition.of(namePosition.getLineIndex(), startIndex, endIndex);
        }

        return Element.of(namePartWithoutFillers, namePartPosition);
    }

    @Override
    public boolean resolveCompositeChecksumValiditySafely(CompositeCheckDigit compositeCheckDigit) {
        try {
            return resolveCompositeChecksumValidity(compositeCheckDigit);
        } catch (Exception e) {
            LOG.debug("Unable to resolve composite checksum validity properly. Probably invalid check digit.", e);
            return false;
        }
    }

    public boolean resolveCompositeChecksumValidity(CompositeCheckDigit compositeCheckDigit) {
        return resolveChecksumValidity(parseCompositeCheckDigit(compositeCheckDigit), computeCompositeChecksum(compositeCheckDigit));
    }

    private int parseCompositeCheckDigit(CompositeCheckDigit compositeCheckDigit) {
        return Integer.parseInt(resolveCheckDigitValue(lines.get(compositeCheckDigit.getCheckDigitPosition().getLineIndex()), compositeCheckDigit));
    }

    private String resolveCheckDigitValue(String line, CompositeCheckDigit compositeCheckDigit) {
        return StringUtils.substring(line, compositeCheckDigit.getCheckDigitPosition().getCharacterIndex(), compositeCheckDigit.getCheckDigitPosition().getCharacterIndex() + 1);
    }

    /**
     * Concatenates the listed fields as raw text, in list order, with fillers kept and nothing
     * trimmed, then runs one checksum over the result; the order of getElementsPositions therefore
     * affects the digit.
     */
    private int computeCompositeChecksum(CompositeCheckDigit compositeCheckDigit) {

        StringBuilder sb = new StringBuilder();

        for (StringPosition elementsPosition : compositeCheckDigit.getElementsPositions()) {
            sb.append(StringUtils.substring(lines.get(elementsPosition.getLineIndex()), elementsPosition.getStartIndex(), elementsPosition.getEndIndex() + 1));
        }

        return checksumCalculator.calculate(sb.toString());
    }
}
