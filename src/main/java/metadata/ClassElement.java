/*
 * A named annotation argument whose value is a Class, stored next to the name kept by ElementBase.
 */
package metadata;

import model.AnnotationArgument;

import naming.Name;

public final class ClassElement extends ElementBase implements AnnotationArgument {
    public final Class type;

    public ClassElement(Name source, Class type) {
        super(source);
        this.type = type;
    }
}
