/*
 * One class plays many unrelated roles chosen by kind, and each constructor fixes what its four
 * untyped slots hold: an async call dispatcher (9), an HTTP request builder (10), annotation
 * visitors for member, array-element and array arguments (3, 4, 5), class-data lookup for a
 * package fragment (13), and holders for memoized lookups and Java type conversion (0, 6, 12).
 * Every method casts the slots to the types its own kind stored, so a method called on the wrong
 * kind fails at a cast. Annotation visitors form a tree: a nested visitor keeps its parent and
 * pushes its finished value into the parent's element list from complete. The dispatcher methods
 * guard the call deques by synchronizing on the instance.
 */
package app.dispatch2

import annotationloader.AnnotationLoader
import annotations.AnnotationEntry
import binaryclass.AnnotationArgumentsCollector
import binaryclass.AnnotationTargetVisitor
import binaryclass.ArgumentVisitor
import binaryclass.ArrayArgumentVisitor
import binaryclass.HttpRequest
import binaryclass.MemberKey
import binaryversion.MetadataVersion
import constants.AnnotationConstant
import constants.ClassLiteral
import constants.ClassLiteralConstant
import constants.ClassLiteralNormal
import constants.EnumEntryConstant
import constants.TypedArrayConstant
import descriptorimpl.ValueParameter
import descriptors.ClassEntity
import descriptors.ClassRequest
import descriptors.LookupFunction
import descriptors.ModuleEntity
import descriptors.ScopeOwner
import descriptors.Sources
import deserialization.ClassDataRecord
import deserialization.ClassDataSource
import deserialization.SourceProvider
import httpconnection.QueuedCall
import httpcore.Url
import httpinternal.HttpUtil
import httpinternal.NamedThreadFactory
import javaresolve.ResolverComponents
import javaresolve.TypeParamResolver
import javatypes.JavaTypeConverter
import memberstorage.MemberTable
import naming.ClassKey
import naming.Identifier
import payload.RequestPayload
import protobuf.ClassProto
import protobuf.PackageFragmentProto
import resolution.Checks
import resolution.ParameterLookup
import sources.ElementSource
import storage.CachedFunction
import storage.StorageEngine
import storage.StoredValue
import crypto.StringUtils
import utils.Lists
import java.io.InterruptedIOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LockedMap : AnnotationTargetVisitor, ArgumentVisitor, ArrayArgumentVisitor, ClassDataSource {

    /**
     * These four slots have no fixed meaning; for example, kind 9 keeps waiting calls here, kind
     * 10 the URL, kind 13 the name table and kind 5 the annotation loader.
     */
    @JvmField
    var readyAsyncCalls: Any? = null
    @JvmField
    var runningAsyncCalls: Any? = null
    @JvmField
    var executorService: Any? = null
    @JvmField
    var pendingQueue: Any? = null
    // Kind 10's request body, stored with its method by setMethod.
    @JvmField
    var body: RequestPayload? = null


    /**
     * Stores the four values exactly as given under the supplied kind, with no checks or defaults.
     */
    constructor(executorService: Any?, readyAsyncCalls: Any?, runningAsyncCalls: Any?, pendingQueue: Any?, kind: Int){
        this.kind = kind
        this.executorService = executorService
        this.readyAsyncCalls = readyAsyncCalls
        this.runningAsyncCalls = runningAsyncCalls
        this.pendingQueue = pendingQueue
    }

    /**
     * A blank from or to value is skipped, so that slot stays null and prints as null in toString;
     * the ip value is kept but never printed.
     */
    constructor(voIPMsgS: String?, fromPbxInfo : String?, toPbxInfo:String?, ip: String?) {
        this.kind = 11
        this.executorService = voIPMsgS
        if (!StringUtils.isBlank(fromPbxInfo))
            this.readyAsyncCalls = fromPbxInfo
        if (!StringUtils.isBlank(toPbxInfo))
            this.runningAsyncCalls = toPbxInfo
        this.pendingQueue = ip
    }

    // Selects which role this instance plays.
    @JvmField
    var kind: Int = 0

    /**
     * The flag's value is never read; this is the same as building kind 10.
     */
    constructor(kindZero : Boolean) : this(10){
        kind = 10
    }
    /**
     * Kind 9 starts with three empty deques, kind 10 with an empty tag map, method GET and a fresh
     * header holder, and any other kind with a plain object and an empty map.
     */
    constructor(kind: Int){
        this.kind = kind
        when (kind){
            9 -> {
                readyAsyncCalls = ArrayDeque<Any>()
                runningAsyncCalls = ArrayDeque<Any>()
                pendingQueue = ArrayDeque<Any>()
            }
            10 ->{
                this.executorService = LinkedHashMap<Any,Any>()
                this.runningAsyncCalls = "GET"
                pendingQueue = kotlin.jvm.internal.l0_2()
            }
            else -> {
                this.readyAsyncCalls = Any()
                this.executorService = LinkedHashMap<Any,Any>()
            }
        }
    }

    /**
     * Each memoized function wraps a LookupFunction that holds this instance, with the index
     * choosing which lookup runs; resolveClass goes through the second one.
     */
    constructor(storageManager: StorageEngine, module: ModuleEntity) {
        kind = 6
        this.executorService = storageManager
        this.readyAsyncCalls = module
        runningAsyncCalls = storageManager.createMemoizedFunction(LookupFunction(this, 0))
        pendingQueue = storageManager.createMemoizedFunction(LookupFunction(this, 1))
    }

    /**
     * The name table must be stored before the map is built, because the key lambda reads it back
     * from readyAsyncCalls; associateBy keeps the last proto when two share a class id.
     */
    constructor(fragment: PackageFragmentProto, nameResolver: MemberTable, metadataVersion: MetadataVersion, sourceProvider: SourceProvider) {
        kind = 13
        this.readyAsyncCalls = nameResolver
        this.runningAsyncCalls = metadataVersion
        pendingQueue = sourceProvider
        executorService = fragment.class_List.associateBy { classProto: ClassProto ->
            Checks.classIdOf(this.readyAsyncCalls as MemberTable, classProto.fqName)
        }
    }

    /**
     * The same table goes into two slots: runningAsyncCalls feeds its loader in
     * visitAnnotationEntry and complete, while pendingQueue serves visitArray.
     */
    constructor(table: MemberTable, signature: MemberKey) {
        kind = 3
        pendingQueue = table
        runningAsyncCalls = table
        this.executorService = signature
        readyAsyncCalls = ArrayList<Any?>()
    }

    /**
     * The converter is built with this instance, so it can reach the components and qualifiers
     * stored here.
     */
    constructor(components: ResolverComponents, typeParameterResolver: TypeParamResolver, qualifiers: Lazy<*>) {
        kind = 12
        this.executorService = components
        this.readyAsyncCalls = typeParameterResolver
        this.runningAsyncCalls = qualifiers
        pendingQueue = JavaTypeConverter(this, typeParameterResolver)
    }

    /**
     * Starts an empty element list that addValue, addEnumValue, visitConstantValue and nested
     * visitors fill before complete turns it into one array argument.
     */
    constructor(loader: AnnotationLoader, name: Identifier?, collector: AnnotationArgumentsCollector) {
        kind = 5
        this.readyAsyncCalls = loader
        this.runningAsyncCalls = name
        pendingQueue = collector
        executorService = ArrayList<Any?>()
    }

    /**
     * The collector also goes into executorService, so the delegating visit methods forward
     * straight to it.
     */
    constructor(collector: AnnotationArgumentsCollector, parent: LockedMap, annotations: ArrayList<Any?>) {
        kind = 4
        this.readyAsyncCalls = collector
        this.runningAsyncCalls = parent
        pendingQueue = annotations
        executorService = collector
    }

    /**
     * The owner must be in pendingQueue before the next lines, which read it back; enum entries
     * are keyed by resolved name, and a repeated name keeps the last entry.
     */
    constructor(owner: DeserializedClass) {
        kind = 0
        pendingQueue = owner
        executorService = owner.classProto.enumEntryList.associateBy {
            Checks.nameOf(owner.context.nameResolver, it.name)
        }
        val holder = pendingQueue as DeserializedClass
        readyAsyncCalls = holder.context.components.storageManager.createNullableMemoizedFunction(EntryFactory(0, this, holder))
        val storageManager = (pendingQueue as DeserializedClass).context.components.storageManager
        runningAsyncCalls = StoredValue(storageManager, EntryNamesFactory(this, 0))
    }

    override fun visitAnnotation(classId: ClassKey, name: Identifier?): ArgumentVisitor? {
        return (executorService as AnnotationArgumentsCollector).visitAnnotation(classId, name)
    }

    /**
     * The loader fills the fresh list with the nested annotation; the child visitor gets this
     * instance as parent so its complete can add that annotation to this array's elements.
     */
    override fun visitNestedClass(enumName: ClassKey): ArgumentVisitor? {
        val LockedMaps = ArrayList<Any?>()
        val collector = (readyAsyncCalls as AnnotationLoader).loadAnnotation(enumName, Sources.NONE, LockedMaps)
        return LockedMap(collector, this, LockedMaps)
    }

    /**
     * Builds a per-index key by appending "@" and the index to the member signature, for example
     * signature s and index 2 give "s@2"; getOrPut lets repeated visits for the same index share
     * one list.
     */
    fun visitArray(version: Int, name: ClassKey, visible: ElementSource): AnnotationArgumentsCollector? {
        val signature = executorService as MemberKey
        val key = MemberKey(signature.signature + "@" + version)
        val table = pendingQueue as MemberTable
        val l = table.memberAnnotations as HashMap<MemberKey, MutableList<Any?>>
        val inputArray = l.getOrPut(key) { ArrayList() }
        return (table.loader as AnnotationLoader).loadAnnotationIfNotSpecial(name, visible, inputArray)
    }

    override fun visitPrimitive(name: Identifier?, value: ClassLiteral) {
        (executorService as AnnotationArgumentsCollector).visitPrimitive(name, value)
    }

    override fun addEnumValue(enumName: ClassKey, enumValue: Identifier) {
        (executorService as ArrayList<Any?>).add(EnumEntryConstant(enumName, enumValue))
    }

    override fun visitConstant(name: Identifier?, value: Any?) {
        (executorService as AnnotationArgumentsCollector).visitConstant(name, value)
    }

    /**
     * The per-host count drops before the call leaves the running deque, so the promotion pass
     * that follows already sees the freed host slot.
     */
    fun finished(call: QueuedCall){
        call.callsPerHost.decrementAndGet()
        finishCall(runningAsyncCalls as ArrayDeque<Any?>, call)
    }

    /**
     * Each branch closes a different visitor kind; kind 5 and every other kind not listed fall to
     * the last branch.
     */
    override fun complete() {
        when (kind){
            3 -> {
                // An empty list is never stored, so a member without annotations gets no map
                // entry.
                val baby = readyAsyncCalls as ArrayList<*>
                if (baby.isNotEmpty()){
                    ((runningAsyncCalls as MemberTable).memberAnnotations as HashMap<Any?, Any?>).put(executorService as MemberKey, baby)
                }
            }
            // single throws unless exactly one annotation was loaded into the list.
            4 -> {
                (readyAsyncCalls as AnnotationArgumentsCollector).complete()
                ((runningAsyncCalls as LockedMap).executorService as ArrayList<Any?>)
                    .add(AnnotationConstant((pendingQueue as ArrayList<*>).single() as AnnotationEntry))
            }
            else -> {
                // With a null name nothing is recorded; a name matching a parameter of the
                // annotation class becomes a typed array, with Lists.compact applied to the
                // elements first.
                val collector = pendingQueue as AnnotationArgumentsCollector
                val name = runningAsyncCalls as Identifier?
                val elements = executorService as ArrayList<Any?>
                if (name != null) {
                    val parameter = ParameterLookup.findParameter(name, collector.annotationClass)
                    if (parameter != null) {
                        collector.arguments.put(name, TypedArrayConstant(Lists.compact(elements), (parameter as ValueParameter).type))
                    } else if (collector.loader.isRepeatableContainer(collector.annotationClassId) && name.asText() == "value") {
                        // The "value" array of a repeatable container holds the repeated annotations.
                        val list = elements.filterIsInstance<AnnotationConstant>()
                        // Each repeated annotation goes straight into the collector's results
                        // instead of being stored as an argument.
                        val results = collector.results as MutableCollection<AnnotationEntry>
                        for (constant in list) {
                            results.add(constant.value as AnnotationEntry)
                        }
                    }
                }
            }


        }
    }

    override fun visitConstantValue(enumValue: ClassLiteral) {
        (executorService as ArrayList<Any?>).add(ClassLiteralConstant(ClassLiteralNormal(enumValue)))
    }

    /**
     * Returns null for any class id outside this fragment; the source provider is asked separately
     * for each id that matches.
     */
    override fun findClassData(classId: ClassKey): ClassDataRecord? {
        val classProto = (executorService as LinkedHashMap<ClassKey, ClassProto>)[classId] ?: return null
        val data = readyAsyncCalls as MemberTable
        val version = runningAsyncCalls as MetadataVersion
        val source = (pendingQueue as SourceProvider).invoke(classId)
        return ClassDataRecord(data, classProto, version, source)
    }

    override fun addValue(value: Any?)  {
        (executorService as ArrayList<Any?>).add(AnnotationLoader.createConstant(readyAsyncCalls as AnnotationLoader, runningAsyncCalls as Identifier?, value))
    }



    override fun visitEnum(name: Identifier?, enumClassId: ClassKey, enumEntryName: Identifier) {
        (executorService as AnnotationArgumentsCollector).visitEnum(name, enumClassId, enumEntryName)
    }

    override fun visitArrayElement(name: Identifier?): ArrayArgumentVisitor? {
        return (executorService as AnnotationArgumentsCollector).visitArrayElement(name)
    }

    /**
     * Throws AssertionError when the call is not in the deque, then tries promotion outside the
     * lock.
     */
    fun finishCall(calls: ArrayDeque<Any?>, call: Any?) {
        synchronized(this) {
            if (!calls.remove(call)) throw AssertionError("Call wasn't in-flight!")
        }
        promoteCalls()
    }


    /**
     * Moves ready calls into runningAsyncCalls while the limits allow it and hands them to the executor.
     */
    fun promoteCalls() {
        // Promote the ready calls to running calls.
        val executableCalls: MutableList<QueuedCall> = ArrayList<QueuedCall>()
        // The loop stops as soon as 64 calls are running; a call whose host already has 5 calls
        // stays queued while later calls may pass it. Example: 63 running, ready A (host count 5),
        // B (2), C: A stays, B moves and running reaches 64, and the loop stops at C.
        synchronized(this) {
            val i: MutableIterator<QueuedCall> = (readyAsyncCalls as ArrayDeque<QueuedCall>).iterator()
            while (i.hasNext()) {
                val asyncCall: QueuedCall = i.next()
                if ((runningAsyncCalls as ArrayDeque<QueuedCall>).size >= 64) break  // Max capacity.
                if (asyncCall.callsPerHost.get() < 5) {  // Host max capacity.
                    i.remove()
                    asyncCall.callsPerHost.incrementAndGet()
                    executableCalls.add(asyncCall)
                    (runningAsyncCalls as ArrayDeque<QueuedCall>).add(asyncCall)
                }
            }
            synchronized(this) {
                (runningAsyncCalls as ArrayDeque<*>).size
                (pendingQueue as ArrayDeque<*>).size
            }
        }

        // Call the calls without the lock held.
        for (i2 in executableCalls) {
            // The executor is created on first use under the lock: no core threads, no thread cap,
            // and a SynchronousQueue, so each task goes to an idle thread or a new one, and idle
            // threads end after 60 seconds.
            val executor = synchronized(this) {
                if (executorService == null) {
                    executorService = ThreadPoolExecutor(
                        0,
                        Int.MAX_VALUE,
                        60L,
                        TimeUnit.SECONDS,
                        SynchronousQueue(),
                        NamedThreadFactory(HttpUtil.libraryName + " Dispatcher", false)
                    )
                }
                executorService as ThreadPoolExecutor
            }
            val call = i2.call
            // The flag is set only after execute returns, so the finally block can tell a rejected
            // submit from an accepted one.
            var rj = false
            try {
                executor.execute(i2)
                rj = true
            } catch (e: RejectedExecutionException) {
                // On rejection the call fails with an InterruptedIOException that carries the
                // rejection as its cause, and the callback's onFailure receives that same
                // exception.
                val ioException = InterruptedIOException("executor rejected")
                ioException.initCause(e)
                call.failWith(ioException)
                i2.callback.onFailure(call, ioException)
            } finally {
                // A rejected call never runs, so finished is called here to take it off the
                // running deque and give back its host slot.
                if (!rj) {
                    call.client.dispatcher.finished(i2)
                }
            }
        }
    }

    /**
     * Both checks run before the header holder is touched, so it is only changed after they
     * return.
     */
    fun setParameter(name: String, value: String) {
        val cap = pendingQueue as kotlin.jvm.internal.l0_2
        Checks.checkName(name)
        Checks.checkValue(value, name)
        cap.g(name)
        cap.c(name, value)
    }

    /**
     * An empty method throws IllegalArgumentException; for example, setMethod("PUT", null) throws,
     * while a GET with no body is accepted.
     */
    fun setMethod(method: String, body: RequestPayload?) {
        require(!method.isEmpty()) { "method.isEmpty() == true" }
        // Methods that require a body are rejected here when none is given.
        if (body == null) {
            require(!(method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" || method == "REPORT")) { "method $method must have a request body." }
        }
        runningAsyncCalls = method
        this.body = body
    }

    fun buildRequest(): HttpRequest {
        // The URL slot must hold a URL before this call; otherwise it throws IllegalStateException
        // with "url == null".
        val url = checkNotNull(readyAsyncCalls as Url?) {"url == null"}
        val mp = runningAsyncCalls as String
        val headerSet = (pendingQueue as kotlin.jvm.internal.l0_2).e()
        val headers = executorService as LinkedHashMap<Any?, Any?>
        // The tag map is copied into an unmodifiable map, so later edits to this builder do not
        // reach a built request; an empty map becomes emptyMap().
        val tags: Map<Any?, Any?> = if (headers.isEmpty()) emptyMap() else Collections.unmodifiableMap(LinkedHashMap(headers))
        return HttpRequest(url, mp, headerSet, body, tags)
    }


    /**
     * Matches when the stored owner equals the argument, or else when the parent in
     * executorService matches; the search climbs parent by parent and fails at a null parent.
     */
    fun matchesPath(url: ScopeOwner): Boolean {
        if ((readyAsyncCalls as ScopeOwner) != url) {
            val parent = executorService as LockedMap?
            if (parent == null || !parent.matchesPath(url)) return false
        }
        return true
    }

    fun resolveClass(classId: ClassKey, docJson: List<Int>): ClassEntity {
        return (pendingQueue as CachedFunction).invoke(ClassRequest(classId, docJson)) as ClassEntity
    }
    /**
     * Loaded annotations are added to this visitor's list, which complete later stores under the
     * member signature.
     */
    override fun visitAnnotationEntry(classId: ClassKey, docJson: ElementSource): ArgumentVisitor? {
        return ((runningAsyncCalls as MemberTable).loader as AnnotationLoader).loadAnnotationIfNotSpecial(classId, docJson, readyAsyncCalls as ArrayList<Any?>)
    }

    /**
     * Kind 11 prints only its three message fields; every other kind uses the default Object text.
     */
    override fun toString(): String {
        return if (kind == 11) {
            "VoipVo{" +
                    "voIPMsgS='" + executorService as String? + '\'' +
                    ", fromPbxInfo='" + readyAsyncCalls as String? + '\'' +
                    ", toPbxInfo='" + runningAsyncCalls as String? + '\'' +
                    '}'
        } else super.toString()
    }


}
