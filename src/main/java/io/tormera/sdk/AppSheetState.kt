/*
 * An app sheet's life: created (IDLE), loading its store page, LOADED or FAILED, then SHOWING.
 */
package io.tormera.sdk

enum class AppSheetState {
    IDLE,
    LOADING,
    LOADED,
    FAILED,
    SHOWING,
}
