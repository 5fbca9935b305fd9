/*
 * Loads a public suffix list once from a classpath resource and parses it into rule sets, and
 * builds reflection callers for property accessors: it picks a method, field, unbox or no-op
 * caller and wraps the result when value classes are involved. It also derives JVM erasures, unbox
 * method names and property signatures from metadata, makes a buffered or dropping queue from a
 * capacity and overflow mask, looks up polymorphic serializers in a serializers module, and
 * computes a file's CRC32. The only shared state is publicSuffixList, which stays null until
 * loadPublicSuffixList fills it under a lock on the LazyFactory class. createAccessorCaller relies
 * on createFieldCaller, getBoundReceiver and unboxIfNeeded (which uses getExpectedReceiverType,
 * toInlineClassOfType and getUnboxMethod) and ends in wrapValueClassCaller.
 */
package app.collation

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapFactory.Options
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.exifinterface.media.ExifInterface
import annotations.AnnotationDescriptor
import annotations.Annotations
import archives.ArchiveException
import builtins.BuiltInTypes
import callers.BoundFieldGetter
import callers.BoundFieldSetter
import callers.BoundInlineUnboxCaller
import callers.BoundJvmStaticCaller
import callers.BoundJvmStaticFieldGetter
import callers.BoundJvmStaticFieldSetter
import callers.BoundMethodCaller
import callers.BoundStaticCaller
import callers.Caller
import callers.FieldCaller
import callers.FieldGetter
import callers.FieldSetter
import callers.InlineUnboxCaller
import callers.MethodCaller
import callers.NoOpCaller
import callers.ValueClassAwareCaller
import channels.BufferedQueue
import channels.ChannelDefaults
import channels.DroppingQueue
import channels.OverflowPolicy
import charsets.CharsetConstants
import checks.Check
import classids.ClassIds
import codecs.DecoderContext
import codecs.EncoderContext
import com.google.android.gms.internal.mlkit_vision_barcode.b_2
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper
import com.ixvinix.talrenor.global.component.DynamicData
import com.ixvinix.talrenor.global.component.ImageFileUtil
import com.ixvinix.talrenor.global.component.LogUtil
import com.ixvinix.talrenor.preference.AppPreferences2
import deserialization.DeserializedProperty
import descriptors.CallableDescriptor
import descriptors.ClassDescriptor
import descriptors.ClassKind
import descriptors.ConstructorDescriptor
import descriptors.DeclarationDescriptor
import descriptors.MultiFieldValueClassRepresentation
import descriptors.PropertyDescriptor
import descriptors.Visibilities
import errors.UnmatchedBranchException
import functions.FunctionCandidate
import javadescriptors.JavaTypeParameter
import jvmproto.JvmMethodSignatureProto
import jvmproto.JvmPropertySignatureProto
import jvmproto.JvmProtoExtensions
import jvmsignatures.SignatureResolver
import jvmtypes.JvmPrimitiveType
import jvmtypes.JvmType
import jvmtypes.JvmTypeFactory
import jvmtypes.MemberSignature
import lazyvalues.Block
import app.imageloader.UrlImageLoader
import logging.Logger
import metadata.NameResolver
import metadataproto.PropertyProto
import modules.SerialModuleImpl
import names.QualifiedName
import primitives.JvmClassNames
import progress.ProgressTracker
import app.chat.image.TcpObject
import records.TcpRecord
import reflectapi.ClassRef
import reflectapi.Classifier
import reflectapi.PropertyRef
import reflectapi.PropertySignature
import reflectapi.TypeParameterRef
import reflectapi.TypeRef
import reflectimpl.DeclarationContainer
import reflectimpl.JavaFieldSignature
import reflectimpl.JavaMethodSignature
import reflectimpl.KTypeImpl
import reflectimpl.KotlinPropertySignature
import reflectimpl.MappedPropertySignature
import reflectimpl.PropertyAccessor
import reflectimpl.ReflectionError
import reflectimpl.ReflectionUtils
import reflectimpl.SignatureMapper
import reflectimpl.TypeParameterImpl
import serialization.PolymorphicSerializerBase
import serialization.SerializerErrors
import serializers.Deserializer
import serializers.DualSerializer
import serializers.PolymorphicSerializer
import serializers.Serializer
import signatures.MemberSignatures
import text.TextNormalizer
import typeattributes.TypeAttributes
import types.KotlinType
import types.SimpleType
import types.TypeHelpers
import types.TypeNullability
import types.TypeUsage
import typetables.TypeTable
import utilities.SharedUtils
import valueclasses.DeclarationChecks
import valueclasses.DescriptorChecks
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Arrays
import java.util.Collections
import java.util.zip.CRC32
import kotlin.math.max

