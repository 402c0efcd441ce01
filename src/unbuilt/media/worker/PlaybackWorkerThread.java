/*
 * Runs one of two background jobs, picked by the constructor used. For a source it creates a
 * MediaExtractor, stores it on the source, opens the source URI, then stores the selected track's
 * format and MIME type before calling prepare. Any exception is printed and reported to the
 * player, and the extractor is released in every case. For a decoder task, on a named thread, it
 * calls decodeNext until that returns false.
 */
package media.worker;

import callbacks.PlayerCallbacks;

import tasks.CallbackRunnable;
import tasks.MethodCallRunnable;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import source.ExtractorSource;

import decoder.DecoderTask;

public final class PlaybackWorkerThread extends Thread {
    public final int mode;
    public final Object payload;

    public PlaybackWorkerThread(ExtractorSource source) {
        this.mode = 0;
        this.payload = source;
    }

    public PlaybackWorkerThread(DecoderTask decoderTask) {
        super("ExoPlayer:SimpleDecoder");
        this.mode = 1;
        this.payload = decoderTask;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ExtractorSource source = (ExtractorSource) this.payload;
                try {
                    MediaExtractor mediaExtractor = new MediaExtractor();
                    source.extractor = mediaExtractor;
                    mediaExtractor.setDataSource(source.uri);
                    // selectTrack receives the extractor just stored on the source, so prepare
                    // sees format and mime already set.
                    MediaFormat selectedFormat = ExtractorSource.selectTrack(source, (MediaExtractor) source.extractor);
                    source.format = selectedFormat;
                    source.mime = selectedFormat.getString("mime");
                    source.prepare();
                } catch (Exception e) {
                    e.printStackTrace();
                    PlayerCallbacks playerCallbacks = (PlayerCallbacks) source.listener;
                    String message = e.getMessage();
                    Player player = (Player) playerCallbacks.player;
                    // Both error notices are posted to the player's handler, so they run on that
                    // handler's thread in posting order.
                    player.handler.post(new MethodCallRunnable(player, "onError", message, 5));
                    player.handler.post(new CallbackRunnable(playerCallbacks, message, 18, false));
                } finally {
                    ((MediaExtractor) source.extractor).release();
                }
                break;
            default:
                DecoderTask decoderTask = (DecoderTask) this.payload;
                // Keep decoding until the task reports there is nothing left to do.
                try {
                    while (decoderTask.decodeNext()) {
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the thread with an unchecked exception instead of a normal
                    // return.
                    throw new IllegalStateException(e);
                }
                break;
        }
    }
}
