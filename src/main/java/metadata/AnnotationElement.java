/*
 * A named annotation argument whose value is an Annotation instance, with the name kept by
 * ElementBase.
 */
package metadata;

import java.lang.annotation.Annotation;

import model.AnnotationArgument;

import naming.Name;

public final class AnnotationElement extends ElementBase implements AnnotationArgument {
    public final Annotation annotation;

    public AnnotationElement(Name source, Annotation annotation) {
        super(source);
        this.annotation = annotation;
    }
}
