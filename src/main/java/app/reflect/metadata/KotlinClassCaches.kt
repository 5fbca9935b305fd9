/*
 * Keeps process-wide caches keyed by Java Class, with KClassImpl and RuntimeModuleData entries
 * built by KClassFactories functions, and getOrCreateKotlinClass reads the class cache for a
 * caller.
 */
package app.reflect.metadata

import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.kotlin.descriptors.runtime.components.RuntimeModuleData

/**
 * 按 Java Class 缓存已创建的 KClassImpl。
 */
val classCache: ClassCache<Class<*>, KClassImpl<*>> =
    ClassCache(KClassFactories.createKClass)

val moduleCache: ClassCache<Class<*>, RuntimeModuleData> =
    ClassCache(KClassFactories.createModuleData)

private val fileModuleCache: ConcurrentHashMap<Class<*>, RuntimeModuleData> = ConcurrentHashMap()

private val moduleIdsByBuiltInsFqName: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()

private val classifierCache: ConcurrentHashMap<Any, Any> = ConcurrentHashMap()

/**
 * The unchecked cast to KClassImpl<T> relies on the entry for jClass having been made for that
 * same class.
 */
fun <T : Any> getOrCreateKotlinClass(jClass: Class<T>): KClassImpl<T> {
    return classCache[jClass] as KClassImpl<T>
}
