/*
 * Keeps a lyric's three outputs in line with the state that callers set in its public fields: a
 * floating overlay window, a status-bar ticker notification, and a provider that pushes to the
 * bridge. updateOverlay is the one entry point that brings all three up to date. Swaps in the
 * window run as tasks on a main-looper handler and carry a generation number, so a task from an
 * older swap or window does nothing. Pushes skip any value equal to the last one the player
 * accepted. A connect or reconnect clears that memory and pushes everything again on the handler.
 */
package app.channel;

import android.animation.TimeInterpolator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.ConnectionStatus;
import app.data.NorsadexProvider;
import app.data.ProviderCallbacks;
import app.data.ProviderInfo;
import app.data.ProviderListener;
import app.norsadex.NorsadexProviderService;

import com.norrivel.leguan.MainActivity;
import com.norrivel.leguan.R;

import java.util.Map;

import lyric.LyricSong;
import lyric.LyricWord;

/**
 * The lyrics manager behind music_player/android_lyrics: shows the current lyric in a floating
 * window and on Meizu's status bar, and pushes it to the Norsadex lyric bridge.
 */
public final class NorsadexFeature implements ProviderListener {
    /** Flyme's ticker flags: the ticker stays shown, and a new one only updates its text. */
    public static final int FLAG_ALWAYS_SHOW_TICKER = 0x01000000;
    public static final int FLAG_ONLY_UPDATE_TICKER = 0x02000000;
    /** The app that hosts the Norsadex lyric bridge. */
    public static final String BRIDGE_PACKAGE = "com.android.systemui";
    /** A swap's final state is set this long after it starts, even if its animation was cut. */
    public static final long SWAP_MS = 300L;

    public final MainActivity activity;
    public final Context context;
    /**
     * An empty text keeps both the window and the ticker away, since updateOverlay and
     * updateTicker require a non-empty text.
     */
    public String lyricText = "";
    public String secondaryLyricText = "";
    /**
     * Playback state: it gates the window and the ticker and is pushed to the player as the
     * playback state.
     */
    public boolean active;
    /**
     * Compared by reference in pushToNorsadex, so only a new LyricSong object counts as a new
     * song.
     */
    public LyricSong lyrics;
    public String currentSongId;
    public long positionMs;
    /**
     * Non-null from the first enabled updateOverlay until unregisterProvider clears it.
     */
    public NorsadexProvider provider;
    /**
     * The last values the player accepted; null means none went through since the last reset, so
     * the next push sends that value.
     */
    public String lastPushedText;
    public LyricSong lastPushedLyrics;
    public Long lastPositionMs;
    public Boolean lastPlaybackState;
    public Boolean lastTranslationVisible;
    public Boolean lastRomaVisible;
    public FloatingConfig config = new FloatingConfig(false, false, false, true, true, 18.0d, true, Color.WHITE, 0.33d, 0, -240);
    /** Counts the window's swaps; a task of an older one does nothing. */
    public long generation;
    public final TimeInterpolator interpolator = new DecelerateInterpolator();
    /** The window's two lines: the lyric and the next one. */
    public TextView lyricView;
    public TextView nextView;

    /**
     * All swap and reconnect tasks go through this main-looper handler, which stopUpdates empties.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Registered only while a window exists: addWindow registers it and removeWindow unregisters
     * it.
     */
    private final ConfigChangeListener configListener = new ConfigChangeListener(this);
    /**
     * The same id is used to post and to cancel the ticker, so each update replaces the one
     * before.
     */
    private final int tickerId = (Integer) new NorsadexCallback(-1).invoke(this);
    /**
     * Non-null exactly while the layout is added to the window manager.
     */
    private View window;
    /**
     * True from the start of a swap until flushPending, removeWindow or stopUpdates; while it is
     * set, showLyric starts no new swap.
     */
    private boolean animating;
    /**
     * The text and next line that the window last started to show; showLyric compares against them
     * to skip repeats.
     */
    private String shownText;
    private String shownNext;
    /**
     * Set when the ticker is posted, so cancelTicker cancels only a ticker that was actually
     * posted.
     */
    private boolean tickerShown;

