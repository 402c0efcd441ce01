/*
 * Runs MainActivity under Robolectric and acts as the Dart end of its method channels. start
 * builds the activity from a launch intent, then line or run feeds calls to the handlers the app
 * put in its DartExecutor's handlers map. Each step snapshots the live threads first and then
 * calls settle, so the work the step starts is finished before anything is read. printNews then
 * prints only what is new since its last call: calls the app sent into Dart, broadcasts the bridge
 * receiver got, and the overlay and ticker text. start must come before line, call or dart, which
 * all read activity or controller.
 */
package com.norrivel.leguan.start;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.widget.TextView;


import com.norrivel.leguan.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norsadex.bridge.LyricBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Dart side of the app under Robolectric: starts MainActivity, hands each call to the
 * handler that the app set on its channel and prints the reply, prints each call the app makes
 * into Dart and what reaches the Norsadex bridge stand-in.
 */
public final class DartSide {
    private final PrintStream out;
    /**
     * Registered for LyricBridge.ACTION in the constructor, so its received list collects every
     * such broadcast from then on; printNews reads it.
     */
    public final LyricBridge bridge = new LyricBridge();
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    /**
     * Index of the first entry in callsToDart not yet printed; printNews moves it forward so each
     * call is printed once.
     */
    private int dartPrinted;
    /**
     * Same as dartPrinted, for bridge.received.
     */
    private int bridgePrinted;
    /**
     * The last screen text printed. It starts empty, so nothing is printed until something first
     * appears on screen.
     */
    private String screenPrinted = "";

    public DartSide(PrintStream out) {
        this.out = out;
        Context context = RuntimeEnvironment.getApplication();
        // Registered on the application context, so broadcasts with that action reach the bridge
        // for the whole run.
        context.registerReceiver(bridge, new IntentFilter(LyricBridge.ACTION), Context.RECEIVER_EXPORTED);
    }

    /** Serves this file under every content: URI, as another app's provider would. */
    public static void serve(File file, String type) {
        // Static, so they must be set before viewIntent registers ServedFile for a content: URI;
        // every instance reads them on each query and openFile.
        ServedFile.file = file;
        ServedFile.type = type;
    }

    /** Starts MainActivity, with a VIEW intent when open is "<path or URI> [mime type]". */
    public MainActivity start(String open) {
        // With no open value the activity starts as a plain MAIN launch; otherwise it gets a VIEW
        // intent built from the value.
        Intent intent = open == null ? new Intent(Intent.ACTION_MAIN) : viewIntent(open);
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Threads alive before setup are left alone by settle; only those started by setup are
        // waited for.
        Set<Thread> before = threads();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        settle(before);
        return activity;
    }

    /** Runs a calls file, one line a call. */
    public void run(Path calls) throws IOException, JSONException {
        // Blank lines are skipped, and so are lines whose first character is '#'. The check runs
        // before trim, so an indented '#' line is still run as a call.
        for (String line : Files.readAllLines(calls, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                line(line.trim());
            }
        }
    }

    /** One line: "<channel> <method> <JSON arguments>" or "open <path or URI> [mime type]". */
    public String line(String line) throws JSONException {
        // At most three parts, so a JSON argument with spaces stays whole:
        // "music_player/android_lyrics show {\"a\": 1}" gives the channel, "show" and "{\"a\":
        // 1}".
        String[] parts = line.split("\\s+", 3);
        if (parts[0].equals("open")) {
            out.println(line);
            Set<Thread> before = threads();
            // substring(5) drops "open "; the intent goes to the running activity through
            // newIntent rather than starting a new one.
            controller.newIntent(viewIntent(line.substring(5).trim()));
            settle(before);
            printNews();
            return null;
        }
        // The JSON value is turned into Maps, Lists and plain values the way a channel codec would
        // hand them over; with no third part the arguments are null.
        Object arguments = parts.length > 2 ? toJava(new JSONTokener(parts[2]).nextValue()) : null;
        String reply = call(parts[0], parts[1], arguments);
        out.println(parts[0] + " " + parts[1] + " -> " + reply);
        printNews();
        return reply;
    }

