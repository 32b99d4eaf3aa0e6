/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): its communicator, through
 * which SDKs subscribe to MAX topics (such as "max_revenue_events") and MAX publishes to them.
 */
package com.applovin.communicator

import android.content.Context
import android.os.Bundle

interface AppLovinCommunicatorSubscriber {
    fun getCommunicatorId(): String
    fun onMessageReceived(message: AppLovinCommunicatorMessage?)
}

class AppLovinCommunicatorMessage(val messageData: Bundle?, val topic: String, val publisherId: String)

class AppLovinCommunicator private constructor() {
    private val subscribers = HashMap<String, MutableSet<AppLovinCommunicatorSubscriber>>()

    @Synchronized
    fun subscribe(subscriber: AppLovinCommunicatorSubscriber, topic: String) {
        subscribers.getOrPut(topic) { LinkedHashSet() } += subscriber
    }

    fun publish(message: AppLovinCommunicatorMessage) {
        val receivers = synchronized(this) { subscribers[message.topic]?.toList().orEmpty() }
        receivers.forEach { it.onMessageReceived(message) }
    }

    companion object {
        private val instance = AppLovinCommunicator()

        @JvmStatic
        fun getInstance(context: Context?) = instance
    }
}
