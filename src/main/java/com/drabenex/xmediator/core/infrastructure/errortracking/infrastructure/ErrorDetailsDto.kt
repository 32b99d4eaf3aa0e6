package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import j6.c

/**
 * Unlike in ErrorReport, stacktrace is a list and toggles is non-null here, so report values need
 * converting and a default before this is built.
 */
class ErrorDetailsDto(
    @c("event_timestamp")
    private val eventTimestamp: Long,
    @c("type")
    private val type: String,
    @c("component")
    private val component: String?,
    @c("thread_count")
    private val threadCount: Int?,
    @c("message")
    private val message: String?,
    @c("stacktrace")
    private val stacktrace: List<String>,
    @c("toggles")
    private val toggles: Set<String>
)
