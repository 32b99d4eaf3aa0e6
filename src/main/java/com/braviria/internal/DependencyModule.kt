/*
 * Registers two definitions into a Koin module and passes each to rb.c afterwards. AdsCenterScope
 * is a singleton built by ObjectSingletonFactory, and RepositoryHolder is a factory built by
 * FactoryDefinition.
 */
package com.braviria.internal

import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module

internal class DependencyModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val instanceFactory = SingleDefinitionRegistrar.registerSingle(
            BeanDefinition(
                xb.c.c,
                AdsCenterScope::class,
                null,
                ObjectSingletonFactory,
                Kind.Singleton,
                emptyList()
            ), module
        )
        // Only the singleton takes this extra step, and only when module.a is true.
        if (module.a) {
            module.b(instanceFactory)
        }
        rb.c(module, instanceFactory)
        // Kind.Factory means a new RepositoryHolder is made per request, unlike the single
        // AdsCenterScope.
        val factoryInstance = BeanInstanceHelper.registerInstance(
            BeanDefinition(
                xb.c.c,
                RepositoryHolder::class,
                null,
                FactoryDefinition(),
                Kind.Factory,
                emptyList()
            ), module
        )
        rb.c(module, factoryInstance)
        return
    }
}
