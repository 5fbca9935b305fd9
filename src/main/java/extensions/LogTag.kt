package extensions

/** The tag a class logs under: its simple name, e.g. "CelebrityChooserFragment". */
fun Any.logTag(): String = javaClass.simpleName

@JvmName("logTagOf")
fun logTag(owner: Any): String = owner.logTag()
