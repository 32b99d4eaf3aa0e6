/*
 * Each constant of this enum is a no-argument function returning Any, so it can be used as a
 * supplier and invoked like a factory. Some constants return fixed message strings. Others
 * delegate to GifRenderer, B2 or other classes, build empty collections, serializers or configured
 * objects, or return Unit. Callers get Any back and must cast it to the type they expect.
 */
package com.weldedor.android.xmediator.core.internal

import bridge.JsCommandHandlers
import com.braviria.internal.B2
import io.ktor.util.date.Month
import io.ktor.util.date.WeekDay
import serializers.EnumValuesSerializer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Every constant overrides invoke itself. Adding a constant therefore means writing its own invoke
 * body, and the declaration order fixes each constant's ordinal.
 */
enum class ProviderFunction : () -> Any {
    GIF_INVALID_DISK_ENTRY_MESSAGE {
        override fun invoke(): Any {
            return GifRenderer.invalidDiskEntryMessage()
        }
    },
    GIF_SERVED_FROM_DISK_MESSAGE {
        override fun invoke(): Any {
            return GifRenderer.servedFromDiskMessage()
        }
    },
    GIF_EXPIRED_DISK_CACHE_MESSAGE {
        override fun invoke(): Any {
            return GifRenderer.expiredDiskCacheMessage()
        }
    },
    GIF_SERVED_FROM_CDN_MESSAGE {
        override fun invoke(): Any {
            return GifRenderer.servedFromCdnMessage()
        }
    },
    GIF_NO_FALLBACK_MESSAGE {
        override fun invoke(): Any {
            return GifRenderer.noFallbackMessage()
        }
    },
    GIF_CLEARING_CACHE_MESSAGE {
        override fun invoke(): Any {
            return GifRenderer.clearingCacheMessage()
        }
    },
    /**
     * A new LinkedHashMap is created on each call, so callers never share it, and its entries keep
     * insertion order.
     */
    APPSFLYER_LINKS {
        override fun invoke(): Any {
            return LinkedHashMap<Any?, Any?>()
        }
    },
    APPSFLYER_LINK_MANAGER {
        override fun invoke(): Any {
            return games.my.mrgs.advertising.internal.c_2()
        }
    },
    AGE_GATE_IMPLEMENTATION {
        override fun invoke(): Any {
            return games.my.mrgs.age.gate.internal.o_2()
        }
    },
    /**
     * The builder gets four calls before it is handed to w_2. The two calls that take a unit both
     * pass 30000 with TimeUnit.SECONDS, and the other two each pass a fresh h_2 instance.
     */
    INSTANCE {
        override fun invoke(): Any {
            val builder = com.google.android.gms.internal.ads.q9_2()
            val unit = TimeUnit.SECONDS
            builder.b(30000L, unit)
            builder.e(30000L, unit)
            builder.a(games.my.mrgs.internal.api.h_2(0))
            builder.a(games.my.mrgs.internal.api.h_2(0.toByte(), 1))
            return games.my.mrgs.internal.api.w_2(builder)
        }
    },
    /**
     * Fixed messages for validating cloud event input; each call returns the same literal.
     */
    CLOUD_EVENT_PROJECT_ID_MESSAGE {
        override fun invoke(): Any {
            return "projectId cannot be null or empty"
        }
    },
    CLOUD_EVENT_PROJECT_SECRET_MESSAGE {
        override fun invoke(): Any {
            return "projectSecret cannot be null or empty"
        }
    },
    HOST_PROVIDER {
        override fun invoke(): Any {
            return games.my.mrgs.internal.api.g()
        }
    },
    CLOUD_EVENTS_BODY_MESSAGE {
        override fun invoke(): Any {
            return "body cannot be null or empty "
        }
    },
    PRIVACY_MANAGER {
        override fun invoke(): Any {
            return games.my.mrgs.privacy.internal.f1_2.a()
        }
    },
    MRGS_UMP {
        override fun invoke(): Any {
            return games.my.mrgs.ump.internal.g.a()
        }
    },
    /**
     * Like SYSTEM_NETS, this returns a new empty ArrayList on every call, so the two lists are
     * separate objects even though they start out identical.
     */
    PRIVACY_NETS {
        override fun invoke(): Any {
            return ArrayList<Any?>()
        }
    },
    SYSTEM_NETS {
        override fun invoke(): Any {
            return ArrayList<Any?>()
        }
    },
    /**
     * Passes true to a and returns whatever it produces.
     */
    KTOR_CONCURRENT_INSTANCE {
        override fun invoke(): Any {
            return io.ktor.util.c_2.a(true)
        }
    },
    /**
     * These three AppMetrica entries return Unit, so invoking them produces no usable value.
     */
    APPMETRICA_DELETE_USER_PROFILE {
        override fun invoke(): Any {
            return Unit
        }
    },
    APPMETRICA_USER_PROFILE_ID {
        override fun invoke(): Any {
            return Unit
        }
    },
    APPMETRICA_REPORT_ATTRIBUTION {
        override fun invoke(): Any {
            return Unit
        }
    },
    /**
     * The serializer gets the enum's fully qualified name and all its constants in ordinal order;
     * MONTH_SERIALIZER does the same for Month.
     */
    WEEK_DAY_SERIALIZER {
        override fun invoke(): Any {
            return EnumValuesSerializer("io.ktor.util.date.WeekDay", WeekDay.values())
        }
    },
    MONTH_SERIALIZER {
        override fun invoke(): Any {
            return EnumValuesSerializer("io.ktor.util.date.Month", Month.values())
        }
    },
    REGISTER_AUTO_TRACKED_INAPP_PURCHASES_MESSAGE {
        override fun invoke(): Any {
            return "Couldn't parse transactionId from response"
        }
    },
    VALIDATE_PURCHASE_TOKEN_MESSAGE {
        override fun invoke(): Any {
            return "Couldn't parse purchaseToken from request params"
        }
    },
    HANDLE_JS_COMMAND_MESSAGE {
        override fun invoke(): Any {
            // reads the shared handler list before reporting the missing command
            val handlers: CopyOnWriteArrayList<*> = JsCommandHandlers.listeners
            return "handleJsCommand not found"
        }
    },
    /**
     * Passes the fully qualified FirebaseAnalytics class name to l and returns its result as is.
     */
    FIREBASE_ANALYTICS_AVAILABLE {
        override fun invoke(): Any {
            return games.my.mrgs.internal.a0_2.l("com.google.firebase.analytics.FirebaseAnalytics")
        }
    },
    /**
     * Both banner messages come from B2; this constant and the next return whatever B2.i and B2.j
     * give.
     */
    BANNER_AD_VIEW_DESTROYED_MESSAGE {
        override fun invoke(): Any {
            return B2.i()
        }
    },
    BANNER_AD_VIEW_RENDER_NOT_DOWNLOADED_MESSAGE {
        override fun invoke(): Any {
            return B2.j()
        }
    },
}
