/*
 * Tracks one provider's link to the bridge's player binder and forwards lyric calls to it. When
 * the bridge answers a registration, attach links to the binder's death, keeps the binder and
 * reports CONNECTED, or RECONNECTED if the previous link ended as LOST. disconnect and binderDied
 * drop pending registrations, unlink the binder and report DISCONNECTED, and also call
 * onServiceDisconnected when the link was lost. The proxy in callbacks writes each value into a
 * Parcel and sends it one-way, but only while a binder is held and the status counts as connected.
 */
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
    public static final int SEND_TEXT = IBinder.FIRST_CALL_TRANSACTION;
    /**
     * The codes run on from FIRST_CALL_TRANSACTION in a fixed order, so SET_SONG is
     * FIRST_CALL_TRANSACTION + 1; the receiving player must number its calls the same way, and
     * reordering these changes what each call means.
     */
    public static final int SET_SONG = SEND_TEXT + 1;
    public static final int SET_POSITION = SEND_TEXT + 2;
    public static final int SET_PLAYBACK_STATE = SEND_TEXT + 3;
    public static final int SET_DISPLAY_TRANSLATION = SEND_TEXT + 4;
    public static final int SET_DISPLAY_ROMA = SEND_TEXT + 5;

    public final NorsadexProviderService provider;
    public final List<ProviderListener> listeners = new CopyOnWriteArrayList<>();
    public final ProviderCallbacks callbacks = new PlayerProxy();
    /**
     * Volatile because send reads it from any thread while the synchronized methods write it.
     */
    public volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    /**
     * Volatile so that send, which is not synchronized, sees unlink's null at once.
     */
    private volatile IBinder player;
    /** The last connection was lost, so the next one is a reconnection. */
    private boolean lost;

    public ProviderConnection(NorsadexProviderService provider) {
        this.provider = provider;
    }

    /**
     * Listeners are passed the provider rather than the new status and read it themselves; they
     * run synchronously on the caller's thread.
     */
    public void setStatus(ConnectionStatus status) {
        this.status = status;
        for (ProviderListener listener : listeners) {
            listener.onConnectionStateChanged(provider);
        }
    }

    /** The bridge answered a registration with its player binder. */
    public synchronized void attach(IBinder binder) {
        // Unlinking an earlier binder first keeps its later death from disconnecting this new
        // link.
        unlink();
        try {
            // linkToDeath throws when the binder has already died, which is handled as a lost link
            // and so leads to RECONNECTED on the next attach.
            binder.linkToDeath(this, 0);
        } catch (RemoteException alreadyDead) {
            disconnect(DisconnectReason.LOST);
            return;
        }
        // The binder is stored only after the link succeeds, so send never uses a binder whose
        // death would go unnoticed.
        player = binder;
        // After binderDied, lost is true, so this attach reports RECONNECTED and clears the flag;
        // a first connection reports CONNECTED.
        ConnectionStatus connected = lost ? ConnectionStatus.RECONNECTED : ConnectionStatus.CONNECTED;
        lost = false;
        setStatus(connected);
    }

    /**
     * register's result is ignored here.
     */
    public void reconnect() {
        provider.register();
    }

    public synchronized void disconnect(DisconnectReason reason) {
        // Clearing the pending holders makes ConnectTask's remove return false, so a withdrawn
        // attempt never turns into CONNECT_TIMEOUT.
        provider.binderHolder.holders.clear();
        unlink();
        // USER clears the flag, so the next attach after a requested disconnect reports CONNECTED
        // rather than RECONNECTED.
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
        // Runs on a binder thread; it goes through the synchronized disconnect, so it cannot
        // interleave with attach.
        disconnect(DisconnectReason.LOST);
    }

    @Override
    public boolean addListener(ProviderListener listener) {
        return listeners.add(listener);
    }

    private void unlink() {
        IBinder binder = player;
        // The field is nulled before unlinkToDeath so that a concurrent send already finds nothing
        // to call.
        player = null;
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
        }
    }

    /** Sends one call to the player; false while nothing is connected or the call failed. */
    private boolean send(int code, Consumer<Parcel> writer) {
        // Read once into a local so a concurrent unlink cannot null it between the check and
        // transact.
        IBinder binder = player;
        if (binder == null || !status.isConnected()) {
            return false;
        }
        Parcel data = Parcel.obtain();
        try {
            writer.accept(data);
            // One-way with no reply Parcel, so the call does not wait for the player; true means
            // only that the transaction was sent.
            return binder.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            return false;
        } finally {
            // Recycled in finally, including when the writer throws something other than
            // RemoteException.
            data.recycle();
        }
    }

    /**
     * Layout: an int flag, with 0 alone for a null song; otherwise id, name, artist, duration, the
     * line count, then each line's fields in this fixed order. The reader must use the same order.
     */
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

    /**
     * Writes the count and then begin, end and text for each word; an empty list writes just 0,
     * and the list must not be null.
     */
    private static void writeWords(Parcel data, List<LyricWord> words) {
        data.writeInt(words.size());
        for (LyricWord word : words) {
            data.writeLong(word.begin);
            data.writeLong(word.end);
            data.writeString(word.text);
        }
    }

    /**
     * Each setter returns send's result, so false means either that nothing is connected or that
     * the transaction failed; booleans go as int 1 or 0.
     */
    private final class PlayerProxy implements ProviderCallbacks {
        @Override
        public boolean setPlaybackState(boolean playing) {
            return send(SET_PLAYBACK_STATE, data -> data.writeInt(playing ? 1 : 0));
        }

        @Override
        public boolean setDisplayTranslation(boolean display) {
            return send(SET_DISPLAY_TRANSLATION, data -> data.writeInt(display ? 1 : 0));
        }

        @Override
        public boolean sendText(String text) {
            return send(SEND_TEXT, data -> data.writeString(text));
        }

        @Override
        public boolean setDisplayRoma(boolean display) {
            return send(SET_DISPLAY_ROMA, data -> data.writeInt(display ? 1 : 0));
        }

        @Override
        public boolean setPosition(long position) {
            return send(SET_POSITION, data -> data.writeLong(position));
        }

        @Override
        public boolean setSong(LyricSong structuredLyrics) {
            return send(SET_SONG, data -> writeSong(data, structuredLyrics));
        }
    }
}