    /** Hands one call to the channel's handler and answers its reply, once the work it started is done. */
    public String call(String channel, String method, Object arguments) {
        // Handlers are looked up by channel name; a channel without one gets a text reply instead
        // of an exception.
        MethodChannel.MethodCallHandler handler = dart().handlers.get(channel);
        if (handler == null) {
            return "no handler on " + channel;
        }
        // A one-element array lets the anonymous Result write the reply. It stays "no reply" if
        // the handler has not answered by the time settle returns; an answer after that is not
        // seen.
        String[] reply = {"no reply"};
        Set<Thread> before = threads();
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = format(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error " + errorCode + ": " + errorMessage;
            }

            @Override
            public void notImplemented() {
                reply[0] = "not implemented";
            }
        });
        // Settling here lets replies that the handler gives from a worker thread or a posted task
        // land in reply[0] before it is read.
        settle(before);
        return reply[0];
    }

    public DartExecutor dart() {
        return activity.getFlutterEngine().getDartExecutor();
    }

    private static Set<Thread> threads() {
        // A copy, so threads started later are not in the snapshot.
        return new HashSet<>(Thread.getAllStackTraces().keySet());
    }

    /** Waits for the threads started since before, and runs what they and the step posted to the main looper. */
    private void settle(Set<Thread> before) {
        do {
            // Runs the tasks posted to the main looper, moving the Robolectric clock forward so
            // delayed ones run too.
            shadowOf(Looper.getMainLooper()).runToEndOfTasks();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The coroutine workers live on, waiting for work: their work is not waited for.
                if (!before.contains(thread) && !thread.getName().startsWith("DefaultDispatcher")) {
                    try {
                        // Each thread started since the snapshot is joined for up to five seconds;
                        // one that is still running after that is left running.
                        thread.join(5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Prints what reached Dart, the bridge and the screen since the last time. */
    public void printNews() {
        // With no activity yet there are no Dart calls to print, so printNews may be called before
        // start. Each entry's key is the channel name.
        List<Map.Entry<String, MethodCall>> calls = activity == null ? List.of() : dart().callsToDart;
        for (; dartPrinted < calls.size(); dartPrinted++) {
            MethodCall call = calls.get(dartPrinted).getValue();
            out.println("dart <- " + calls.get(dartPrinted).getKey() + " " + call.method + " " + format(call.arguments));
        }
        for (; bridgePrinted < bridge.received.size(); bridgePrinted++) {
            out.println("bridge <- " + bridge.received.get(bridgePrinted));
        }
        String screen = screen();
        // The screen is printed only when its text changed, and an empty screen is printed as
        // "nothing".
        if (!screen.equals(screenPrinted)) {
            out.println("screen: " + (screen.isEmpty() ? "nothing" : screen));
            screenPrinted = screen;
        }
    }

    /** What a person sees: the overlay windows' lines and the status-bar tickers. */
    public String screen() {
        StringBuilder screen = new StringBuilder();
        Context context = RuntimeEnvironment.getApplication();
        // The views added through the window manager, as Robolectric's window manager shadow
        // records them.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                screen.append("overlay [");
                // Children are cast to TextView, which matches the layout
                // NorsadexFeature.addWindow builds: a lyric line and a next line.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    TextView line = (TextView) ((ViewGroup) view).getChildAt(i);
                    if (line.getVisibility() == View.VISIBLE) {
                        // Hidden lines are left out; a line after the first gets " / " before it.
                        // For example, two visible lines "a" and "b" give "overlay [a at Npx / b
                        // at Npx]" with their text sizes in pixels.
                        screen.append(i == 0 ? "" : " / ").append(line.getText()).append(" at ").append(line.getTextSize()).append("px");
                    }
                }
                screen.append("] ");
            }
        }
        // Only notifications with ticker text are listed; other notifications do not show here.
        for (Notification notification : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (notification.tickerText != null) {
                screen.append("ticker [").append(notification.tickerText).append("] ");
            }
        }
        return screen.toString().trim();
    }

    private static Intent viewIntent(String open) {
        String[] parts = open.split("\\s+");
        // A first token that starts with a scheme and a colon is taken as a URI as written;
        // anything else is a file path, made absolute, so "song.mp3" becomes a file: URI under the
        // working directory.
        Uri uri = parts[0].matches("[a-zA-Z][a-zA-Z0-9+.-]*:.*") ? Uri.parse(parts[0]) : Uri.fromFile(new File(parts[0]).getAbsoluteFile());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (uri.getScheme().equals("content")) {
            // Registers ServedFile under the URI's authority, so the content resolver finds a
            // provider for it.
            Robolectric.setupContentProvider(ServedFile.class, uri.getAuthority());
        }
        // A second token becomes the intent's MIME type; without one, only the data is set.
        return parts.length > 1 ? intent.setDataAndType(uri, parts[1]) : intent.setData(uri);
    }

    private static String format(Object value) {
        // Strings are quoted so that they can be told apart from numbers and other values: "a"
        // prints as "\"a\"", 3 prints as 3 and null prints as null.
        return value instanceof String ? '"' + (String) value + '"' : String.valueOf(value);
    }

    private static Object toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(toJava(((JSONArray) json).opt(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through as
        // org.json parsed them.
        return json == JSONObject.NULL ? null : json;
    }

    /** Another app's provider, serving one file under any content: URI. */
    public static final class ServedFile extends ContentProvider {
        static File file;
        static String type;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // One row with a single display-name column, holding the file's name whatever
            // projection is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
            cursor.addRow(new Object[]{file.getName()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return type;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only, whatever mode the caller asks for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
