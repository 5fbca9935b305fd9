/*
 * Describes one reflected value parameter by its annotations, optional name, vararg flag and
 * owning type, and answers annotation lookups from the stored array.
 */
package metadata

import names.Identifier
import names.QualifiedName
import reflection.annotationList
import reflection.findAnnotation
import structure.AnnotationOwner

internal class ReflectValueParameter(
    private val owner: ReflectTypeBase,
    private val reflectAnnotations: Array<Annotation>,
    private val name: String?,
    private val isVararg: Boolean,
) : ResolverBase(), AnnotationOwner {
    override val annotations: Collection<ReflectAnnotation>
        get() = reflectAnnotations.annotationList()

    override fun findAnnotation(fqName: QualifiedName): ReflectAnnotation? =
        reflectAnnotations.findAnnotation(fqName)

    /**
     * A vararg parameter renders with "vararg " before its name. A null name prints as "null"
     * before the colon and the owner's text.
     */
    override fun toString() =
        "${ReflectValueParameter::class.java.name}: ${if (isVararg) "vararg " else ""}${name?.let { Identifier.from(it) }}: $owner"
}
