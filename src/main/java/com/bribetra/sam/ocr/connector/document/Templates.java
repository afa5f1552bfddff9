/*
 * Groups the templates a document may be matched against with the single template used for
 * alignment, validating both at construction. Instances are built only through the static factory,
 * and equals and hashCode use both fields, so instances with equal lists in the same order and an
 * equal alignment template behave alike as map keys or set members.
 */
package com.bribetra.sam.ocr.connector.document;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public final class Templates {

  private final List<Template> matchingTemplates;

  private final Template alignmentTemplate;

  private Templates(List<Template> matchingTemplates, Template alignmentTemplate) {
    // Null and empty lists are both refused, so an instance never starts with an empty matching
    // list.
    if (matchingTemplates == null) {
      throw new IllegalArgumentException("'matchingTemplates' must not be null");
    }
    if (matchingTemplates.isEmpty()) {
      throw new IllegalArgumentException("'matchingTemplates' must not be empty");
    }
    if (alignmentTemplate == null) {
      throw new IllegalArgumentException("'alignmentTemplate' must not be null");
    }

    this.matchingTemplates = matchingTemplates;
    this.alignmentTemplate = alignmentTemplate;
  }

  /**
   * @param matchingTemplates Template of the document allowed for matching.
   * @param alignmentTemplate Template of the document allowed for the alignment.
   */
  public static Templates of(final List<Template> matchingTemplates, final Template alignmentTemplate) {
    return new Templates(matchingTemplates, alignmentTemplate);
  }

  public List<Template> getMatchingTemplates() {
    return matchingTemplates;
  }

  public Template getAlignmentTemplate() {
    return alignmentTemplate;
  }

  @Override
  public String toString() {
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Templates templates = (Templates) o;
    // List equality is element by element in order, so the same templates in a different order
    // make two instances unequal.
    return matchingTemplates.equals(templates.matchingTemplates)
            && alignmentTemplate.equals(templates.alignmentTemplate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(matchingTemplates, alignmentTemplate);
  }
}
