/*
 * Defines functions that cast a reflection object and extract one piece of it. Each entry can be
 * used as an (Any?) -> Any? lambda. A wrong input type fails with a ClassCastException.
 */
package metadata

import java.lang.reflect.ParameterizedType

import names.Identifier

internal enum class ReflectTypeFunctions(private val kind: Int) : (Any?) -> Any? {
    PARAMETERIZED_OWNER(0) {
        override fun invoke(value: Any?): Any? {
            // Returns null when there is no owner or the owner is a plain class rather than a
            // parameterized type.
            return (value as ParameterizedType).ownerType as? ParameterizedType
        }
    },

    TYPE_ARGUMENTS(1) {
        override fun invoke(value: Any?): Any? {
            return (value as ParameterizedType).actualTypeArguments.toList()
        }
    },

    IS_EMPTY_NAME(2) {
        override fun invoke(value: Any?): Any? {
            return (value as Class<*>).simpleName.isEmpty()
        }
    },

    SIMPLE_NAME(3) {
        override fun invoke(value: Any?): Any? {
            // Returns null when the simple name is not a valid Identifier, instead of building an
            // invalid one.
            return (value as Class<*>).simpleName.takeIf { Identifier.isValid(it) }?.let { Identifier.of(it) }
        }
    };
}
