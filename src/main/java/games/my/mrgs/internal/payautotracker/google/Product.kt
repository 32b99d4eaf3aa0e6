package games.my.mrgs.internal.payautotracker.google

import games.my.mrgs.internal.payautotracker.ProductType

/**
 * One product to ask Play Billing about.
 */
internal data class Product(val productId: String, val type: ProductType)
