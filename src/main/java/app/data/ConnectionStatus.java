package app.data;

/** CONNECTED and RECONNECTED (ordinals 3 and 4) are the connected states. */
public enum ConnectionStatus {
    DISCONNECTED,
    CONNECT_TIMEOUT,
    CONNECTING,
    CONNECTED,
    RECONNECTED;

    /**
     * CONNECTING counts as not connected.
     */
    public boolean isConnected() {
        return this == CONNECTED || this == RECONNECTED;
    }
}
