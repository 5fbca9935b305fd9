/*
 * Base for named annotation arguments, holding the Name each subclass passes to its constructor.
 */
package metadata;

import model.AnnotationArgument;

import naming.Name;

public abstract class ElementBase implements AnnotationArgument {
    public final Name source;

    public ElementBase(Name source) {
        this.source = source;
    }
}