/**
 * Library code that stood in LazyFactory's companion (R8 had merged these static methods into
 * it): kotlin-reflect internals (callers, descriptors, JVM signatures, value-class unboxing),
 * kotlinx-serialization's polymorphic serializer lookup, kotlinx-coroutines' channel factory,
 * zip4j's file CRC, Apache HttpClient's public suffix list loader, and the unused toTcpRecord.
 * The real libraries ship this code and the app calls none of it, so this file is not in the
 * build (see README, "Left out of the build"); LazyFactory keeps the app's own helpers.
 */
object LazyFactoryInternals {
        /**
         * Volatile so that the unlocked first check in loadPublicSuffixList sees a value another
         * thread has fully assigned; it stays null until a load succeeds or the resource turns out
         * to be missing.
         */
        @Volatile
        var publicSuffixList: UrlImageLoader? = null


        @Throws(IOException::class)
        fun parsePublicSuffixList(`is`: InputStream): UrlImageLoader {
            val reader: BufferedReader
            var line: String
            var listType: DomainSection? = null
            var normalExceptionList: ArrayList<String>? = null
            var exceptionList: ArrayList<String>? = null
            // The initial size fits the ICANN and PRIVATE sections; the list still grows if the
            // input closes more sections.
            val publicSuffixListSb = ArrayList<SuffixRuleSet>(2)
            // The reader is not closed here; loadPublicSuffixList closes the underlying stream it
            // passed in.
            reader = BufferedReader(InputStreamReader(`is`, CharsetConstants.READ_CHARSET))
            while (true) {
                line = reader.readLine() ?: break
                // Blank lines are skipped everywhere, both inside and outside a section.
                if (line.isEmpty()) {
                    continue
                } else if (line.startsWith("//")) {
                    // While no section is open, a comment line can only open one; any other
                    // comment text is ignored.
                    if (listType == null) {
                        if (line.contains("===BEGIN ICANN DOMAINS===")) {
                            listType = DomainSection.ICANN
                        } else if (line.contains("===BEGIN PRIVATE DOMAINS===")) {
                            listType = DomainSection.PRIVATE
                        }
                    } else if (line.contains("===END ICANN DOMAINS===") || line.contains("===END PRIVATE DOMAINS===")) {
                        // A section with exception rules but no plain rules adds nothing, so its
                        // exceptions are not kept.
                        if (normalExceptionList != null) {
                            publicSuffixListSb.add(
                                SuffixRuleSet(
                                    listType,
                                    normalExceptionList,
                                    exceptionList
                                )
                            )
                        }
                        // 區段結束後重置，繼續讀取下一個區段
                        listType = null
                        normalExceptionList = null
                        exceptionList = null
                    }
                    continue
                }
                // Rule lines outside any section, such as header text before the first BEGIN
                // marker, are ignored.
                if (listType == null) {
                    continue
                }
                // The dot is stripped before the "!" check, so ".x" gives the plain rule "x" and
                // "!x" gives the exception "x", but "!.x" keeps its dot and gives the exception
                // ".x".
                if (line.startsWith(".")) {
                    line = line.substring(1)
                }
                val isException = line.startsWith("!")
                if (isException) {
                    line = line.substring(1)
                }
                if (isException) {
                    if (exceptionList == null) {
                        exceptionList = ArrayList<String>()
                    }
                    exceptionList.add(line)
                } else {
                    if (normalExceptionList == null) {
                        normalExceptionList = ArrayList<String>()
                    }
                    normalExceptionList.add(line)
                }
            }
            // A section still open when input ends, with no END marker, is not added to the
            // result.
            return UrlImageLoader(publicSuffixListSb)
        }


        /**
         * Double-checked locking: the outer check avoids taking the lock once the list is loaded,
         * and the inner check stops two threads that both found null from each parsing the
         * resource.
         */
        fun loadPublicSuffixList() {
            if (publicSuffixList == null) {
                synchronized(LazyFactory::class.java) {
                    if (publicSuffixList == null) {
                        val publicSuffixListResource =
                            LazyFactory::class.java.getResource("/mozilla/public-suffix-list.txt")
                        if (publicSuffixListResource != null) {
                            try {
                                // The stream is closed in the finally block whether parsing
                                // returns or throws.
                                val `is` = FirebasePerfUrlConnection.openStream(
                                    publicSuffixListResource
                                )
                                val parsed = try {
                                    parsePublicSuffixList(`is`)
                                } finally {
                                    `is`.close()
                                }
                                // The field is set only after a complete parse, so readers never
                                // see a partly built list.
                                publicSuffixList = parsed
                            } catch (e: IOException) {
                                // After an IOException the field stays null, so the next call
                                // tries the load again.
                                Logger.fail()
                            }
                        } else {
                            // When the resource is absent, a list holding only "com" is stored, so
                            // later calls do not look for the resource again.
                            publicSuffixList = UrlImageLoader(Arrays.asList("com"))
                        }
                    }
                }
            }

        }


