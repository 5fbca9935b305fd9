/*
 * A named annotation argument holding an arbitrary object value, stored next to the name kept by
 * ElementBase.
 */
package metadata;

import model.AnnotationArgument;

import naming.Name;

public final class ObjectElement extends ElementBase implements AnnotationArgument {
    public final Object value;

    public ObjectElement(Name source, Object value) {
        super(source);
        this.value = value;
    }
}
