/*
 * Receives a transcoding job's progress, its cancellation, or the finished media Uri along with
 * its request code.
 */
package com.talnotec.app.utility;

import android.net.Uri;

public interface CompressionCallback {
    void onCompressionCompleted(Uri mediaUri, int requestCode);

    void onTranscodingProgress(int progress);

    void onTranscodingCancelled();
}
