package com.drabenex.xmediator.core.api.entities

/**
 * Represents an event that has happened within the app.
 * Events are intended to inform the editor of your app's actions.
 *
 * @param [name] Name of the event.
 * @param [properties] Properties attached to the event.
 */
data class AppEvent internal constructor(
    val name: String,
    val properties: CustomProperties?,
    internal val custom: Boolean?
) {

    /**
     * Custom events get custom = true and standard events get custom = null, never false. Standard
     * events take their name from AppEventName.value.
     */
    companion object {

        /**
         * Creates an [AppEvent] from the given [name] and optional [properties].
         *
         * @param [name] Custom name used to identify the event.
         * @param [properties] Properties attached to the event.
         */
        @JvmStatic
        @JvmOverloads
        fun custom(name: String, properties: CustomProperties? = null) = AppEvent(
            name,
            properties,
            custom = true
        )

        /**
         * Creates an [AppEvent].
         * @param [name] Name used to identify the event.
         * @param [properties] Properties attached to the event.
         */
        @JvmStatic
        @JvmOverloads
        fun standard(name: AppEventName, properties: CustomProperties? = null) = AppEvent(
            name.value,
            properties,
            custom = null
        )
    }

    /**
     * Uses the same format as the generated data-class string, including the internal custom flag.
     */
    override fun toString() = "AppEvent(name=$name, properties=$properties, custom=$custom)"
}