        /**
         * Gives the receiver the property is bound to, passed through unboxIfNeeded so that an
         * inline-class receiver arrives as its underlying value.
         */
        fun getBoundReceiver(accessor: PropertyAccessor): Any? {
            val property = accessor.getProperty()
            return unboxIfNeeded(property.boundReceiver, property.getDescriptor())
        }


        /**
         * An extension receiver takes precedence over a dispatch receiver. A constructor uses its
         * dispatch receiver's type. Any other member with a dispatch receiver uses its containing
         * class's default type. The result is null when there is no receiver, or when a dispatch
         * receiver's container is not a class.
         */
        fun getExpectedReceiverType(descriptor: CallableDescriptor): KotlinType? {
            val extensionReceiver = descriptor.getExtensionReceiverParameter()
            val dispatchReceiver = descriptor.getDispatchReceiverParameter()
            if (extensionReceiver != null) {
                return extensionReceiver.getType()
            }
            if (dispatchReceiver != null) {
                if (descriptor is ConstructorDescriptor) {
                    return dispatchReceiver.getType()
                }
                val container = descriptor.getContainingDeclaration()
                val classDescriptor = container as? ClassDescriptor
                if (classDescriptor != null) {
                    return classDescriptor.getDefaultType()
                }
            }
            return null
        }


        /**
         * Looks up the declared "unbox-impl" method of the inline class; if it is missing, throws
         * a ReflectionError that names both the class and the callable that needed it.
         */
        fun getUnboxMethod(inlineClass: Class<*>, descriptor: CallableDescriptor): Method {
            try {
                return inlineClass.getDeclaredMethod("unbox-impl")!!
            } catch (e: NoSuchMethodException) {
                throw ReflectionError("No unbox method found in inline class: " + inlineClass + " (calling " + descriptor + ")")
            }
        }


        /**
         * A class is its own erasure. A type parameter erases to its first upper bound that is a
         * class (not an interface or annotation class), and otherwise to its first bound. For
         * example, T : Comparable<T>, Number gives Number, and T : Comparable<T> alone gives
         * Comparable. Any other classifier throws.
         */
        fun erasureOfClassifier(classifier: Classifier): ClassRef {
            if (classifier is ClassRef) {
                return classifier
            }
            if (classifier !is TypeParameterRef) {
                throw ReflectionError("Cannot calculate JVM erasure for type: $classifier")
            }
            @Suppress("UNCHECKED_CAST")
            val upperBounds = (classifier as TypeParameterImpl).upperBoundsValue.invoke() as List<TypeRef>
            // 優先取第一個非介面、非註解的類別上界
            val classBound = upperBounds.firstOrNull { bound ->
                val descriptor = (bound as KTypeImpl).type.getConstructor().getDeclarationDescriptor()
                val classDescriptor = descriptor as? ClassDescriptor
                classDescriptor != null &&
                    classDescriptor.getKind() != ClassKind.INTERFACE &&
                    classDescriptor.getKind() != ClassKind.ANNOTATION_CLASS
            }
            // The chosen bound may itself be a type parameter, so erasureOfType recurses; with T :
            // U and U : Number, T erases to Number.
            val bound = classBound ?: upperBounds.firstOrNull()
            if (bound != null) {
                return erasureOfType(bound)
            }
            // Reached only when the type parameter has no upper bounds at all.
            return kotlin.jvm.internal.i0_2.a.b(Any::class.java)
        }


        /**
         * A type without a classifier cannot be erased and throws a ReflectionError.
         */
        fun erasureOfType(type: TypeRef): ClassRef {
            val classifier = type.getClassifier()
                ?: throw ReflectionError("Cannot calculate JVM erasure for type: $type")
            return erasureOfClassifier(classifier)
        }


        /**
         * For a multi-field value class, builds one method name per flattened field and looks each
         * one up on the class. For example, fields x and y give "unbox-impl-x" and "unbox-impl-y".
         * Returns null for other types; getDeclaredMethod throws if a name is missing.
         */
        fun getUnboxMethods(type: SimpleType): List<Method>? {
            val names = getUnboxPropertyNames(TypeHelpers.normalize(type)) ?: return null
            val methodNames = names.map { "unbox-impl-$it" }
            val descriptor = type.getConstructor().getDeclarationDescriptor()
            val javaClass = ReflectionUtils.toJavaClass(descriptor as ClassDescriptor)!!
            return methodNames.map { javaClass.getDeclaredMethod(it) }
        }


