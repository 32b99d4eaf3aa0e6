/*
 * Creates a new UserIdResolver on each get call from the params provider's current value.
 */
package com.braviria.internal

import javax.inject.Provider

import com.braviria.BraviriaParams

internal class UserIdResolverProvider constructor(
    dependencyFactory: DependencyFactory,
    private val paramsProvider: Provider<BraviriaParams>) : Provider<UserIdResolver> {
    override fun get(): UserIdResolver {
        return UserIdResolver(params = paramsProvider.get())
    }
}
