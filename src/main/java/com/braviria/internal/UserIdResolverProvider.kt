package com.braviria.internal

import com.braviria.BraviriaParams

/**
 * Creates a new UserIdResolver on each get with the current params; dependencyFactory is unused.
 */
class UserIdResolverProvider constructor(
    dependencyFactory: DependencyFactory,
    private val paramsProvider: qc.c_2<BraviriaParams>) : qc.c_2<UserIdResolver> {
    override fun get(): UserIdResolver {
        return UserIdResolver(params = paramsProvider.get())
    }
}
