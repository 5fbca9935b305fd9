/*
 * Forms a one-argument function whose body is chosen by kind: each branch casts the stored
 * receiver and the argument to the types it expects and forwards to one call, so kind and receiver
 * must agree or the cast throws. Kinds 3 and 4 run for their effect and return Unit, while any
 * kind outside 0 to 6 parses the argument as a String.
 */
package app.dispatch2

import com.canhub.cropper.CropImageActivity
import files.FileUtils
import imagepicker.ImageSource
import javascope.JavaClassScope
import jobs.JobHandle
import jvmnames.NameParser
import naming.Identifier
import refine.RefineChecker
import refine.TypeRefiner
import typemodel.TypeMarker
import java.io.File

class SwitchingFunctionAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val kind: Int
) : kotlin.jvm.internal.m(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?>{

    override fun invoke(p1: Any?): Any? {
        return when(kind){

            0 -> {(this.receiver as DeserializedClass).computeByName(p1 as Identifier)}

            1 -> {ClassMemberScope(this.receiver as DeserializedClass, p1 as TypeRefiner)}

            2 -> {(this.receiver as RefineChecker).refine(p1 as TypeMarker)}

            3 -> {
                (this.receiver as JobHandle).cancelWith(p1 as Throwable?)
                Unit
            }

            4 -> {
                val source = p1 as ImageSource
                val activity = this.receiver as CropImageActivity
                when(source.ordinal){
                    0 -> {
                        val tmpFile = File.createTempFile("tmp_image_file", ".png", activity.cacheDir).apply {
                            createNewFile()
                            deleteOnExit()
                        }
                        val uri = FileUtils.getCropperUri(activity, tmpFile)
                        activity.i = uri
                        activity.l.launch(uri)
                    }
                    1 -> {
                        activity.j.launch("image/*")
                    }
                    else -> {
                        throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }

            5 -> {(this.receiver as JavaClassScope).membersByName(p1 as Identifier)}

            6 -> {(this.receiver as JavaClassScope).nestedByName(p1 as Identifier)}

            else -> {
                NameParser.parse(p1 as String)
            }
        }
    }

}