        /**
         * Flattens nested multi-field value classes, joining names with "-". A field p whose type
         * has fields a and b, next to a plain field c, gives "p-a", "p-b" and "c". The null result
         * for types that are not multi-field value classes is what ends the recursion.
         */
        fun getUnboxPropertyNames(type: SimpleType): List<String>? {
            if (DescriptorChecks.isMultiFieldValueClass(type)) {
                val descriptor = type.getConstructor().getDeclarationDescriptor() as ClassDescriptor
                val representation = descriptor.getInlineRepresentation() as? MultiFieldValueClassRepresentation
                val result = ArrayList<String>()
                for ((name, fieldType) in representation!!.fields) {
                    val nested = getUnboxPropertyNames(fieldType as SimpleType)
                    val names = if (nested != null) {
                        nested.map { name.asString() + "-" + it }
                    } else {
                        PropertySignature.singletonListOf(name.asString())
                    }
                    result.addAll(names)
                }
                return result
            }
            return null
        }


        fun getPropertySignature(
            proto: PropertyProto,
            nameResolver: NameResolver,
            typeTable: TypeTable,
            field: Boolean,
            synthetic: Boolean,
            requireHasFieldFlag: Boolean
        ): MemberSignature? {
            // Without the JVM property signature extension in the proto, the result is null.
            val signature =
                SharedUtils.getExtension(proto, JvmProtoExtensions.propertySignature) as JvmPropertySignatureProto?
            if (signature != null) {
                // When field is true the synthetic method is never considered; a missing field
                // signature gives null.
                if (field) {
                    val fieldSignature =
                        SignatureResolver.getFieldSignature(proto, nameResolver, typeTable, requireHasFieldFlag)
                    if (fieldSignature != null) {
                        return MemberSignatures.fromFieldSignature(fieldSignature)
                    }
                } else if (synthetic && (signature.bitField and 2) == 2) {
                    val syntheticMethod = signature.syntheticMethod
                    val name = nameResolver.getString(syntheticMethod.name)
                    val desc = nameResolver.getString(syntheticMethod.desc)
                    return MemberSignature(name + desc)
                }
            }
            return null
        }


        fun getPropertySignatureDefault(
            proto: PropertyProto,
            nameResolver: NameResolver,
            typeTable: TypeTable,
            mask: Int
        ): MemberSignature? {
            // Mask bit 8 clear sets field to true and bit 0x10 clear sets synthetic to true, and
            // the has-field flag is always required. For example, mask 0 takes the field path,
            // while mask 8 turns field off and leaves synthetic on.
            return getPropertySignature(proto, nameResolver, typeTable, (mask and 8) == 0, (mask and 0x10) == 0, true)
        }


        fun getBlockValue(block: Block, property: PropertyRef): Any? {
            return block.invoke()
        }


        /**
         * True exactly when findAnnotation finds an annotation with this fully qualified name.
         */
        fun hasAnnotationIn(annotations: Annotations, fqName: QualifiedName): Boolean {
            return annotations.findAnnotation(fqName) != null
        }


        /**
         * A linear scan that returns the first annotation whose fully qualified name equals
         * fqName, or null when none does.
         */
        fun findAnnotationIn(annotations: Annotations, fqName: QualifiedName): AnnotationDescriptor? {
            return annotations.firstOrNull { it.getFqName() == fqName }
        }


        /**
         * Returns null when the candidate passes the check, and the check's description when it
         * fails.
         */
        fun describeFailedCheck(check: Check, function: FunctionCandidate): String? {
            if (!check.check(function)) {
                return check.getDescription()
            }
            return null
        }


        // 依容量與溢位策略建立通道
        fun createChannel(capacity: Int, mask: Int, onBufferOverflow: OverflowPolicy?): BufferedQueue {
            var requestedCapacity = capacity
            var overflow = onBufferOverflow
            // Mask bit 1 replaces the capacity with 0 and bit 2 forces SUSPEND. For example,
            // createChannel(5, 1, DROP_OLDEST) becomes capacity 0 with DROP_OLDEST, which gives
            // DroppingQueue(1, DROP_OLDEST).
            if ((mask and 1) != 0) {
                requestedCapacity = 0
            }
            if ((mask and 2) != 0) {
                overflow = OverflowPolicy.SUSPEND
            }
            // Capacities -2, -1, 0 and Int.MAX_VALUE are matched before the general case. Negative
            // values other than -1 and -2 reach the queue constructors unchanged.
            return when (requestedCapacity) {
                -2 -> if (overflow == OverflowPolicy.SUSPEND) {
                    // Capacity -2 with SUSPEND takes its size from
                    // ChannelDefaults.defaultCapacity.
                    BufferedQueue(ChannelDefaults.defaultCapacity)
                } else {
                    // Capacity -2 or 0 with any policy other than SUSPEND becomes a one-slot queue
                    // that applies that policy.
                    DroppingQueue(1, overflow)
                }
                -1 -> {
                    // Capacity -1 accepts only SUSPEND and always yields a one-slot queue that
                    // drops the oldest element.
                    if (overflow != OverflowPolicy.SUSPEND) {
                        throw IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow")
                    }
                    DroppingQueue(1, OverflowPolicy.DROP_OLDEST)
                }
                0 -> if (overflow == OverflowPolicy.SUSPEND) {
                    BufferedQueue(0)
                } else {
                    DroppingQueue(1, overflow)
                }
                // Int.MAX_VALUE ignores the overflow policy and always gives an unbounded
                // BufferedQueue.
                Int.MAX_VALUE -> BufferedQueue(Int.MAX_VALUE)
                else -> if (overflow == OverflowPolicy.SUSPEND) {
                    BufferedQueue(requestedCapacity)
                } else {
                    DroppingQueue(requestedCapacity, overflow)
                }
            }
        }


