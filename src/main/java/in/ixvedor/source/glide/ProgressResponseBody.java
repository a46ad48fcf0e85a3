/*
 * Wraps an OkHttp response body so each read from its source reports the running byte count to a
 * ProgressListener, while length and content type come straight from the wrapped body.
 */
package in.ixvedor.source.glide;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final ProgressListener progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override public BufferedSource source() {
        // Built once and reused, so every reader shares one counting source and one running total.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;

            @Override public long read(final Buffer sink, final long byteCount) throws IOException {
                long readCount = super.read(sink, byteCount);
                // End of stream reads -1, which adds nothing and sets the done flag; reads of
                // 8192, then 4000, then -1 report 8192, 12192, then 12192 done.
                totalRead += (readCount == -1) ? 0 : readCount;
                progressListener.onProgress(totalRead, responseBody.contentLength(), readCount == -1);
                return readCount;
            }
        };
    }
}
