/*
 * Routes Flutter method-channel calls to Android-side work. One class serves four channels, and
 * the mode passed to the constructor picks which one. The icon branch switches launcher activity
 * aliases through PackageManager. The initial-path branch hands out a pending path stored on the
 * activity and then clears it. The equalizer branch updates the activity's shared EqualizerHolder
 * under its lock, creating and releasing an android.media.audiofx.Equalizer bound to an audio
 * session. The lyrics branch turns loosely typed argument maps into state on the activity's lyrics
 * manager and then pushes that state onward.
 */
package app.channel;

import audio.EqualizerHolder;

import lyric.LyricLine;
import lyric.LyricSong;
import lyric.LyricWord;

import app.data.NorsadexProvider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.norrivel.leguan.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * One instance serves each channel. All mutable state lives on the activity rather than here, so
 * handlers built on the same MainActivity share one equalizer holder, one pending path and one
 * lyrics manager.
 */
public final class PlatformMethodHandler implements MethodChannel.MethodCallHandler {
    // Selects which channel this handler serves: 0 lyrics, 1 initial audio path, 2 equalizer, otherwise app icon.
    public final int mode;
    /**
     * Owner of every piece of state this handler reads or writes. The handler keeps nothing of its
     * own apart from mode.
     */
    public final MainActivity activity;

