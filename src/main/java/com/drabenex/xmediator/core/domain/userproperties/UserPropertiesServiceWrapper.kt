package com.drabenex.xmediator.core.domain.userproperties

import com.drabenex.xmediator.core.api.entities.UserProperties

/**
 * Forwards the user properties unchanged to the wrapped store, adding no state.
 */
class UserPropertiesServiceWrapper(private val userPropertiesServiceExternal: UserPropertiesStore) : UserPropertiesStore {
    override fun setUserProperties(userProperties: UserProperties) {
        userPropertiesServiceExternal.setUserProperties(userProperties)
    }

    override fun getUserProperties(): UserProperties {
        return userPropertiesServiceExternal.getUserProperties()
    }
}
