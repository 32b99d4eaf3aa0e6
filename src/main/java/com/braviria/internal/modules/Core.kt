package com.braviria.internal.modules

import android.content.Context
import com.braviria.InternalAPI
import com.braviria.internal.identifier.IdProvider

/**
 * What the SDK offers its modules.
 */
@InternalAPI
public interface Core {

    public val context: Context

    public val logger: Logger

    public fun registerIdentifierProvider(idName: String, provider: IdProvider)
}
