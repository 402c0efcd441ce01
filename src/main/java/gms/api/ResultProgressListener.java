/*
 * Callback interface that reports integer progress updates and a completion signal.
 */
package gms.api;

public interface ResultProgressListener {
    void onProgress(int progress);

    void onComplete();
}
