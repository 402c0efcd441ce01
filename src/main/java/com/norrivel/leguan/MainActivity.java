/*
 * Hosts the Flutter engine for a music player and bridges it to Android. When the engine is
 * configured, five method channels are registered: pinyin, lyrics, opening audio, equalizer and
 * app icon. Each channel's calls go to a handler that holds this activity. VIEW intents, from
 * launch or from onNewIntent, are filtered for audio, and matching URIs are opened on a background
 * thread. Helpers derive a safe display file name and extension for a content URI. The icon helper
 * reports which launcher alias is enabled. onDestroy drops the open-audio channel, tears down the
 * lyrics object and releases the equalizer.
 */
package com.norrivel.leguan;

import handlers.PinyinHandler;

import audio.EqualizerHolder;

import app.channel.NorsadexFeature;
import app.channel.PlatformMethodHandler;
import app.channel.UriOpenTask;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.common.BinaryMessenger;

import kotlin.collections.ArraysKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import com.ryanheise.audioservice.AudioServiceActivity;

import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public final class MainActivity extends AudioServiceActivity {
    public static final int DEFAULT_VALUE = 0;
    public final String taskLabel = "NorriVel";
    /**
     * Each channel name must match the name the Dart side opens; calls on a name with no handler
     * registered here go unanswered.
     */
    public final String pinyinChannelName = "music_player/pinyin";
    public final String lyricsChannelName = "music_player/android_lyrics";
    public final String openAudioChannelName = "music_player/open_audio_intent";
    public final String eqChannelName = "music_player/audio_eq";
    public final String iconChannelName = "music_player/app_icon";
    /**
     * Component names of activity aliases; getCurrentIcon reads their enabled state from
     * PackageManager.
     */
    public final String defaultIconAlias = "com.norrivel.leguan.DefaultIconAlias";
    public final String darkIconAlias = "com.norrivel.leguan.DarkIconAlias";
    public final String colorfulIconAlias = "com.norrivel.leguan.ColorfulIconAlias";
    /**
     * Kept so onDestroy can drop the reference; the other channels are not stored.
     */
    public MethodChannel openAudioChannel;
    public volatile String pendingFilePath;
    /** Dart has asked for the launch file: one that is ready only later is handed on. */
    public volatile boolean initialPathConsumed;
    /**
     * Matched with endsWith against lower-cased names, so each entry must be lower case and start
     * with a dot.
     */
    public final Set audioSuffixes = ArraysKt.toSet(new String[]{".mp3", ".m4a", ".aac", ".wav", ".flac", ".ogg", ".wma", ".opus", ".amr", ".alac", ".aiff", ".ape"});
    public final EqualizerHolder equalizerHolder = new EqualizerHolder();
    public NorsadexFeature lyricsManager;

    public final String getCurrentIcon() {
        PackageManager packageManager = getPackageManager();
        // Colorful wins over dark when both aliases are enabled. An alias left in its default
        // state counts as off.
        int componentEnabledSetting = packageManager.getComponentEnabledSetting(new ComponentName(this, this.darkIconAlias));
        return packageManager.getComponentEnabledSetting(new ComponentName(this, this.colorfulIconAlias)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "colorful" : componentEnabledSetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ? "dark" : "default";
    }

    /**
     * Maps the resolver's MIME type to an extension through MimeTypeMap; for example, a mapped
     * extension "ogg" gives ".ogg". Returns an empty string when the URI has no type or the type
     * has no mapping, and callers test for that with isBlank.
     */
    public final String getExtensionForUri(Uri uri) {
        String type = getContentResolver().getType(uri);
        if (type != null) {
            String lowerCase = type.toLowerCase(Locale.US);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(lowerCase);
            if (extensionFromMimeType != null && !StringsKt.isBlank(extensionFromMimeType)) {
                return ".".concat(extensionFromMimeType);
            }
        }
        return "";
    }

    /**
     * super runs first so the parent audio-service setup happens before any channel is registered
     * here.
     */
    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        // Created before the channels are registered and torn down again in onDestroy.
        this.lyricsManager = new NorsadexFeature(this);
        DartExecutor bridge = flutterEngine.getDartExecutor();
        new MethodChannel(bridge.getBinaryMessenger(), this.pinyinChannelName).setMethodCallHandler(new PinyinHandler(this));
        BinaryMessenger messenger = bridge.getBinaryMessenger();
        // The integer passed to PlatformMethodHandler tells the shared handler class which channel
        // it serves, 0 to 3.
        new MethodChannel(messenger, this.lyricsChannelName).setMethodCallHandler(new PlatformMethodHandler(this, 0));
        MethodChannel channel = new MethodChannel(messenger, this.openAudioChannelName);
        channel.setMethodCallHandler(new PlatformMethodHandler(this, 1));
        this.openAudioChannel = channel;
        new MethodChannel(messenger, this.eqChannelName).setMethodCallHandler(new PlatformMethodHandler(this, 2));
        new MethodChannel(messenger, this.iconChannelName).setMethodCallHandler(new PlatformMethodHandler(this, 3));
    }

    /**
     * Builds a file name from the provider's display name, for example " my:song.MP3 " becomes
     * "my_song.MP3", which is kept because it ends in ".mp3". A name without a known suffix gets
     * the MIME-derived extension or ".bin", so "notes" becomes "notes.ogg" or "notes.bin". An
     * empty or whitespace-only name becomes "audio" plus the extension, or "audio.bin".
     */
    public final String getDisplayFileName(Uri uri) {
        String fileName = "";
        String displayName;
        // Any failure while reading the display name falls back to an empty name.
        try {
            // Only the display-name column is requested; a null cursor means the provider gave
            // nothing back.
            Cursor cursor = getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
            if (cursor == null) {
                displayName = "";
            } else {
                try {
                    int columnIndex;
                    // An empty result or a missing column both give an empty name.
                    if (!cursor.moveToFirst() || (columnIndex = cursor.getColumnIndex("_display_name")) < 0) {
                        displayName = "";
                    } else {
                        displayName = cursor.getString(columnIndex);
                        if (displayName == null) {
                            displayName = "";
                        }
                    }
                } catch (Throwable error) {
                    // Closes the cursor while keeping the original error; the outer catch then
                    // turns it into an empty name.
                    CloseableKt.closeFinally(cursor, error);
                    throw error;
                }
                cursor.close();
            }
        } catch (Throwable unused) {
            displayName = "";
        }
        String trimmed = StringsKt.trim(displayName).toString();
        if (trimmed.length() != 0) {
            // Replaces backslash, slash, colon, asterisk, question mark, quote, angle brackets and
            // pipe with "_".
            Pattern pattern = Pattern.compile("[\\\\/:*?\"<>|]");
            Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
            fileName = pattern.matcher(trimmed).replaceAll("_");
            Intrinsics.checkNotNullExpressionValue(fileName, "replaceAll(...)");
        }
        if (!StringsKt.isBlank(fileName)) {
            String lowerName = fileName.toLowerCase(Locale.US);
            Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
            Set set = this.audioSuffixes;
            if (!set.isEmpty()) {
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    String suffix = (String) iterator.next();
                    Intrinsics.checkNotNullParameter(suffix, "suffix");
                    if (lowerName.endsWith(suffix)) {
                        return fileName;
                    }
                }
            }
            String extension = getExtensionForUri(uri);
            // The extension is added after the existing name, so "track.txt" would become
            // "track.txt.ogg".
            return !StringsKt.isBlank(extension) ? fileName.concat(extension) : fileName.concat(".bin");
        }
        String extension = getExtensionForUri(uri);
        return !StringsKt.isBlank(extension) ? "audio".concat(extension) : "audio.bin";
    }

    public final void handleIncomingIntent(Intent intent, boolean fromNewIntent) {
        String mimeType;
        if (intent == null || !Intrinsics.areEqual(intent.getAction(), "android.intent.action.VIEW")) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            String type = intent.getType();
            if (type != null) {
                mimeType = type.toLowerCase(Locale.US);
                Intrinsics.checkNotNullExpressionValue(mimeType, "toLowerCase(...)");
            } else {
                mimeType = null;
            }
            // Without an audio MIME type, only accept files with a known audio suffix.
            if (mimeType == null || !mimeType.startsWith("audio/")) {
                String lastPathSegment = data.getLastPathSegment();
                if (lastPathSegment == null) {
                    return;
                }
                String lowerSegment = lastPathSegment.toLowerCase(Locale.US);
                Intrinsics.checkNotNullExpressionValue(lowerSegment, "toLowerCase(...)");
                Set set = this.audioSuffixes;
                if (set.isEmpty()) {
                    return;
                }
                Iterator iterator = set.iterator();
                String suffix;
                // The loop leaves through return when the suffixes run out; it falls through only
                // when a suffix matches.
                do {
                    if (!iterator.hasNext()) {
                        return;
                    }
                    suffix = (String) iterator.next();
                    Intrinsics.checkNotNullParameter(suffix, "suffix");
                } while (!lowerSegment.endsWith(suffix));
            }
            // The URI is opened on a new thread, so this method returns without waiting for the
            // file.
            new Thread(new UriOpenTask(this, data, fromNewIntent, 0)).start();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The task label is set before the launch intent is handled; onNewIntent sets it again.
        setTaskDescription(new ActivityManager.TaskDescription(this.taskLabel));
        handleIncomingIntent(getIntent(), false);
    }

    @Override
    public final void onDestroy() {
        // The channel is dropped and the lyrics object is taken down view first, then updates,
        // then provider, all before super.onDestroy.
        this.openAudioChannel = null;
        NorsadexFeature norsadexFeature = this.lyricsManager;
        if (norsadexFeature != null) {
            norsadexFeature.removeView();
            norsadexFeature.stopUpdates();
            norsadexFeature.unregisterProvider();
        }
        this.lyricsManager = null;
        this.equalizerHolder.release();
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // Makes later getIntent calls return this intent instead of the launch intent.
        setIntent(intent);
        setTaskDescription(new ActivityManager.TaskDescription(this.taskLabel));
        handleIncomingIntent(intent, true);
    }
}
