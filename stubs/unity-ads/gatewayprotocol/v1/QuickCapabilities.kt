// Stand-in for the Unity Ads gateway protocol's capability message and its Kotlin builder.
package gatewayprotocol.v1

class InitializationRequestOuterClass {
    class QuickCapabilities {
        class Android(val capabilitiesList: List<Capability>) {
            enum class Capability {
                CAPABILITY_CRONET,
                CAPABILITY_CRONET_FALLBACK_PROVIDER,
                CAPABILITY_OKHTTP3,
                CAPABILITY_PLAY_SERVICES_BASE,
                CAPABILITY_OMID,
                CAPABILITY_INSTALL_REFERRER,
                CAPABILITY_APP_SET_ID,
                CAPABILITY_FIREBASE_INSTALLATIONS,
                CAPABILITY_BILLING_CLIENT,
                CAPABILITY_AD_QUALITY,
                CAPABILITY_WORK_MANAGER,
                CAPABILITY_WORK_MANAGER_DATABASE_IMPL,
                CAPABILITY_ANDROIDX_STARTUP_PROVIDER,
            }

            class Builder {
                internal val capabilities = ArrayList<Capability>()

                fun build(): Android = Android(capabilities.toList())
            }

            companion object {
                @JvmStatic
                fun newBuilder(): Builder = Builder()
            }
        }
    }
}

object QuickCapabilitiesKt {
    object AndroidKt {
        class Dsl private constructor(private val builder: InitializationRequestOuterClass.QuickCapabilities.Android.Builder) {
            val capabilities: MutableList<InitializationRequestOuterClass.QuickCapabilities.Android.Capability>
                get() = builder.capabilities

            fun _build(): InitializationRequestOuterClass.QuickCapabilities.Android = builder.build()

            companion object {
                fun _create(builder: InitializationRequestOuterClass.QuickCapabilities.Android.Builder): Dsl = Dsl(builder)
            }
        }
    }
}
