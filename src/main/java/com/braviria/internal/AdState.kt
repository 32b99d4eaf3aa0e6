package com.braviria.internal

/**
 * Life of one ad object: NEW, LOADING, then READY or ERROR, then SHOWING and FINISHED.
 */
internal enum class AdState {
    NEW,
    LOADING,
    READY,
    SHOWING,
    FINISHED,
    ERROR,
}
