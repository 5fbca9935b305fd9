/*
 * Wraps a Java class as a lookup key whose equality and hash depend only on that class and ignore
 * the source.
 */
package app.reflect.descriptor

class ClassKey(val javaClass: Class<*>, val source: cd.f) {

    /**
     * For example, a class named a.b.C yields a/b/C.class.
     */
    fun classFilePath(): String = javaClass.getName().replace('.', '/') + ".class"

    override fun equals(other: Any?): Boolean = other is ClassKey && javaClass == other.javaClass

    override fun hashCode(): Int = javaClass.hashCode()

    override fun toString(): String = ClassKey::class.java.getName() + ": " + javaClass
}
