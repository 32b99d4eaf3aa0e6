/*
 * Resolves user identifiers, preferring values set in params and falling back to optional
 * libraries reached by reflection. The presence of each library is checked once and cached. Any
 * failure while calling into a library is reported and yields null, so both lookups return null
 * rather than throw.
 */
package com.braviria.internal

import com.braviria.BraviriaParams

internal class UserIdResolver(val params: BraviriaParams) {
    val userEmail = params.userEmail
    val userGender = params.userGender
    val userAge = params.userAge

    /**
     * Lazy so the class lookup runs at most once per resolver, and only when params holds no id.
     */
    private val isMrgsUsersAvailable by lazy { isMrgsUsersPresent() }

    private val isMyGamesUtilsAvailable by lazy { isMyGamesUtilsPresent() }

    fun myGamesUserId(): String? {
        // An explicit id in params wins even when the library is present, and no reflection runs.
        val userMyGamesId = params.userMyGamesId
        if (userMyGamesId != null) {
            return userMyGamesId
        }
        if (isMyGamesUtilsAvailable) {
            // Looked up reflectively since the MRGS SDK is optional
            return try {
                Class.forName("games.my.mrgs.internal.mygames.MyGamesUtils")
                    .getMethod("retrieveUserId")
                    .invoke(Class.forName("games.my.mrgs.internal.mygames.MyGamesUtils")) as String?
            } catch (e: Throwable) {
                ErrorReporter.CORE.error(e) { sezamUserIdErrorMessage() }
                null
            }
        }
        return null
    }

    fun resolveUserId(): String? {
        val userId = params.userId
        if (userId != null) {
            return userId
        }
        if (isMrgsUsersAvailable) {
            // Looked up reflectively since the MRGS SDK is optional
            return try {
                // getInstance is called first, and its result is the receiver for
                // getCurrentUserId.
                val instance =
                    Class.forName("games.my.mrgs.MRGSUsers")
                        .getMethod("getInstance")
                        .invoke(Class.forName("games.my.mrgs.MRGSUsers"))
                Class.forName("games.my.mrgs.MRGSUsers")
                    .getMethod("getCurrentUserId")
                    .invoke(instance) as String?
            } catch (e: Throwable) {
                ErrorReporter.CORE.error(e) { mrgsUserIdErrorMessage() }
                null
            }
        }
        return null
    }

    private companion object {
        @JvmStatic
        fun sezamUserIdErrorMessage() = "Couldn't get MRGS sezam user id"

        @JvmStatic
        fun mrgsUserIdErrorMessage() = "Couldn't get MRGS user id"

        @JvmStatic
        fun isMrgsUsersPresent() = ReflectionUtils.classExists(className = "games.my.mrgs.MRGSUsers")

        @JvmStatic
        fun isMyGamesUtilsPresent() = ReflectionUtils.classExists(className = "games.my.mrgs.internal.mygames.MyGamesUtils")
    }
}