        fun createAccessorCaller(accessor: PropertyAccessor, isGetter: Boolean): Caller {
            // A property whose signature is local gets NoOpCaller, and none of the lookups below
            // run.
            if (DeclarationContainer.Companion.isLocalSignature(accessor.getProperty().signature)) {
                return NoOpCaller
            }
            val signature = SignatureMapper.mapPropertySignature(accessor.getProperty().getDescriptor())
            val caller: Caller
            if (signature is KotlinPropertySignature) {
                val nameResolver = signature.nameResolver
                val proto = signature.signature
                var method: Method? = null
                // Bits 4 and 8 of the proto's bitField mark a recorded getter and setter
                // signature. Without one, method stays null and the field or unbox path below is
                // used.
                val accessorSignature: JvmMethodSignatureProto? = if (isGetter) {
                    if ((proto.bitField and 4) == 4) proto.getter else null
                } else if ((proto.bitField and 8) == 8) {
                    proto.setter
                } else {
                    null
                }
                if (accessorSignature != null) {
                    method = accessor.getProperty().container.findMethodBySignature(
                        nameResolver.getString(accessorSignature.name),
                        nameResolver.getString(accessorSignature.desc)
                    )
                }
                if (method == null) {
                    // For the standard-visibility underlying property of an inline class, the
                    // value is read through unbox-impl instead of a field.
                    if (DescriptorChecks.isUnderlyingProperty(accessor.getProperty().getDescriptor()) &&
                        accessor.getProperty().getDescriptor().getVisibility() == Visibilities.STANDARD
                    ) {
                        val inlineClass =
                            toInlineClass(accessor.getProperty().getDescriptor().getContainingDeclaration())
                                ?: throw ReflectionError(
                                    "Underlying property of inline class " + accessor.getProperty() + " should have a field"
                                )
                        val unboxMethod = getUnboxMethod(inlineClass, accessor.getProperty().getDescriptor())
                        // A bound accessor passes its receiver, already unboxed by
                        // getBoundReceiver; an unbound one passes the method's declaring class as
                        // its single parameter type.
                        caller = if (accessor.isBound()) {
                            BoundInlineUnboxCaller(unboxMethod, getBoundReceiver(accessor))
                        } else {
                            InlineUnboxCaller(unboxMethod, PropertySignature.singletonListOf(unboxMethod.declaringClass))
                        }
                    } else {
                        // javaField is read as a Lazy; when it yields no field, a ReflectionError
                        // is thrown.
                        val field = (accessor.getProperty().javaField as Lazy<*>).value as Field?
                            ?: throw ReflectionError("No accessors or field is found for property " + accessor.getProperty())
                        caller = createFieldCaller(accessor, isGetter, field)
                    }
                } else {
                    // Instance methods get MethodCaller, or BoundMethodCaller when the receiver is
                    // fixed. Static methods get different callers depending on whether the
                    // property carries ReflectionUtils.staticAnnotationName.
                    caller = if (!Modifier.isStatic(method.modifiers)) {
                        if (accessor.isBound()) BoundMethodCaller(method, getBoundReceiver(accessor)) else MethodCaller(method)
                    } else if (accessor.getProperty().getDescriptor().getAnnotations()
                            .hasAnnotation(ReflectionUtils.staticAnnotationName)
                    ) {
                        if (accessor.isBound()) BoundJvmStaticCaller(method, false, 4) else MethodCaller(method, true, 4, 1)
                    } else {
                        if (accessor.isBound()) {
                            BoundStaticCaller(method, false, getBoundReceiver(accessor))
                        } else {
                            MethodCaller(method, false, 6, 2)
                        }
                    }
                }
            } else if (signature is JavaFieldSignature) {
                caller = createFieldCaller(accessor, isGetter, signature.field)
            } else if (signature is JavaMethodSignature) {
                // The elvis applies only to the setter branch, so only a missing setter method
                // throws here.
                val method = if (isGetter) signature.getterMethod else signature.setterMethod
                    ?: throw ReflectionError("No source found for setter of Java method property: " + signature.getterMethod)
                caller = if (accessor.isBound()) BoundMethodCaller(method, getBoundReceiver(accessor)) else MethodCaller(method)
            } else if (signature is MappedPropertySignature) {
                // As above, only a missing setter signature throws; a missing method in the
                // container throws separately.
                val accessorSignature = if (isGetter) signature.getterSignature else signature.setterSignature
                    ?: throw ReflectionError("No setter found for property " + accessor.getProperty())
                val container = accessor.getProperty().container
                val memberSignature = accessorSignature.signature
                val method = container.findMethodBySignature(memberSignature.name, memberSignature.desc)
                    ?: throw ReflectionError("No accessor found for property " + accessor.getProperty())
                Modifier.isStatic(method.modifiers)
                // This branch returns directly, so its callers skip the value-class wrapping done
                // at the end.
                if (accessor.isBound()) {
                    return BoundMethodCaller(method, getBoundReceiver(accessor))
                }
                return MethodCaller(method)
            } else {
                // Any other signature kind ends in UnmatchedBranchException.
                throw UnmatchedBranchException(0)
            }
            // Kotlin, Java field and Java method signatures all end here, with the caller wrapped
            // when the accessor touches value classes.
            return wrapValueClassCaller(caller, accessor.getDescriptor(), false)
        }


