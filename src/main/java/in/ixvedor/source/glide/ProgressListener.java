/*
 * Receives the bytes read so far, the expected total and an end flag.
 */
package in.ixvedor.source.glide;

interface ProgressListener {
    void onProgress(long progress, long total, boolean done);
}
