/*
 * Rejects descriptor problems by throwing IllegalStateException with the offending descriptor or
 * the unresolved supertypes in the message, and wraps Java elements in JavaElementWrapper.
 */
package app.reflect.descriptor

class HierarchyErrorReporter : ya.m {

    fun wrap(javaElement: ca.c): JavaElementWrapper {
        // The unchecked cast throws ClassCastException when the element is not an s9.r.
        return JavaElementWrapper(javaElement as s9.r)
    }

    override fun b(descriptor: m9.c) {
        throw IllegalStateException("Cannot infer visibility for $descriptor")
    }

    override fun c(descriptor: m9.e, unresolvedSuperClasses: ArrayList<*>) {
        throw IllegalStateException(
            "Incomplete hierarchy for class " + descriptor.getName() +
                ", unresolved classes " + unresolvedSuperClasses
        )
    }

    companion object {
        @JvmField
        val INSTANCE = HierarchyErrorReporter()
        @JvmField
        val ALT_INSTANCE = HierarchyErrorReporter()
    }
}
