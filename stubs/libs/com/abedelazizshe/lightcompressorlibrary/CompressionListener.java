/*
 * Stand-in for com.abedelazizshe.lightcompressorlibrary.CompressionListener (the LightCompressor
 * library, which no registry serves). How VideoCompressor reports one compression. Only the
 * members the app implements are here.
 */
package com.abedelazizshe.lightcompressorlibrary;

public interface CompressionListener {

    /** Main thread, before any work. */
    void onStart();

    /** Main thread: the output file is complete. */
    void onSuccess();

    /** Main thread: no output file was written; the message says why. */
    void onFailure(String failureMessage);

    /** Background thread: percent done, 0 to 100. */
    void onProgress(float percent);

    /** Main thread: the work stopped before it was done and left no output file. */
    void onCancelled();
}
