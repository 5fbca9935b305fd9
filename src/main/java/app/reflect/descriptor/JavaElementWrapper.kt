/*
 * Holds one Java element and prints it prefixed with this wrapper's class name.
 */
package app.reflect.descriptor

class JavaElementWrapper(val javaElement: s9.r) : m9.o0_2 {

    override fun toString(): String = JavaElementWrapper::class.java.getName() + ": " + javaElement
}
