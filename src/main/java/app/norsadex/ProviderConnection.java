package app.norsadex;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.data.ConnectionStatus;
import app.data.ProviderCallbacks;
import app.data.ProviderListener;

import app.provider.ProviderBuilder;

import lyric.LyricLine;
import lyric.LyricSong;
import lyric.LyricWord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A provider's link to the bridge's player: its status, its listeners and the player proxy,
 * {@link #callbacks}, which sends each setter's value to the player binder in a Parcel.
 */
public final class ProviderConnection implements ProviderBuilder, IBinder.DeathRecipient {
    /** The player's calls, one transaction code each. */
    public static final int SET_TITLE = IBinder.FIRST_CALL_TRANSACTION;
    public static final int ON_EVENT = SET_TITLE + 1;
    public static final int SET_TIMESTAMP = SET_TITLE + 2;
    public static final int SET_ENABLED = SET_TITLE + 3;
    public static final int SET_VISIBLE = SET_TITLE + 4;
    public static final int SET_CONNECTED = SET_TITLE + 5;

    public final NorsadexProviderService provider;
    public final List<ProviderListener> listeners = new CopyOnWriteArrayList<>();
    public final ProviderCallbacks callbacks = new PlayerProxy();
    public volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private volatile IBinder player;
    /** The last connection was lost, so the next one is a reconnection. */
    private boolean lost;

    public ProviderConnection(NorsadexProviderService provider) {
        this.provider = provider;
    }

    public void setStatus(ConnectionStatus status) {
        this.status = status;
        for (ProviderListener listener : listeners) {
            listener.onConnectionStateChanged(provider);
        }
    }

    /** The bridge answered a registration with its player binder. */
    public synchronized void attach(IBinder binder) {
        unlink();
        try {
            binder.linkToDeath(this, 0);
        } catch (RemoteException alreadyDead) {
            disconnect(DisconnectReason.LOST);
            return;
        }
        player = binder;
        ConnectionStatus connected = lost ? ConnectionStatus.RECONNECTED : ConnectionStatus.CONNECTED;
        lost = false;
        setStatus(connected);
    }

    public void reconnect() {
        provider.register();
    }

    public synchronized void disconnect(DisconnectReason reason) {
        provider.binderHolder.holders.clear();
        unlink();
        lost = reason == DisconnectReason.LOST;
        setStatus(ConnectionStatus.DISCONNECTED);
        if (lost) {
            for (ProviderListener listener : listeners) {
                listener.onServiceDisconnected(provider);
            }
        }
    }

    @Override
    public void binderDied() {
        disconnect(DisconnectReason.LOST);
    }

    @Override
    public boolean setPlaybackState(ProviderListener listener) {
        return listeners.add(listener);
    }

    private void unlink() {
        IBinder binder = player;
        player = null;
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
        }
    }

    /** Sends one call to the player; false while nothing is connected or the call failed. */
    private boolean send(int code, Consumer<Parcel> writer) {
        IBinder binder = player;
        ConnectionStatus current = status;
        if (binder == null || (current != ConnectionStatus.CONNECTED && current != ConnectionStatus.RECONNECTED)) {
            return false;
        }
        Parcel data = Parcel.obtain();
        try {
            writer.accept(data);
            return binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            return false;
        } finally {
            data.recycle();
        }
    }

    private static void writeSong(Parcel data, LyricSong song) {
        data.writeInt(song == null ? 0 : 1);
        if (song == null) {
            return;
        }
        data.writeString(song.id);
        data.writeString(song.name);
        data.writeString(song.artist);
        data.writeLong(song.duration);
        data.writeInt(song.lines.size());
        for (LyricLine line : song.lines) {
            data.writeLong(line.begin);
            data.writeLong(line.end);
            data.writeString(line.text);
            writeWords(data, line.words);
            data.writeString(line.secondary);
            writeWords(data, line.secondaryWords);
            data.writeString(line.translation);
            writeWords(data, line.translationWords);
            data.writeString(line.roma);
        }
    }

    private static void writeWords(Parcel data, List<LyricWord> words) {
        data.writeInt(words.size());
        for (LyricWord word : words) {
            data.writeLong(word.begin);
            data.writeLong(word.end);
            data.writeString(word.text);
        }
    }

    private final class PlayerProxy implements ProviderCallbacks {
        @Override
        public boolean setEnabled(boolean enabled) {
            return send(SET_ENABLED, data -> data.writeInt(enabled ? 1 : 0));
        }

        @Override
        public boolean setVisible(boolean visible) {
            return send(SET_VISIBLE, data -> data.writeInt(visible ? 1 : 0));
        }

        @Override
        public boolean setTitle(String title) {
            return send(SET_TITLE, data -> data.writeString(title));
        }

        @Override
        public boolean setConnected(boolean connected) {
            return send(SET_CONNECTED, data -> data.writeInt(connected ? 1 : 0));
        }

        @Override
        public boolean setTimestamp(long position) {
            return send(SET_TIMESTAMP, data -> data.writeLong(position));
        }

        @Override
        public boolean onEvent(LyricSong structuredLyrics) {
            return send(ON_EVENT, data -> writeSong(data, structuredLyrics));
        }
    }
}