        /**
         * When boxing is requested, a primitive JvmType is replaced by the object type of its
         * wrapper class, so int becomes the internal name java/lang/Integer. Non-primitive types,
         * a primitive with no kind, or needsBoxing false return the input unchanged.
         */
        fun boxTypeIfNeeded(possiblyPrimitiveType: Any, needsBoxing: Boolean): Any {
            if (needsBoxing) {
                val jvmType = possiblyPrimitiveType as JvmType
                if (jvmType is JvmPrimitiveType) {
                    val primitiveKind = jvmType.primitiveKind
                    if (primitiveKind != null) {
                        val internalName =
                            JvmClassNames.byFqName(primitiveKind.wrapperFqName).getInternalName()
                        return JvmTypeFactory.createObjectType(internalName)
                    }
                }
            }
            return possiblyPrimitiveType
        }


        /**
         * Copies the object's fields into a TcpRecord and fills every remaining slot with null.
         * The !! on the seven identifying fields throws when any of them is null.
         */
        fun toTcpRecord(tcpObject: TcpObject): TcpRecord {
            val ownerId = tcpObject.ownerId
            val channelId = tcpObject.channelId
            val channelName = tcpObject.channelName
            val peerId = tcpObject.peerId
            val peerName = tcpObject.peerName
            val recordId = tcpObject.recordId
            val timestamp = tcpObject.timestamp
            // The normalized content is written back into tcpObject, so the input object is
            // changed as well.
            val content = TextNormalizer.normalize(tcpObject.content)
            tcpObject.content = content
            val extra = tcpObject.extra
            val state = tcpObject.state
            return TcpRecord(recordId!!, ownerId!!, peerId!!, peerName!!, channelId!!, channelName!!, timestamp!!, null, content, extra, state, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null)
        }


        /**
         * The underlying property of an inline class is left as it is. For any other callable
         * whose expected receiver is an inline class, the value is passed through that class's
         * unbox-impl; for a Meters class wrapping Int, a Meters receiver comes back as its Int.
         */
        fun unboxIfNeeded(value: Any?, descriptor: CallableDescriptor): Any? {
            var result = value
            if (descriptor !is PropertyDescriptor || !DescriptorChecks.isUnderlyingProperty(descriptor)) {
                val type = getExpectedReceiverType(descriptor)
                if (type != null) {
                    val inlineClass = toInlineClassOfType(type)
                    if (inlineClass != null) {
                        result = getUnboxMethod(inlineClass, descriptor).invoke(result)
                    }
                }
            }
            return result
        }


        /**
         * Strips the prefix and its dot. "a.b.c" with prefix "a" gives "b.c", a name equal to the
         * prefix gives ROOT, and a root prefix returns the name unchanged.
         */
        fun tailOf(name: QualifiedName, prefix: QualifiedName): QualifiedName {
            val nameText = name.unsafe
            val prefixText = prefix.unsafe
            if (name != prefix && !prefixText.isRoot()) {
                val full = nameText.text
                val start = prefixText.text
                // A name that does not continue the prefix with a dot is returned whole; "ab.c"
                // with prefix "a" stays "ab.c", and a name that does not start with the prefix
                // returns before any character is indexed.
                if (!full.startsWith(start, false) || full[start.length] != '.') {
                    return name
                }
            }
            if (!prefixText.isRoot()) {
                if (name == prefix) {
                    return QualifiedName.ROOT
                }
                return QualifiedName(nameText.text.substring(prefixText.text.length + 1))
            }
            return name
        }


