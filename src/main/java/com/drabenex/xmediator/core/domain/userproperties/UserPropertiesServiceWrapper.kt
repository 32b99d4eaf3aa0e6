package com.drabenex.xmediator.core.domain.userproperties

import com.drabenex.xmediator.core.api.entities.UserProperties

/**
 * Forwards save and get unchanged to the wrapped store, adding no state.
 */
class UserPropertiesServiceWrapper(private val userPropertiesServiceExternal: UserPropertiesStore) : UserPropertiesStore {
    override fun save(userProperties: UserProperties) {
        userPropertiesServiceExternal.save(userProperties)
    }

    override fun get(): UserProperties {
        return userPropertiesServiceExternal.get()
    }
}
