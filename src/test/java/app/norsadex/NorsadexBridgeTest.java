/*
 * Robolectric tests of the bridge provider. connect starts the activity, enables the bridge
 * through applyConfig and takes the NorsadexProviderService the feature created. DartSide's bridge
 * records each call it receives as a line of text, and bridgeGets returns only the lines one
 * channel call added. answer acts as the bridge answering a registration by sending
 * REGISTER_PLAYER with a fresh Binder to the service's binderHolder.
 */
package app.norsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import app.channel.NorsadexFeature;
import app.data.ConnectionStatus;
import app.data.ProviderBinder;
import app.data.ProviderInfo;

import com.norrivel.leguan.start.DartSide;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;

import lyric.LyricLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NorsadexBridgeTest {
    private static final String LYRICS = "music_player/android_lyrics";
    private final DartSide dart = new DartSide(new PrintStream(OutputStream.nullOutputStream()));
    private NorsadexFeature lyrics;
    private NorsadexProviderService provider;

    private void connect() {
        lyrics = dart.start(null).lyricsManager;
        dart.call(LYRICS, "applyConfig", Map.of("norsadexEnabled", true));
        provider = (NorsadexProviderService) lyrics.provider;
    }

    /** What reaches the bridge while the call runs. */
    private List<String> bridgeGets(String method, Object arguments) {
        int before = dart.bridge.received.size();
        dart.call(LYRICS, method, arguments);
        // A view over the live list, which the assertions read straight away.
        return dart.bridge.received.subList(before, dart.bridge.received.size());
    }

    /**
     * Returns transact's result; false means the holder refused the answer because no registration
     * was pending.
     */
    private static boolean answer(NorsadexProviderService service) {
        Parcel data = Parcel.obtain();
        data.writeStrongBinder(new Binder());
        try {
            return service.binderHolder.transact(ProviderBinder.REGISTER_PLAYER, data, Parcel.obtain(), 0);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pushesTheLyricsToTheBridge() {
        connect();
        assertEquals(ConnectionStatus.CONNECTED, provider.connection.status);
        // The first thing the bridge receives is the registration.
        assertEquals("registered io.github.proify.norsadex.provider.IProviderService", dart.bridge.received.get(0));
        Map<String, Object> line = Map.of("text", "hello world", "beginMs", 1000, "endMs", 2000, "translation", "你好世界",
                "words", List.of(Map.of("text", "hello ", "beginMs", 1000, "endMs", 1500), Map.of("text", "world", "beginMs", 1500, "endMs", 2000)));
        Map<String, Object> song = Map.of("id", "s1", "name", "Song", "artist", "Artist", "durationMs", 4000,
                "lyrics", List.of(Map.of("text", "  "), line));
        // The whitespace-only line is dropped, so one line is sent; absent secondary text and roma
        // go as empty.
        assertEquals(List.of("song s1 \"Song\" by Artist, 4000 ms | 1000-2000 hello world words=[1000-1500 hello , 1500-2000 world]"
                + " secondary=[] translation=你好世界[] roma="), bridgeGets("updateLyricSong", Map.of("song", song)));
        assertEquals(List.of("position 1500"), bridgeGets("updateLyricPosition", Map.of("positionMs", 1500)));
        // A repeated position sends nothing.
        assertEquals(List.of(), bridgeGets("updateLyricPosition", Map.of("positionMs", 1500)));
        assertEquals(List.of("playing false", "position 0", "title "), bridgeGets("clearLyric", null));
        // A song with no lines goes as "song none" and is followed by the whole state.
        assertEquals(List.of("song none", "title ", "position 0", "playing false", "translation shown true", "roma shown true"),
                bridgeGets("updateLyricSong", Map.of("song", Map.of("id", "s2", "lyrics", List.of()))));

        // Disabling the bridge sends nothing, destroys the provider and disconnects it, after
        // which the player's setters return false.
        assertEquals(List.of(), bridgeGets("applyConfig", Map.of("norsadexEnabled", false)));
        assertNull(lyrics.provider);
        assertTrue(provider.destroyed.get());
        assertEquals(ConnectionStatus.DISCONNECTED, provider.connection.status);
        assertFalse(provider.getPlayer().sendText("a"));
    }

    /**
     * Shows the normalising of a song's lines: the id is trimmed, a negative duration becomes 0,
     * and a negative begin becomes 0. An end that is missing or lies before the begin becomes
     * begin + 1, as in 0-1 and 5000-5001. A non-list words value becomes empty, a secondary word
     * without text is skipped, and a non-map entry is dropped, so four entries give three lines.
     */
    @Test
    public void normalisesTheSongsLines() {
        lyrics = dart.start(null).lyricsManager;
        List<Object> lines = List.of(Map.of("text", " x ", "beginMs", -5, "endMs", -10, "words", "none"),
                Map.of("text", "y", "beginMs", 5000, "roma", " yo "),
                Map.of("text", "z", "secondaryWords", List.of(Map.of("text", "a"), Map.of("beginMs", 1), Map.of("text", "b"))),
                "not a line");
        dart.call(LYRICS, "updateLyricSong", Map.of("song", Map.of("id", " s2 ", "durationMs", -1, "lyrics", lines)));
        assertEquals("s2", lyrics.currentSongId);
        assertEquals(0, lyrics.lyrics.duration);
        assertEquals(3, lyrics.lyrics.lines.size());
        LyricLine x = lyrics.lyrics.lines.get(0);
        assertEquals("x 0-1 words=0", x.text + " " + x.begin + "-" + x.end + " words=" + x.words.size());
        LyricLine y = lyrics.lyrics.lines.get(1);
        assertEquals("5000-5001 yo", y.begin + "-" + y.end + " " + y.roma);
        assertEquals("ab", lyrics.lyrics.lines.get(2).secondary);

        // A song whose lines are all blank clears both the lyrics and the song id.
        dart.call(LYRICS, "updateLyricSong", Map.of("song", Map.of("id", "s3", "lyrics", List.of(Map.of("text", " ")))));
        assertNull(lyrics.lyrics);
        assertNull(lyrics.currentSongId);
    }

    @Test
    public void sendsOnlyChangesAndResendsAfterAReconnection() {
        connect();
        assertEquals(List.of("title a", "playing true"), bridgeGets("updateLyric", Map.of("currentLyric", "a", "playing", true)));
        // Sending the same lyric and playing state again reaches the bridge as nothing.
        assertEquals(List.of(), bridgeGets("updateLyric", Map.of("currentLyric", "a", "playing", true)));

        int before = dart.bridge.received.size();
        // A dead player leaves the provider CONNECTING again, and a push made while not connected
        // resets lastPositionMs to 0.
        provider.connection.binderDied();
        assertEquals(ConnectionStatus.CONNECTING, provider.connection.status);
        lyrics.positionMs = 2000;
        lyrics.pushToNorsadex(false);
        assertEquals(Long.valueOf(0), lyrics.lastPositionMs);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionStatus.RECONNECTED, provider.connection.status);
        // After reconnecting, the whole state is sent again in this order, including position
        // 2000.
        assertEquals(List.of("registered io.github.proify.norsadex.provider.IProviderService", "song none", "title a", "position 2000",
                "playing true", "translation shown true", "roma shown true"), dart.bridge.received.subList(before, dart.bridge.received.size()));
    }

    @Test
    public void registerIsRefusedWhenConnectedBlankOrDestroyed() {
        connect();
        // register is refused while connected, for a blank package and after destroy; destroy
        // succeeds only once, and unregister after destroy is refused.
        assertFalse(provider.register());
        NorsadexProviderService blank = new NorsadexProviderService(RuntimeEnvironment.getApplication(), new ProviderInfo("x"), " ");
        assertFalse(blank.register());
        assertTrue(blank.destroy());
        assertFalse(blank.destroy());
        assertFalse(blank.register());
        assertFalse(blank.unregister());
    }

    @Test
    public void aWithdrawnAttemptCannotConnect() {
        connect();
        assertTrue(provider.unregister());
        assertEquals(ConnectionStatus.DISCONNECTED, provider.connection.status);
        // After unregister the setters return false, and a late answer is refused because
        // disconnect cleared the pending holders.
        assertFalse(provider.getPlayer().setPosition(1));
        assertFalse(answer(provider));
        assertEquals(ConnectionStatus.DISCONNECTED, provider.connection.status);
    }

    @Test
    public void anUnansweredAttemptTimesOut() throws InterruptedException {
        NorsadexProviderService lonely = new NorsadexProviderService(RuntimeEnvironment.getApplication(), new ProviderInfo("x"), "com.example.nobody");
        assertTrue(lonely.register());
        assertEquals(ConnectionStatus.CONNECTING, lonely.connection.status);
        // Polls in real time for up to 100 × 100 ms = 10 s, well past ConnectTask's 3000 ms
        // timeout.
        for (int waited = 0; waited < 100 && lonely.connection.status == ConnectionStatus.CONNECTING; waited++) {
            Thread.sleep(100);
        }
        assertEquals(ConnectionStatus.CONNECT_TIMEOUT, lonely.connection.status);
        // ConnectTask removed the holder when it timed out, so a late answer is refused.
        assertFalse(answer(lonely));
        lonely.destroy();
    }
}
