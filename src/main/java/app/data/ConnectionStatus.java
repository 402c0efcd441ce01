package app.data;

/** Ordinals 3 and 4 are the connected states. */
public enum ConnectionStatus {
    DISCONNECTED,
    CONNECT_TIMEOUT,
    CONNECTING,
    CONNECTED,
    RECONNECTED
}
