/*
 * Adapts a NetworkObserver to a NetworkListenerBridge, forwarding each connectivity flag unchanged
 * to onNetworkStateChanged.
 */
package io.tormera.sdk;

public final class NetworkBridgeObserver implements NetworkObserver {
    public final NetworkListenerBridge bridge;

    public NetworkBridgeObserver(NetworkListenerBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onNetworkChange(boolean connected) {
        this.bridge.onNetworkStateChanged(connected);
    }
}
