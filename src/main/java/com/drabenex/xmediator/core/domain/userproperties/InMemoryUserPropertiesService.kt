/*
 * Keeps the latest UserProperties in memory, starting from a default UserProperties, and returns
 * that same object until a setter call replaces it.
 */
package com.drabenex.xmediator.core.domain.userproperties

import com.drabenex.xmediator.core.api.entities.UserProperties

internal class InMemoryUserPropertiesService : UserPropertiesStore {
    private var userProperties: UserProperties = UserProperties()

    override fun setUserProperties(userProperties: UserProperties) {
        this.userProperties = userProperties
    }

    override fun getUserProperties(): UserProperties {
        return userProperties
    }
}
