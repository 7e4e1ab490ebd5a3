/*
 * Turns an app lifecycle or network change, delivered as a BreathState, into starting, stopping or
 * refreshing banner rotation. Rotation resumes on foreground only when isReadyToShow holds and
 * applyFilters succeeds. Going to background stops a running roller and sets isReady, so the next
 * foreground can resume it.
 */
package io.tormera.sdk

import io.tormera.sdk.internal.monitor.AppStateMonitor

internal suspend fun BannerAdRoller.onBreathStateChanged(breathe: BreathState) {
    if (breathe.trigger == StateSource.APP && breathe.app.type == AppStateMonitor.AppState.StateType.FOREGROUND) { // comes to the foreground
        sessionActive = true

        if (isReadyToShow()){
            isReady = false
            applyFilters().onSuccess { startRolling() }
        }
    } else if (breathe.trigger == StateSource.APP && breathe.app.type == AppStateMonitor.AppState.StateType.BACKGROUND) { // goes to the background
        sessionActive = false
        if (running.get()) {
            isReady = true
            stopRolling()
        }
    } else if (breathe.trigger == StateSource.NETWORK && breathe.app.type == AppStateMonitor.AppState.StateType.FOREGROUND && running.get()) {
        // A network change while foregrounded and rolling re-applies filters without restarting
        // the roller.
        applyFilters()
    }

    // This runs after whichever branch above was taken, so every banner's install-click UI is
    // reset whenever the network is connected and the app is in the foreground.
    if (breathe.network.isConnected && breathe.app.type == AppStateMonitor.AppState.StateType.FOREGROUND){
        adViews.forEach { bannerAd -> bannerAd.view.onInstallClickUpdateUI(false) }
    }
}