    public PlatformMethodHandler(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    /**
     * Each branch answers the result exactly once, with success, error or notImplemented, and then
     * returns. Java matches case labels by value, so putting default first does not change
     * dispatch: any mode other than 0, 1 or 2 lands in the icon branch.
     */
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            default:
                String iconMethod = call.method;
                // Returns whatever the activity reports as the current icon. No component state is
                // touched.
                if (Intrinsics.areEqual(iconMethod, "getCurrentIcon")) {
                    result.success(activity.getCurrentIcon());
                    return;
                }
                if (!Intrinsics.areEqual(iconMethod, "setIcon")) {
                    result.notImplemented();
                    return;
                }
                // A missing icon argument counts as "default", so calling setIcon with no
                // arguments re-enables the default alias.
                String icon = (String) call.argument("icon");
                if (icon == null) {
                    icon = "default";
                }
                // Only these three names get through. Any other string, including an empty one,
                // skips all component changes and ends in the bad_args error below.
                if (icon.equals("default") || icon.equals("dark") || icon.equals("colorful")) {
                    PackageManager packageManager = activity.getPackageManager();
                    Pair[] aliases = new Pair[3];
                    aliases[0] = new Pair("default", new ComponentName(activity, activity.defaultIconAlias));
                    aliases[1] = new Pair("dark", new ComponentName(activity, activity.darkIconAlias));
                    aliases[2] = new Pair("colorful", new ComponentName(activity, activity.colorfulIconAlias));
                    // A LinkedHashMap keeps insertion order, so the aliases are always updated in
                    // the order default, dark, colorful. mapCapacity(3) sizes the map for three
                    // entries.
                    LinkedHashMap linkedHashMap = new LinkedHashMap(MapsKt.mapCapacity(3));
                    MapsKt.putAll(linkedHashMap, aliases);
                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        // Enables the chosen alias and disables the other two, so exactly one
                        // launcher alias stays active. DONT_KILL_APP stops the app from being
                        // killed while the component state changes.
                        packageManager.setComponentEnabledSetting((ComponentName) entry.getValue(), Intrinsics.areEqual((String) entry.getKey(), icon) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                    }
                    // Replies with the icon as the activity now reports it, not an echo of the
                    // argument.
                    result.success(activity.getCurrentIcon());
                    return;
                }
                // An unknown name such as "blue" yields the message "Unsupported app icon: blue",
                // and no alias changes.
                result.error("bad_args", "Unsupported app icon: ".concat(icon), null);
                return;
            case 1:
                // The path is read and then cleared. The first call returns the pending path, and
                // later calls return null unless pendingFilePath is set again. initialPathConsumed
                // stays true once Dart has asked.
                if (Intrinsics.areEqual(call.method, "consumeInitialAudioPath")) {
                    String initialAudioPath = activity.pendingFilePath;
                    activity.pendingFilePath = null;
                    activity.initialPathConsumed = true;
                    result.success(initialAudioPath);
                    return;
                }
                result.notImplemented();
                return;
            case 2:
                String equalizerMethod = call.method;
                // The flag starts false. It becomes the enabled value when setEnabled has no
                // argument, and it is the reply of setSessionId when no effect ends up attached.
                boolean flag = false;
                if (equalizerMethod != null) {
                    switch (equalizerMethod) {
                        case "setBandGains": {
                            // Entries that are not numbers are dropped, not replaced with zero.
                            // For example, [3, "x", -2.5] becomes [3.0, -2.5], a shorter list. A
                            // missing gainsDb argument becomes an empty list.
                            List gains = (List) call.argument("gainsDb");
                            if (gains != null) {
                                ArrayList gainValues = new ArrayList();
                                Iterator it = gains.iterator();
                                while (it.hasNext()) {
                                    Object next = it.next();
                                    Number number = next instanceof Number ? (Number) next : null;
                                    Double value = number != null ? Double.valueOf(number.doubleValue()) : null;
                                    if (value != null) {
                                        gainValues.add(value);
                                    }
                                }
                                gains = gainValues;
                            } else {
                                gains = CollectionsKt.emptyList();
                            }
                            EqualizerHolder holder = activity.equalizerHolder;
                            // The gains are stored on the holder as well as applied. That lets
                            // setSessionId replay them onto a newly created equalizer. Holding the
                            // lock keeps this store-and-apply step from interleaving with a
                            // session switch.
                            synchronized (holder) {
                                holder.gains = gains;
                                holder.applyGains(gains);
                            }
                            result.success(null);
                            return;
                        }
                        case "setSessionId": {
                            // A missing sessionId becomes 0. Any Number width is narrowed with
                            // intValue.
                            Number sessionNumber = (Number) call.argument("sessionId");
                            if (sessionNumber == null) {
                                sessionNumber = 0;
                            }
                            int sessionId = sessionNumber.intValue();
                            EqualizerHolder holder = activity.equalizerHolder;
                            synchronized (holder) {
                                // The effect is rebuilt only when the session id changes or no
                                // equalizer exists. Repeating the same positive id while an effect
                                // is live does nothing here and still replies true.
                                if (sessionId != holder.sessionId || holder.equalizer == null) {
                                    android.media.audiofx.Equalizer oldEqualizer = holder.equalizer;
                                    if (oldEqualizer != null) {
                                        // Disable and release are guarded separately, so a failure
                                        // in one does not skip the other. The old effect is
                                        // dropped from the holder either way.
                                        try {
                                            oldEqualizer.setEnabled(false);
                                        } catch (Throwable ignored) {
                                        }
                                        try {
                                            oldEqualizer.release();
                                        } catch (Throwable ignored) {
                                        }
                                        holder.equalizer = null;
                                    }
                                    // The id is stored even when it is not positive. For example,
                                    // setSessionId(0) after session 42 releases the old effect,
                                    // records 0 and replies false.
                                    holder.sessionId = sessionId;
                                    if (sessionId <= 0) {
                                        Log.d("AudioEqualizer", "session id <= 0, equalizer not created");
                                    } else {
                                        try {
                                            // The effect is created with priority 0 on the given
                                            // session. It takes the stored enabled flag and, if
                                            // any were set earlier, the stored gains, so it
                                            // matches the previous settings.
                                            android.media.audiofx.Equalizer equalizer = new android.media.audiofx.Equalizer(0, sessionId);
                                            equalizer.setEnabled(holder.enabled);
                                            holder.equalizer = equalizer;
                                            short numberOfBands = equalizer.getNumberOfBands();
                                            short[] bandLevelRange = equalizer.getBandLevelRange();
                                            // Band count and level range are only logged. A null
                                            // range logs as "null".
                                            String levelRange = bandLevelRange == null ? null : Arrays.toString(bandLevelRange);
                                            Log.d("AudioEqualizer", "Equalizer created: sessionId=" + sessionId + " bands=" + ((int) numberOfBands) + " levelRange=" + levelRange);
                                            if (!holder.gains.isEmpty()) {
                                                holder.applyGains(holder.gains);
                                            }
                                        } catch (Throwable th) {
                                            Log.w("AudioEqualizer", "Equalizer create failed: " + th.getMessage());
                                            holder.equalizer = null;
                                        }
                                    }
                                }
                            }
                            // true means an effect is now attached to the session. This covers
                            // both a fresh creation and a live effect that was kept.
                            if (activity.equalizerHolder.equalizer != null) {
                                flag = true;
                            }
                            result.success(flag);
                            return;
                        }
                        case "setEnabled": {
                            // A missing or null enabled argument means disable, because the flag
                            // started false.
                            Boolean enabledArg = (Boolean) call.argument("enabled");
                            if (enabledArg != null) {
                                flag = enabledArg.booleanValue();
                            }
                            EqualizerHolder holder = activity.equalizerHolder;
                            synchronized (holder) {
                                // The flag is stored even when no effect exists, so the next
                                // equalizer created by setSessionId starts in this state. If the
                                // effect's own setEnabled throws, the error is logged and the call
                                // still replies success.
                                holder.enabled = flag;
                                android.media.audiofx.Equalizer equalizer = holder.equalizer;
                                if (equalizer != null) {
                                    try {
                                        equalizer.setEnabled(flag);
                                    } catch (Throwable th) {
                                        Log.w("AudioEqualizer", "Equalizer setEnabled failed: " + th.getMessage());
                                    }
                                }
                            }
                            result.success(null);
                            return;
                        }
                        case "release":
                            // Teardown is left to the holder. The call replies success with no
                            // value.
                            activity.equalizerHolder.release();
                            result.success(null);
                            return;
                        default:
                            break;
                    }
                }
                result.notImplemented();
                return;
            case 0:
                // An empty default map means that when arguments is not a Map, every lookup below
                // returns null and falls back to its default.
                Map params = MapsKt.emptyMap();
                Object arguments = call.arguments;
                NorsadexFeature lyricsManager = activity.lyricsManager;
                // This check runs before method dispatch. So even hasOverlayPermission and
                // isMeizuDevice fail with manager_unavailable when no manager exists.
                if (lyricsManager == null) {
                    result.error("manager_unavailable", "Android lyrics manager is null", null);
                    return;
                }
                Context context = lyricsManager.context;
                String lyricsMethod = call.method;
                // A null method name has no matching label, so it is answered as not implemented.
                if (lyricsMethod == null) {
                    result.notImplemented();
                    return;
                }
                switch (lyricsMethod) {
                    case "updateLyric": {
                        Map lyricArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (lyricArgs != null) {
                            params = lyricArgs;
                        }
                        Object currentLyric = params.get("currentLyric");
                        // Both texts are trimmed, and a missing key becomes an empty string. A
                        // missing "playing" key counts as not active.
                        lyricsManager.lyricText = StringsKt.trim(currentLyric == null ? "" : currentLyric.toString()).toString();
                        Object nextLyric = params.get("nextLyric");
                        lyricsManager.secondaryLyricText = StringsKt.trim(nextLyric == null ? "" : nextLyric.toString()).toString();
                        lyricsManager.active = NorsadexFeature.getBoolean("playing", params, false);
                        // The overlay is refreshed with false here, while applyConfig passes true.
                        lyricsManager.updateOverlay(false);
                        result.success(null);
                        return;
                    }
                    case "updateLyricPosition": {
                        Map positionArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (positionArgs != null) {
                            params = positionArgs;
                        }
                        // A missing positionMs keeps the current position. A negative value is
                        // clamped to 0, so -150 becomes 0.
                        long position = NorsadexFeature.getLong(params, "positionMs", lyricsManager.positionMs);
                        lyricsManager.positionMs = position >= 0 ? position : 0L;
                        // The push here passes false, while updateLyricSong passes true.
                        lyricsManager.pushToNorsadex(false);
                        result.success(null);
                        return;
                    }
                    case "clearLyric": {
                        // Local state is reset first: text, active flag, song, id and position.
                        // Then the view is removed, updates stop and the provider is handled.
                        lyricsManager.lyricText = "";
                        lyricsManager.secondaryLyricText = "";
                        lyricsManager.active = false;
                        lyricsManager.lyrics = null;
                        lyricsManager.currentSongId = null;
                        lyricsManager.positionMs = 0L;
                        lyricsManager.removeView();
                        lyricsManager.stopUpdates();
                        // Both branches end with the same six last* fields set to null. They
                        // differ only in whether provider calls are made.
                        NorsadexProvider norsadexProvider = lyricsManager.provider;
                        if (norsadexProvider == null) {
                            lyricsManager.lastPushedText = null;
                            lyricsManager.lastPushedLyrics = null;
                            lyricsManager.lastPositionMs = null;
                            lyricsManager.lastPlaybackState = null;
                            lyricsManager.lastTranslationVisible = null;
                            lyricsManager.lastRomaVisible = null;
                        } else {
                            // Each provider call is guarded on its own, so a failure in one does
                            // not skip the rest. Failures are swallowed, and the call still
                            // replies success.
                            try {
                                norsadexProvider.getPlayer().setPlaybackState(false);
                            } catch (Throwable th) {
                            }
                            try {
                                norsadexProvider.getPlayer().setPosition(0L);
                            } catch (Throwable th) {
                            }
                            try {
                                norsadexProvider.getPlayer().sendText("");
                            } catch (Throwable th) {
                            }
                            lyricsManager.lastPushedText = null;
                            lyricsManager.lastPushedLyrics = null;
                            lyricsManager.lastPositionMs = null;
                            lyricsManager.lastPlaybackState = null;
                            lyricsManager.lastTranslationVisible = null;
                            lyricsManager.lastRomaVisible = null;
                        }
                        result.success(null);
                        return;
                    }
                    case "updateLyricSong": {
                        Map songArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (songArgs != null) {
                            params = songArgs;
                        }
                        long songPosition = NorsadexFeature.getLong(params, "positionMs", lyricsManager.positionMs);
                        // The same position rule as updateLyricPosition applies: keep the current
                        // value when the key is missing, and clamp negatives to 0.
                        lyricsManager.positionMs = songPosition < 0 ? 0L : songPosition;
                        Object songValue = params.get("song");
                        Map songMap = songValue instanceof Map ? (Map) songValue : null;
                        LyricSong lyricSong = null;
                        if (songMap != null) {
                            Object lyricsValue = songMap.get("lyrics");
                            // Each entry must be a Map with non-blank trimmed text. Any other
                            // entry is skipped without a log.
                            List lines = lyricsValue instanceof List ? (List) lyricsValue : null;
                            List emptyList = CollectionsKt.emptyList();
                            if (lines != null) {
                                ArrayList lineItems = new ArrayList();
                                for (Object lineValue : lines) {
                                    LyricLine lyricLine = null;
                                    Map lineMap = lineValue instanceof Map ? (Map) lineValue : null;
                                    if (lineMap != null) {
                                        Object textValue = lineMap.get("text");
                                        String text = StringsKt.trim(textValue == null ? "" : textValue.toString()).toString();
                                        if (text.length() != 0) {
                                            // begin is clamped to at least 0, and end must be
                                            // greater than begin. For example, beginMs -50 with no
                                            // endMs gives begin 0 and end 1. beginMs 1000 with
                                            // endMs 900 gives end 1001.
                                            long begin = Math.max(0L, NorsadexFeature.getLong(lineMap, "beginMs", 0L));
                                            long end = NorsadexFeature.getLong(lineMap, "endMs", begin + 1);
                                            if (end <= begin) {
                                                end = begin + 1;
                                            }
                                            Object wordsValue = lineMap.get("words");
                                            List wordValues = wordsValue instanceof List ? (List) wordsValue : null;
                                            // Both word lists start as the shared empty list and
                                            // are replaced only when the key holds a List.
                                            List words = emptyList;
                                            if (wordValues != null) {
                                                ArrayList wordItems = new ArrayList();
                                                for (Object wordValue : wordValues) {
                                                    Map wordMap = wordValue instanceof Map ? (Map) wordValue : null;
                                                    // Entries that are not Maps, or that parseWord
                                                    // returns null for, are left out of the word list.
                                                    LyricWord word = wordMap != null ? NorsadexFeature.parseWord(wordMap) : null;
                                                    if (word != null) {
                                                        wordItems.add(word);
                                                    }
                                                }
                                                words = CollectionsKt.toList(wordItems);
                                            }
                                            Object secondaryWordsValue = lineMap.get("secondaryWords");
                                            List secondaryWordValues = secondaryWordsValue instanceof List ? (List) secondaryWordsValue : null;
                                            List secondaryWords = emptyList;
                                            if (secondaryWordValues != null) {
                                                ArrayList secondaryWordItems = new ArrayList();
                                                for (Object secondaryWordValue : secondaryWordValues) {
                                                    Map secondaryWordMap = secondaryWordValue instanceof Map ? (Map) secondaryWordValue : null;
                                                    LyricWord secondaryWord = secondaryWordMap != null ? NorsadexFeature.parseWord(secondaryWordMap) : null;
                                                    if (secondaryWord != null) {
                                                        secondaryWordItems.add(secondaryWord);
                                                    }
                                                }
                                                secondaryWords = CollectionsKt.toList(secondaryWordItems);
                                            }
                                            Object secondaryValue = lineMap.get("secondary");
                                            String secondary = StringsKt.trim(secondaryValue == null ? "" : secondaryValue.toString()).toString();
                                            // When no secondary text is given, it is rebuilt by
                                            // joining the secondary words with no separator, each
                                            // mapped through NorsadexCallback(2). A limit of -1
                                            // means the result is never truncated.
                                            if (secondary.length() == 0) {
                                                secondary = CollectionsKt.joinToString(secondaryWords, "", "", "", -1, "...", new NorsadexCallback(2));
                                            }
                                            Object translationValue = lineMap.get("translation");
                                            String translation = StringsKt.trim(translationValue == null ? "" : translationValue.toString()).toString();
                                            Object romaValue = lineMap.get("roma");
                                            String roma = StringsKt.trim(romaValue == null ? "" : romaValue.toString()).toString();
                                            Object lineResult;
                                            // This follows Kotlin's runCatching pattern. A
                                            // constructor that throws yields a Failure whose
                                            // exception is logged, and only this line is dropped
                                            // rather than the whole song.
                                            try {
                                                lineResult = new LyricLine(begin, end, text, words, secondary, secondaryWords, translation, emptyList, roma);
                                            } catch (Throwable th) {
                                                lineResult = ResultKt.createFailure(th);
                                            }
                                            Throwable lineError = lineResult instanceof Result.Failure ? ((Result.Failure) lineResult).exception : null;
                                            if (lineError != null) {
                                                Log.w("AndroidLyricsFeature", "Failed to build Norsadex line", lineError);
                                            }
                                            lyricLine = (LyricLine) (lineResult instanceof Result.Failure ? null : lineResult);
                                        }
                                    }
                                    if (lyricLine != null) {
                                        lineItems.add(lyricLine);
                                    }
                                }
                                lines = CollectionsKt.toList(lineItems);
                            }
                            // A list that is present but has no usable line is treated like no
                            // list at all, so no song is built.
                            if ((lines == null ? emptyList : lines).isEmpty()) {
                                lines = null;
                            }
                            if (lines != null) {
                                // Id, name and artist are trimmed, with missing keys becoming
                                // empty strings.
                                Object idValue = songMap.get("id");
                                String songId = StringsKt.trim(idValue == null ? "" : idValue.toString()).toString();
                                Object nameValue = songMap.get("name");
                                String songName = StringsKt.trim(nameValue == null ? "" : nameValue.toString()).toString();
                                Object artistValue = songMap.get("artist");
                                String artist = StringsKt.trim(artistValue == null ? "" : artistValue.toString()).toString();
                                // A negative or missing duration becomes 0.
                                long duration = Math.max(0L, NorsadexFeature.getLong(songMap, "durationMs", 0L));
                                Object songResult;
                                // A failure here is logged the same way, and lyrics then become
                                // null.
                                try {
                                    songResult = new LyricSong(songId, songName, artist, duration, lines);
                                } catch (Throwable th) {
                                    songResult = ResultKt.createFailure(th);
                                }
                                Throwable songError = songResult instanceof Result.Failure ? ((Result.Failure) songResult).exception : null;
                                if (songError != null) {
                                    Log.w("AndroidLyricsFeature", "Failed to build Norsadex song", songError);
                                }
                                lyricSong = (LyricSong) (songResult instanceof Result.Failure ? null : songResult);
                            }
                        }
                        // The lyrics may be null here, which clears the previous song when the map
                        // is missing or yields nothing.
                        lyricsManager.lyrics = lyricSong;
                        Object songIdValue = songMap == null ? null : songMap.get("id");
                        // currentSongId follows the lyrics. It holds the trimmed id only when a
                        // song was actually built. A song map with no usable lines clears both the
                        // song and the id.
                        lyricsManager.currentSongId = songMap == null ? null : StringsKt.trim(songIdValue == null ? "" : songIdValue.toString()).toString();
                        if (lyricsManager.lyrics == null) {
                            lyricsManager.currentSongId = null;
                        }
                        // The push is sent with true after the song is replaced, even when the
                        // song is now null.
                        lyricsManager.pushToNorsadex(true);
                        result.success(null);
                        return;
                    }
                    case "hasOverlayPermission":
                        // Replies with the system's current answer for this package's context.
                        result.success(Settings.canDrawOverlays(context));
                        return;
                    case "applyConfig": {
                        Map configArgs = arguments instanceof Map ? (Map) arguments : null;
                        if (configArgs != null) {
                            params = configArgs;
                        }
                        // Numeric settings are clamped: text size 10–42 sp (default 18),
                        // background alpha 0–1 (default 0.33), offset X ±480 (default 0) and
                        // offset Y ±900 (default −240). The text color defaults to opaque white.
                        lyricsManager.config = new FloatingConfig(NorsadexFeature.getBoolean("meizuEnabled", params, false), NorsadexFeature.getBoolean("floatingEnabled", params, false), NorsadexFeature.getBoolean("norsadexEnabled", params, false), NorsadexFeature.getBoolean("norsadexDisplayTranslation", params, true), NorsadexFeature.getBoolean("norsadexDisplayRoma", params, true), RangesKt.coerceIn(NorsadexFeature.getDouble(params, "floatingTextSizeSp", 18.0d), 10.0d, 42.0d), NorsadexFeature.getBoolean("floatingDoubleLine", params, true), NorsadexFeature.getInt(params, "floatingTextColor", Color.WHITE), RangesKt.coerceIn(NorsadexFeature.getDouble(params, "floatingBackgroundAlpha", 0.33d), 0.0d, 1.0d), RangesKt.coerceIn(NorsadexFeature.getInt(params, "floatingOffsetX", 0), -480, 480), RangesKt.coerceIn(NorsadexFeature.getInt(params, "floatingOffsetY", -240), -900, 900));
                        // Missing boolean keys default to off for the meizu, floating and norsadex
                        // switches. They default to on for translation, roma and double-line
                        // display. The new config replaces the old one before the overlay is
                        // refreshed.
                        lyricsManager.updateOverlay(true);
                        result.success(null);
                        return;
                    }
                    case "requestOverlayPermission":
                        // The settings screen is opened only when the permission is missing. The
                        // reply comes before the user acts, so success says nothing about whether
                        // the permission was granted, and hasOverlayPermission has to be asked
                        // again.
                        if (!Settings.canDrawOverlays(context)) {
                            try {
                                // A failure to open the settings screen is swallowed, and the call
                                // still succeeds.
                                lyricsManager.activity.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } catch (Throwable th) {
                            }
                        }
                        result.success(null);
                        return;
                    case "isMeizuDevice":
                        // The answer comes from the static check and does not depend on the
                        // manager's state.
                        result.success(NorsadexFeature.isMeizuDevice());
                        return;
                    default:
                        // Any other lyrics method name is answered as not implemented.
                        result.notImplemented();
                        return;
                }
        }
    }
}
