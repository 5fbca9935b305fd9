/*
 * A named annotation argument whose value is an enum constant, stored next to the name kept by
 * ElementBase.
 */
package metadata;

import model.AnnotationArgument;

import naming.Name;

public final class EnumElement extends ElementBase implements AnnotationArgument {
    public final Enum constant;

    public EnumElement(Name source, Enum constant) {
        super(source);
        this.constant = constant;
    }
}
