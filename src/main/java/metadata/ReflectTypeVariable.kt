/*
 * Wraps a java.lang.reflect.TypeVariable so its annotations can be listed and searched by
 * qualified name. Equality, hashing and text all delegate to the wrapped variable.
 */
package metadata

import java.lang.reflect.AnnotatedElement
import java.lang.reflect.TypeVariable

import names.QualifiedName
import reflection.annotationList
import reflection.findAnnotation
import structure.AnnotationOwner

internal class ReflectTypeVariable(private val typeVariable: TypeVariable<*>) : ResolverBase(), AnnotationOwner {
    /**
     * A type variable that is not an AnnotatedElement gives null here and an empty list from
     * annotations, rather than failing.
     */
    override fun findAnnotation(fqName: QualifiedName): ReflectAnnotation? =
        (typeVariable as? AnnotatedElement)?.declaredAnnotations?.findAnnotation(fqName)

    override fun equals(other: Any?): Boolean =
        other is ReflectTypeVariable && typeVariable == other.typeVariable

    override val annotations: Collection<ReflectAnnotation>
        get() = (typeVariable as? AnnotatedElement)?.declaredAnnotations?.annotationList().orEmpty()

    override fun hashCode(): Int = typeVariable.hashCode()

    override fun toString(): String = "${ReflectTypeVariable::class.java.name}: $typeVariable"
}
