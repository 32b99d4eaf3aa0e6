/*
 * Subclasses TypeReference with Map<String, MediationNetworkMappingSerializable>, keeping that
 * full generic type in the superclass signature.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingSerializable
import reflection.TypeReference

internal class NetworkMappingMapTypeToken : TypeReference<Map<String, MediationNetworkMappingSerializable>>()
