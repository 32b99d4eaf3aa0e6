package com.drabenex.xmediator.mediation.mintegral

import com.drabenex.xmediator.mediation.pangle.adapter.bidder.PangleBannerC2SAdapter
import com.mbridge.msdk.out.MBridgeIds

/**
 * Builds the log text only when invoked, so the string is not formatted unless the logger asks for
 * it.
 */
internal class MintegralFailureMessage private constructor(
    private val kind: Int,
    private val errorCode: Int,
    private val errorMessage: String?,
    private val payload: Any?,
) : Function0<Any?> {
    /**
     * Crea un mensaje de error a partir de un `MBridgeIds`.
     *
     * @param ids Objeto que identifica el anuncio (Mintegral).
     * @param errorCode Código numérico de error.
     * @param errorMessage Mensaje de error; se usa `"null"` si es `null`.
     * @param kind Identificador de la familia de error (load / show / video).
     */
    constructor(ids: MBridgeIds?, errorCode: Int, errorMessage: String?, kind: Int) : this(
        kind,
        errorCode,
        errorMessage,
        ids
    )

    /**
     * Crea un mensaje de error a partir de un `PangleBannerC2SAdapter`.
     *
     * @param adapter Adapter de Pangle que reportó el error.
     * @param errorCode Código numérico de error.
     * @param kind Identificador de la familia de error.
     * @param errorMessage Mensaje de error; se usa `"null"` si es `null`.
     */
    constructor(adapter: PangleBannerC2SAdapter, errorCode: Int, kind: Int, errorMessage: String?) : this(
        kind,
        errorCode,
        errorMessage,
        adapter
    )

    /**
     * Kinds 0 to 3 need a non-null MBridgeIds payload, and any other kind needs a
     * PangleBannerC2SAdapter. A mismatched payload makes the cast throw.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val ids = payload as MBridgeIds
                "onLoadFailedWithCode for $ids errorCode: $errorCode errorMessage: $errorMessage"
            }

            // Kinds 1 and 2 produce identical text.
            1 -> {
                val ids = payload as MBridgeIds
                "onShowFail with code: $errorCode errorMessage: $errorMessage for mbridgeIds: $ids"
            }

            2 -> {
                val ids = payload as MBridgeIds
                "onShowFail with code: $errorCode errorMessage: $errorMessage for mbridgeIds: $ids"
            }

            3 -> {
                val ids = payload as MBridgeIds
                "onVideoLoadFail with code: $errorCode errorMessage: $errorMessage for mbridgeIds: $ids"
            }

            else -> {
                val adapter = payload as PangleBannerC2SAdapter
                "${adapter.bidType}: load fail Code: $errorCode Message: $errorMessage"
            }
        }
    }
}
