package app.norsadex;

/** Why a connection ended: asked for, or the bridge's player went away. */
public enum DisconnectReason {
    USER,
    /**
     * LOST makes the next successful attach report RECONNECTED instead of CONNECTED.
     */
    LOST
}