        fun createFieldCaller(accessor: PropertyAccessor, isGetter: Boolean, field: Field): FieldCaller {
            val descriptor = accessor.getProperty().getDescriptor()
            val container = descriptor.getContainingDeclaration()
            // 類別（非介面、非註解）之 companion 欄位，或已自 companion 移出的欄位，一律視為實例欄位
            val isInstanceCompanionField = DeclarationChecks.isCompanionObject(container) && run {
                val outer = container.getContainingDeclaration()
                !DeclarationChecks.isKind(outer, ClassKind.INTERFACE) &&
                    !DeclarationChecks.isKind(outer, ClassKind.ANNOTATION_CLASS) ||
                    descriptor is DeserializedProperty && SignatureResolver.isMovedFromCompanion(descriptor.proto)
            }
            // Only static fields that are not treated as companion instance fields take these
            // paths; whether the property carries the static annotation picks which getter and
            // setter arguments are used.
            if (!isInstanceCompanionField && Modifier.isStatic(field.modifiers)) {
                if (accessor.getProperty().getDescriptor().getAnnotations()
                        .hasAnnotation(ReflectionUtils.staticAnnotationName)
                ) {
                    if (isGetter) {
                        if (accessor.isBound()) {
                            return BoundJvmStaticFieldGetter(field, false)
                        }
                        return FieldGetter(field, true, 1)
                    }
                    if (accessor.isBound()) {
                        // Setters receive whether the property's type is non-nullable; a String
                        // property gives true and a String? property gives false.
                        val notNull = isNotNullProperty(accessor)
                        return BoundJvmStaticFieldSetter(field, notNull, false)
                    }
                    val notNull = isNotNullProperty(accessor)
                    return FieldSetter(field, notNull, true, 1)
                }
                if (isGetter) {
                    return FieldGetter(field, false, 2)
                }
                val notNull = isNotNullProperty(accessor)
                return FieldSetter(field, notNull, false, 2)
            }
            // Instance fields: a bound getter or setter holds the receiver after it has been
            // unboxed by getBoundReceiver.
            if (isGetter) {
                if (accessor.isBound()) {
                    val receiver = getBoundReceiver(accessor)
                    return BoundFieldGetter(field, receiver)
                }
                return FieldGetter(field, true, 0)
            }
            if (accessor.isBound()) {
                val notNull = isNotNullProperty(accessor)
                val receiver = getBoundReceiver(accessor)
                return BoundFieldSetter(field, notNull, receiver)
            }
            val notNull = isNotNullProperty(accessor)
            return FieldSetter(field, notNull, true, 0)
        }


        fun isNotNullProperty(accessor: PropertyAccessor): Boolean {
            return !TypeNullability.isNullable(accessor.getProperty().getDescriptor().getType())
        }


        fun createTypeAttributes(
            usage: TypeUsage,
            isRaw: Boolean,
            typeParameter: JavaTypeParameter?,
            mask: Int
        ): TypeAttributes {
            // Mask bit 1 forces raw to false, bit 2 clear makes the default flag true, and bit 4
            // drops the type parameter. For example, mask 5 with isRaw true gives raw false,
            // default true and no visited set.
            val rawFlag = if ((mask and 1) != 0) false else isRaw
            val defaultFlag = (mask and 2) == 0
            var upperBound = typeParameter
            if ((mask and 4) != 0) {
                upperBound = null
            }
            // The visited set holds just the type parameter when one is kept, and is null
            // otherwise.
            val visited = if (upperBound != null) setOf(upperBound) else null
            return TypeAttributes(usage, defaultFlag, rawFlag, visited, 34)
        }


