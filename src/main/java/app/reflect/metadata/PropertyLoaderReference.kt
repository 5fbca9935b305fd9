/*
 * Exposes MemberDeserializer.loadProperty as a reusable Function2 object: invoke passes the
 * property proto to the given deserializer and returns its PropertyDescriptor.
 */
package app.reflect.metadata

import app.metadata.MemberDeserializer
import kotlin.jvm.internal.FunctionReferenceImpl
import org.jetbrains.kotlin.descriptors.PropertyDescriptor
import org.jetbrains.kotlin.metadata.ProtoBuf

/**
 * Arity 2 counts the deserializer receiver along with the property argument.
 */
object PropertyLoaderReference :
    FunctionReferenceImpl(
        2,
        MemberDeserializer::class.java,
        "loadProperty",
        "loadProperty(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Property;)Lorg/jetbrains/kotlin/descriptors/PropertyDescriptor;",
        0
    ),
    Function2<MemberDeserializer, ProtoBuf.Property, PropertyDescriptor> {
    override fun invoke(p0: MemberDeserializer, p1: ProtoBuf.Property): PropertyDescriptor {
        return p0.loadProperty(p1)
    }
}
