/*
 * Wraps the member deserializer's loadFunction as a two-argument Kotlin function reference: one
 * shared object that takes a deserializer and a proto function and returns loadFunction's result.
 */
package loader.bridge

import app.backup.ProtoFunction
import app.account.MemberDeserializer
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class LoadFunctionAdapter(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<MemberDeserializer, ProtoFunction, Any?> {
    override fun invoke(deserializer: MemberDeserializer, proto: ProtoFunction): Any? =
        deserializer.loadFunction(proto)

    companion object {
        @JvmField
        val LOAD_FUNCTION_REF = LoadFunctionAdapter(
            2,
            MemberDeserializer::class.java,
            "loadFunction",
            "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;",
            0
        )
    }
}