        @Throws(ArchiveException::class)
        fun calculateFileCrc(path: String?, progress: ProgressTracker?): Long {
            // A null or empty path throws before any file is opened.
            if (!SharedUtils.isNotEmpty(path)) {
                throw ArchiveException("input file is null or empty, cannot calculate CRC for the file")
            }
            var stream: InputStream? = null
            try {
                SharedUtils.validatePath(path)
                stream = FileInputStream(File(path))
                // The file is read in 16 KiB chunks; each chunk updates the CRC32 and reports its
                // byte count to progress. An empty file returns 0.
                val buffer = ByteArray(16384)
                val crc = CRC32()
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        return crc.value
                    }
                    crc.update(buffer, 0, read)
                    progress?.onBytesRead(read)
                }
            } catch (e: IOException) {
                throw ArchiveException(e)
            } catch (e: Exception) {
                throw ArchiveException(e)
            } finally {
                // The stream is closed whether the read succeeds or fails. A failure to close
                // throws its own ArchiveException, which replaces the returned value or any
                // exception already in flight.
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        throw ArchiveException("error while closing the file after calculating crc")
                    }
                }
            }
        }


        fun wrapValueClassCaller(caller: Caller, descriptor: CallableDescriptor, isDefault: Boolean): Caller {
            // A wrapper is needed when the callable itself is a value-class callable, or when any
            // context receiver, value parameter, return type or expected receiver is a value-class
            // type; otherwise the caller is returned as it is.
            val needsWrapper = DescriptorChecks.isValueClassCallable(descriptor) ||
                descriptor.getContextReceiverParameters().any { DescriptorChecks.isValueClassType(it.getType()) } ||
                descriptor.getValueParameters().any { DescriptorChecks.isValueClassType(it.getType()) } ||
                descriptor.getReturnType()?.let { DescriptorChecks.isReturnValueClassType(it) } == true ||
                getExpectedReceiverType(descriptor)?.let { DescriptorChecks.isValueClassType(it) } == true
            if (!needsWrapper) {
                return caller
            }
            return ValueClassAwareCaller(caller, descriptor, isDefault)
        }


        fun toInlineClassOfType(type: KotlinType): Class<*>? {
            val inlineClass = toInlineClass(type.getConstructor().getDeclarationDescriptor()) ?: return null
            // A nullable inline type is not treated as an inline class when its underlying type is
            // missing, nullable or primitive. So Meters? wrapping Int gives null, while Name?
            // wrapping String still gives the class.
            if (TypeNullability.isNullable(type)) {
                val underlying = DescriptorChecks.underlyingType(type)
                if (underlying == null || TypeNullability.isNullable(underlying) || BuiltInTypes.isPrimitive(underlying)) {
                    return null
                }
            }
            return inlineClass
        }


        fun toInlineClass(declaration: DeclarationDescriptor?): Class<*>? {
            // Declarations that are not classes, and classes that are not inline, give null. An
            // inline class without a Java class throws a ReflectionError naming its class id.
            if (declaration is ClassDescriptor && DescriptorChecks.isInlineClass(declaration)) {
                return ReflectionUtils.toJavaClass(declaration)
                    ?: throw ReflectionError(
                        "Class object for the class " + declaration.getName() + " cannot be found (classId=" +
                            ClassIds.classIdOf(declaration) + ")"
                    )
            }
            return null
        }


        fun findPolymorphicDeserializer(
            serializer: PolymorphicSerializerBase,
            decoder: DecoderContext,
            className: String?
        ): Deserializer {
            val serializersModule = decoder.getSerializersModule()
            val baseClass = (serializer as PolymorphicSerializer).baseClass
            val module = serializersModule as SerialModuleImpl
            // A serializer registered for the base class under this class name takes precedence
            // over the base class's default deserializer provider, which is called with the same
            // name.
            val registered = module.namedSerializers[baseClass]?.get(className) as? DualSerializer
            val deserializer: Deserializer? = if (registered != null) {
                registered as Deserializer
            } else {
                @Suppress("UNCHECKED_CAST")
                val provider = module.defaultDeserializerProviders[baseClass] as? (String?) -> Any?
                provider?.invoke(className) as Deserializer?
            }
            // When neither lookup finds a deserializer, the result comes from
            // SerializerErrors.subtypeNotRegistered with the class name and base class.
            return deserializer ?: SerializerErrors.subtypeNotRegistered(className, baseClass)
        }


        fun findPolymorphicSerializer(
            serializer: PolymorphicSerializerBase,
            encoder: EncoderContext,
            value: Any
        ): Serializer {
            val serializersModule = encoder.getSerializersModule()
            val baseClass = (serializer as PolymorphicSerializer).baseClass
            val module = serializersModule as SerialModuleImpl
            var result: Serializer? = null
            // The lookup runs only when the value is an instance of the base class. The serializer
            // registered for the value's runtime class comes first, and the base class's default
            // serializer provider is tried only after that.
            if (baseClass.isInstance(value)) {
                val registered =
                    module.classSerializers[baseClass]?.get(kotlin.jvm.internal.i0_2.a.b(value.javaClass))
                result = registered as? Serializer
                if (result == null) {
                    @Suppress("UNCHECKED_CAST")
                    val provider = module.defaultSerializerProviders[baseClass] as? (Any) -> Any?
                    result = provider?.invoke(value) as Serializer?
                }
            }
            // With no serializer found, subtypeNotRegistered is called with the class's simple
            // name, or with its string form when it has no simple name.
            if (result == null) {
                val valueClass = kotlin.jvm.internal.i0_2.a.b(value.javaClass)
                val simpleName = valueClass.getSimpleName()
                SerializerErrors.subtypeNotRegistered(simpleName ?: valueClass.toString(), baseClass)
            }
            return result
        }
}
