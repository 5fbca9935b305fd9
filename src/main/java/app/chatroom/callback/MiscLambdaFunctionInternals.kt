package app.chatroom.callback

// Out of the build: cases moved aside from MiscLambdaFunction.invoke(), library internals the
// shrinker had merged into it (Firebase Sessions' corruption handler, Compose's
// ProcessTextApi23Impl, kotlinx.serialization's JsonElement descriptor and JsonObject entry
// writer, a class-path file system's entry filters). The libraries ship their own; no app code
// creates MiscLambdaFunction with these kinds.
import android.content.Context
import androidx.compose.foundation.text.contextmenu.ProcessTextApi23Impl
import androidx.datastore.core.CorruptionException
import app.entries.EntryHolder
import app.entries.EntryRegistry
import app.filters.EntryFilters
import app.json.DeferredDescriptor
import app.jsonstrings.StringQuoting
import com.google.firebase.sessions.FirebaseSessionsComponent
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder

class MiscLambdaFunctionInternals(private val kind: Int) : (Any?) -> Any? {

    override fun invoke(input: Any?): Any? {
        return when (kind) {
            3 -> {
                FirebaseSessionsComponent.MainModule.Companion.c(input as CorruptionException)
            }
            11 -> {
                ProcessTextApi23Impl.a(input as Context)
            }
            // Element order sets the element indices, so reordering them changes which deferred
            // descriptor each index resolves to.
            18 -> { // JSON element descriptor: one element per JSON kind
                val builder = input as ClassSerialDescriptorBuilder
                // Deferred descriptors are built lazily, which allows these descriptors to refer
                // back to one another recursively.
                builder.element("JsonPrimitive", DeferredDescriptor(CloudPbxLoginDialogListener(20)))
                builder.element("JsonNull", DeferredDescriptor(CloudPbxLoginDialogListener(21)))
                builder.element("JsonLiteral", DeferredDescriptor(CloudPbxLoginDialogListener(22)))
                builder.element("JsonObject", DeferredDescriptor(CloudPbxLoginDialogListener(23)))
                builder.element("JsonArray", DeferredDescriptor(CloudPbxLoginDialogListener(24)))
                Unit
            }
            // For the key a and the value 1 this produces "a":1; the value is appended as-is with
            // no quoting.
            19 -> { // JSON object entry as quoted key, ':' and value
                val entry = input as Map.Entry<*, *>
                // Keys must be Strings, and any other key type throws ClassCastException.
                val key = entry.key as String
                val value = entry.value
                val sb = java.lang.StringBuilder()
                StringQuoting.appendQuoted(key, sb)
                sb.append(':').append(value)
                sb.toString()
            }
            24 -> {
                val entry = input as EntryHolder
                EntryRegistry.shared
                EntryFilters.accepts(entry.name)
            }
            25 -> {
                // Every entry is accepted; the cast only checks that the input type is
                // EntryHolder.
                input as EntryHolder
                true
            }
            else -> Unit
        }
    }
}
