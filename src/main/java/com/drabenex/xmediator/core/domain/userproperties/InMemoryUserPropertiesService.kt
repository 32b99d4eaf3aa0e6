package com.drabenex.xmediator.core.domain.userproperties

import com.drabenex.xmediator.core.api.entities.UserProperties

internal class InMemoryUserPropertiesService : UserPropertiesStore {
    /**
     * Get before any save returns a default UserProperties; each save replaces the value.
     */
    private var userProperties: UserProperties = UserProperties()

    override fun save(userProperties: UserProperties) {
        this.userProperties = userProperties
    }

    override fun get(): UserProperties {
        return userProperties
    }
}
