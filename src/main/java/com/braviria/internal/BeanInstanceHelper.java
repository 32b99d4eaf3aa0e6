package com.braviria.internal;

import org.koin.core.definition.BeanDefinition;

public abstract class BeanInstanceHelper {
    // Creates an instance factory for the definition and registers it with the module.
    public static org.koin.core.instance.a_2 registerInstance(BeanDefinition beanDefinition, ub.a_2 module) {
        // The registered factory object itself is returned.
        org.koin.core.instance.a_2 factory = new org.koin.core.instance.a_2<>(beanDefinition);
        module.a(factory);
        return factory;
    }
}
