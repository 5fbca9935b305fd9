/*
 * Builds moduleData on first read via lazySoft, resolving a module from propertyCache and having
 * KClassOfReflective create or fetch its module data.
 */
package app.reflect.metadata

import org.jetbrains.kotlin.descriptors.runtime.components.RuntimeModuleData

abstract class ModuleDataHolder(propertyCache: PropertyCache) {
    val moduleData: RuntimeModuleData by lazySoft {
        val moduleName = ""
        val module = propertyCache(FileParentFactory(moduleName))
        val data = KClassOfReflective().getOrCreateModule(propertyCache, module, moduleName)
        data.moduleData
    }
}
