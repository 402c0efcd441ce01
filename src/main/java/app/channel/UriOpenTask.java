/*
 * Opens audio handed in as a Uri, in two steps selected by kind. Kind 0 resolves the Uri to a
 * local file path and, on success, posts a kind 1 task to the UI thread. Kind 1 records the path
 * on MainActivity and may forward it to Dart through openAudioChannel. File Uris are used by path
 * and content Uris are first copied into the app cache. Any other scheme, or any failure, ends
 * with nothing posted. The source field must hold a Uri for kind 0 and a String for kind 1.
 */
package app.channel;

import android.content.ContentResolver;
import android.net.Uri;

import com.norrivel.leguan.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import kotlin.text.StringsKt;

import io.flutter.plugin.common.MethodChannel;

import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

public final class UriOpenTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Comparable source;
    public final boolean fromUser;

    public UriOpenTask(MainActivity activity, Comparable source, boolean fromUser, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.source = source;
        this.fromUser = fromUser;
    }

    @Override
    public final void run() {
        String absolutePath;
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                Uri uri = (Uri) this.source;
                boolean fromUser = this.fromUser;
                String scheme = uri.getScheme();
                if (scheme != null) {
                    // Lowercasing with Locale.US lets "FILE" or "Content" match and avoids
                    // locale-specific case rules.
                    scheme = scheme.toLowerCase(Locale.US);
                    Intrinsics.checkNotNullExpressionValue(scheme, "toLowerCase(...)");
                } else {
                    scheme = null;
                }
                if (Intrinsics.areEqual(scheme, "file")) {
                    // getPath can return null, and in that case nothing is posted.
                    absolutePath = uri.getPath();
                } else if (Intrinsics.areEqual(scheme, "content")) {
                    // Copy the content into the cache so it can be opened by path
                    try {
                        ContentResolver contentResolver = mainActivity.getContentResolver();
                        // Replacing both the platform separator and '/' with '_' keeps the display
                        // name a single file name inside opened_audio, so "a/b.mp3" becomes
                        // "a_b.mp3".
                        String fileName = mainActivity.getDisplayFileName(uri).replace(File.separatorChar, '_').replace('/', '_');
                        File dir = new File(mainActivity.getCacheDir(), "opened_audio");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // The millisecond prefix keeps same-named files opened at different times
                        // from overwriting each other.
                        File target = new File(dir, System.currentTimeMillis() + "_" + fileName);
                        InputStream input = contentResolver.openInputStream(uri);
                        if (input != null) {
                            try {
                                FileOutputStream output = new FileOutputStream(target);
                                try {
                                    byte[] buffer = new byte[8192];
                                    // Copies 8 KB at a time until read returns -1 at the end of
                                    // the stream.
                                    for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                                        output.write(buffer, 0, read);
                                    }
                                } catch (Throwable error) {
                                    // closeFinally closes the stream and attaches any close error
                                    // to the original one, which is then rethrown.
                                    CloseableKt.closeFinally(output, error);
                                    throw error;
                                }
                                output.close();
                            } catch (Throwable error) {
                                CloseableKt.closeFinally(input, error);
                                throw error;
                            }
                            input.close();
                            absolutePath = target.getAbsolutePath();
                        } else {
                            absolutePath = null;
                        }
                    } catch (Throwable unused) {
                        // Any failure in naming, directory creation or copying leaves no path, so
                        // the open is dropped without a report.
                        absolutePath = null;
                    }
                } else {
                    absolutePath = null;
                }
                if (absolutePath != null) {
                    // Passes the path and the original fromUser flag to a kind 1 task run on the
                    // UI thread.
                    mainActivity.runOnUiThread(new UriOpenTask(mainActivity, absolutePath, fromUser, 1));
                }
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                String path = (String) this.source;
                boolean fromUser = this.fromUser;
                // The path is stored only when it is not blank; the channel call happens for
                // user-initiated opens, or once Dart has asked for the launch file, and when a
                // channel exists.
                if (!StringsKt.isBlank(path)) {
                    mainActivity.pendingFilePath = path;
                    if (fromUser || mainActivity.initialPathConsumed) {
                        MethodChannel channel = mainActivity.openAudioChannel;
                        if (channel != null) {
                            channel.invokeMethod("onOpenAudioPath", path, null);
                        }
                    }
                }
                return;
            }
        }
    }
}