    public NorsadexFeature(MainActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public static long getLong(Map map, String key, long defaultValue) {
        Object value = map.get(key);
        // Any Number is accepted, since a codec may hand over Integer, Long or Double. A missing
        // key or another type gives the default: {"beginMs": 1200} gives 1200, while "1200" as a
        // string gives the default.
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public static boolean getBoolean(String key, Map map, boolean defaultValue) {
        Object value = map.get(key);
        // Takes the key before the map, unlike the other getters.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static double getDouble(Map map, String key, double defaultValue) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public static int getInt(Map map, String key, int defaultValue) {
        Object value = map.get(key);
        // intValue truncates, so 3.7 gives 3.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    /** A word map from Dart; null when it has no text. */
    public static LyricWord parseWord(Map map) {
        Object text = map.get("text");
        // Missing times count as 0.
        return text == null ? null : new LyricWord(getLong(map, "beginMs", 0L), getLong(map, "endMs", 0L), text.toString());
    }

    public static boolean isMeizuDevice() {
        // Matches on either manufacturer or brand, ignoring case.
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER) || "meizu".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Brings every place the lyric shows in line with the state and the config. A changed config
     * rebuilds the window with the new settings.
     */
    public void updateOverlay(boolean configChanged) {
        // Read into a local once, so the whole pass works from one config even if the field is
        // replaced meanwhile.
        FloatingConfig config = this.config;
        if (config.floatingEnabled && Settings.canDrawOverlays(context) && active && lyricText.length() != 0) {
            if (configChanged) {
                // Removing the window lets the add below rebuild it with the new size, colour,
                // background and offsets.
                removeWindow();
            }
            if (window == null) {
                // A new window shows the text directly; an existing one swaps it in with
                // animation.
                addWindow(config);
            } else {
                showLyric(lyricView, nextView);
            }
        } else {
            removeWindow();
        }
        updateTicker(config);
        if (config.norsadexEnabled) {
            if (provider == null) {
                // The listener is added before register, and the field is set before register as
                // well, so any state change from register on reaches onConnectionStateChanged and
                // passes its this.provider check.
                NorsadexProviderService service = new NorsadexProviderService(context, new ProviderInfo(context.getPackageName()), BRIDGE_PACKAGE);
                service.builder().addListener(this);
                provider = service;
                service.register();
            }
            // Passes true so that the song is considered on every update.
            pushToNorsadex(true);
        } else {
            unregisterProvider();
        }
    }

    /**
     * Pushes each value that differs from the last one that went through, so a push that failed
     * is tried again. The song is looked at only when the caller says it may have changed; after a
     * reset (no title went through yet) it is sent even when there is none.
     */
    public void pushToNorsadex(boolean songChanged) {
        NorsadexProvider provider = this.provider;
        if (provider == null) {
            return;
        }
        ProviderCallbacks player = provider.getPlayer();
        FloatingConfig config = this.config;
        // setSong runs before sendText because it reads lastPushedText: right after a reset that
        // field is null, so the song is sent even when lyrics is null. Each value is stored only
        // when the player returns true, so a refused push is tried again next time.
        if (songChanged && (lyrics != lastPushedLyrics || lastPushedText == null) && player.setSong(lyrics)) {
            lastPushedLyrics = lyrics;
        }
        if (!lyricText.equals(lastPushedText) && player.sendText(lyricText)) {
            lastPushedText = lyricText;
        }
        // Boxed equals against a null last value is false, so after a reset the position and flags
        // below are always sent.
        if (!Long.valueOf(positionMs).equals(lastPositionMs) && player.setPosition(positionMs)) {
            lastPositionMs = positionMs;
        }
        if (!Boolean.valueOf(active).equals(lastPlaybackState) && player.setPlaybackState(active)) {
            lastPlaybackState = active;
        }
        if (!Boolean.valueOf(config.norsadexDisplayTranslation).equals(lastTranslationVisible) && player.setDisplayTranslation(config.norsadexDisplayTranslation)) {
            lastTranslationVisible = config.norsadexDisplayTranslation;
        }
        if (!Boolean.valueOf(config.norsadexDisplayRoma).equals(lastRomaVisible) && player.setDisplayRoma(config.norsadexDisplayRoma)) {
            lastRomaVisible = config.norsadexDisplayRoma;
        }
    }

    /** Takes the lyric out of view: the floating window and the status-bar ticker. */
    public void removeView() {
        removeWindow();
        cancelTicker();
    }

    /** Drops pending swaps and stops running animations. */
    public void stopUpdates() {
        // A null token removes every pending task, including a queued reconnect push.
        handler.removeCallbacksAndMessages(null);
        // Bumping the generation makes any swap task that still runs do nothing.
        generation++;
        animating = false;
        if (lyricView != null) {
            // nextView is always set together with lyricView in addWindow, so checking one is
            // enough.
            lyricView.animate().cancel();
            nextView.animate().cancel();
        }
    }

    public void unregisterProvider() {
        NorsadexProvider provider = this.provider;
        if (provider == null) {
            return;
        }
        // Cleared before unregister, so a reconnect task already posted sees another provider and
        // pushes nothing.
        this.provider = null;
        provider.unregister();
        provider.destroy();
        // A later provider then starts with nothing marked as sent and gets every value.
        resetPushed();
    }

    /** A swap has ended on these views: a lyric that came meanwhile is shown next. */
    public void flushPending(TextView view, TextView secondary) {
        // Cleared first, so that showLyric can start the lyric that came during the swap; with the
        // window gone, nothing is shown.
        animating = false;
        if (window != null) {
            showLyric(view, secondary);
        }
    }

    @Override
    public void onConnectionStateChanged(NorsadexProvider provider) {
        ConnectionStatus status = ((NorsadexProviderService) provider).connection.status;
        // DISCONNECTED maps to 0, CONNECT_TIMEOUT to 1, CONNECTED to 3 and RECONNECTED to 4;
        // CONNECTING maps to -1 and is ignored.
        int kind = status == ConnectionStatus.DISCONNECTED ? 0 : status == ConnectionStatus.CONNECT_TIMEOUT ? 1
                : status == ConnectionStatus.CONNECTED ? 3 : status == ConnectionStatus.RECONNECTED ? 4 : -1;
        if (kind < 0) {
            return;
        }
        new NorsadexCallback(kind).invoke(provider);
        // Kinds 3 and 4 are the connected states.
        if (kind >= 3) {
            // A new player has nothing yet: everything is pushed again.
            handler.post(() -> {
                // Checked on the handler because the provider may have been unregistered or
                // replaced before the task runs.
                if (this.provider == provider) {
                    resetPushed();
                    pushToNorsadex(true);
                }
            });
        }
    }

    @Override
    public void onBindingChanged(NorsadexProviderService service) {
    }

    @Override
    public void onServiceDisconnected(NorsadexProviderService service) {
    }

    @Override
    public void onHostConnected(NorsadexProviderService service) {
    }

    private void resetPushed() {
        lastPushedText = null;
        lastPushedLyrics = null;
        lastPositionMs = null;
        lastPlaybackState = null;
        lastTranslationVisible = null;
        lastRomaVisible = null;
    }

    private String nextLine() {
        // In single-line mode the next line is empty, both in the window and in showLyric's
        // comparison.
        return config.floatingDoubleLine ? secondaryLyricText : "";
    }

    private void addWindow(FloatingConfig config) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The background alpha fraction is scaled to 0–255: 0.33 gives round(84.15) = 84.
        layout.setBackgroundColor(Color.argb((int) Math.round(config.floatingBackgroundAlpha * 255), 0, 0, 0));
        lyricView = lineView(config);
        nextView = lineView(config);
        // GONE leaves the next line out of the layout; screen() also skips it.
        nextView.setVisibility(config.floatingDoubleLine ? View.VISIBLE : View.GONE);
        layout.addView(lyricView);
        layout.addView(nextView);
        // The window wraps its content and takes no focus or touches, so input passes to what lies
        // under it. Before API 26 it uses TYPE_PHONE instead of the overlay type.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        // The offsets count from the centre of the screen.
        params.gravity = Gravity.CENTER;
        params.x = config.floatingOffsetX;
        params.y = config.floatingOffsetY;
        context.getSystemService(WindowManager.class).addView(layout, params);
        window = layout;
        context.registerComponentCallbacks(configListener);
        // Bumped so swap tasks left over from an earlier window do nothing.
        generation++;
        animating = false;
        shownText = lyricText;
        shownNext = nextLine();
        // The first text is set without animation, and shownText and shownNext match it.
        lyricView.setText(shownText);
        nextView.setText(shownNext);
    }

    private TextView lineView(FloatingConfig config) {
        TextView view = new TextView(context);
        // The size is given in sp; TextView stores it in pixels, which is what getTextSize and
        // screen() report.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) config.floatingTextSizeSp);
        view.setTextColor(config.floatingTextColor);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Swaps a new lyric in, unless one is still swapping in: flushPending shows it then. */
    private void showLyric(TextView view, TextView secondary) {
        String text = lyricText;
        String next = nextLine();
        // While a swap runs the new text waits for flushPending; text and next line equal to what
        // is already shown start nothing.
        if (animating || (text.equals(shownText) && next.equals(shownNext))) {
            return;
        }
        // Both tasks carry this generation, so a later swap, window or stopUpdates cancels them.
        long generation = ++this.generation;
        animating = true;
        shownText = text;
        shownNext = next;
        // The next line is set at once; only the main line is animated.
        secondary.setText(next);
        handler.post(new LyricSlideInTask(generation, this, view, text, view.getTextSize()));
        // Runs SWAP_MS later, setting the swap's final state even if the slide-in was cut short.
        handler.postDelayed(new LyricSwapTask(generation, this, view, text, secondary, next, 0), SWAP_MS);
    }

    private void removeWindow() {
        View window = this.window;
        if (window == null) {
            return;
        }
        // Cleared before removeView, so the window counts as gone even if the removal throws.
        this.window = null;
        context.unregisterComponentCallbacks(configListener);
        try {
            context.getSystemService(WindowManager.class).removeView(window);
        } catch (Throwable th) {
            Log.w("AndroidLyricsFeature", "Failed to remove the lyric window", th);
        }
        // Reset so the next window's first swap is not blocked by a swap that never finished.
        animating = false;
    }

    private void updateTicker(FloatingConfig config) {
        // Shown only when the setting is on, the device matches isMeizuDevice, playback is active
        // and there is a lyric; otherwise any posted ticker is cancelled.
        if (config.meizuEnabled && isMeizuDevice() && active && lyricText.length() != 0) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = NotificationHelper.createLyricsChannel();
                notificationManager.createNotificationChannel(channel);
                // From API 26 a notification must name a channel, so the lyrics channel is created
                // before building.
                builder = new Notification.Builder(context, channel.getId());
            } else {
                builder = new Notification.Builder(context);
            }
            Notification notification = builder
                    .setSmallIcon(R.drawable.ic_notification).setTicker(lyricText).setContentText(lyricText).setOngoing(true).build();
            // The ticker flags are added after build, on top of the flags setOngoing already set.
            notification.flags |= FLAG_ALWAYS_SHOW_TICKER | FLAG_ONLY_UPDATE_TICKER;
            notificationManager.notify(tickerId, notification);
            tickerShown = true;
        } else {
            cancelTicker();
        }
    }

    private void cancelTicker() {
        if (tickerShown) {
            context.getSystemService(NotificationManager.class).cancel(tickerId);
            tickerShown = false;
        }
    }
}
