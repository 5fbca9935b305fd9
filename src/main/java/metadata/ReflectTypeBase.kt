/*
 * Common base for reflection-backed type elements whose identity is the wrapped
 * java.lang.reflect.Type.
 */
package metadata

import java.lang.reflect.Type

import names.QualifiedName
import structure.AnnotatedTypeElement

internal abstract class ReflectTypeBase : AnnotatedTypeElement {

    abstract fun reflectType(): Type

    /**
     * Compares each annotation's class, converted to a qualified name, with fqName; returns null
     * if none matches.
     */
    override fun findAnnotation(fqName: QualifiedName): ReflectAnnotation? =
        annotations.find {
            (it as ReflectAnnotation).annotation.annotationClass.java.classIdentifier.asQualifiedName() == fqName
        } as ReflectAnnotation?

    final override fun equals(other: Any?): Boolean = (other is ReflectTypeBase) && reflectType() == other.reflectType()

    /**
     * Matches equals, which compares only the wrapped types, so different subclasses wrapping one
     * Type are equal.
     */
    final override fun hashCode(): Int = reflectType().hashCode()

    final override fun toString(): String = "${this::class.java.name}: ${reflectType()}"
}
