/*
 * Wraps a Java wildcard type and turns its single bound into the matching reflection element.
 * Lower bounds win over upper bounds, and an upper bound of Object counts as no bound. Wildcards
 * never report annotations.
 */
package metadata

import java.lang.reflect.GenericArrayType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType

import structure.AnnotatedTypeElement

internal class ReflectWildcardType(private val wildcardType: WildcardType) : ReflectTypeBase(), AnnotatedTypeElement {
    override fun reflectType(): Type = wildcardType

    /**
     * Classifies the bound in a fixed order: primitive class, then generic or class array, then
     * nested wildcard, else a classifier type. For example, ? super int[] gives a
     * ReflectArrayType, and ? extends Object gives null.
     */
    fun bound(): ReflectTypeBase? {
        val wildcard = wildcardType
        val upperBounds = wildcard.upperBounds
        val lowerBounds = wildcard.lowerBounds

        if (upperBounds.size > 1 || lowerBounds.size > 1) {
            throw UnsupportedOperationException("Wildcard types with many bounds are not yet supported: $wildcard")
        }

        when {

            // Exactly one lower bound: ? super A
            lowerBounds.size == 1 -> {
                val lower = lowerBounds.single()
                return if (lower is Class<*> && lower.isPrimitive) ClassTypeInfo(lower)
                else if (lower is GenericArrayType || (lower is Class<*> && lower.isArray)) ReflectArrayType(lower)
                else if (lower is WildcardType) ReflectWildcardType(lower)
                else ReflectClassifierType(lower)
            }

            // Exactly one upper bound: ? extends A; an Object bound means no bound
            upperBounds.size == 1 -> {
                val upper = upperBounds.single()
                return if (upper == Any::class.java) null
                else if (upper is Class<*> && upper.isPrimitive) ClassTypeInfo(upper)
                else if (upper is GenericArrayType || (upper is Class<*> && upper.isArray)) ReflectArrayType(upper)
                else if (upper is WildcardType) ReflectWildcardType(upper)
                else ReflectClassifierType(upper)
            }
        }
        // Reached only when both bound arrays are empty.
        return null
    }

    /**
     * Always empty, so the inherited findAnnotation returns null for every name.
     */
    override val annotations: Collection<ReflectAnnotation>
        get() = emptyList()
}
