/*
 * Holds one Repository reference, exposed read-only as repository.
 */
package com.braviria.internal

class RepositoryHolder(
    val repository: Repository
)
