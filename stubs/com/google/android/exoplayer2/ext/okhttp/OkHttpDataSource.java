// Stand-in for ExoPlayer's OkHttp extension (not served here): real HTTP through the given OkHttp client.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSource;

public final class OkHttpDataSource extends BaseDataSource {

    public static final class Factory implements DataSource.Factory {

        public final Call.Factory client;

        public Factory(Call.Factory client) {
            this.client = client;
        }

        @Override
        public DataSource createDataSource() {
            return new OkHttpDataSource(client);
        }
    }

    final Call.Factory client;
    Response response;
    InputStream stream;
    long remaining;

    OkHttpDataSource(Call.Factory client) {
        super(true);
        this.client = client;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        HttpUrl url = HttpUrl.parse(dataSpec.uri.toString());
        if (url == null) {
            throw new IOException("Not an HTTP address: " + dataSpec.uri);
        }
        // No Accept-Encoding identity header is set, which ExoPlayer's source adds unless the
        // DataSpec allows gzip.
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNSET) {
            String end = dataSpec.length == C.LENGTH_UNSET ? "" : String.valueOf(dataSpec.position + dataSpec.length - 1);
            request.header("Range", "bytes=" + dataSpec.position + "-" + end);
        }
        // A failed call surfaces as a plain IOException, where ExoPlayer's source wraps it in
        // HttpDataSourceException.
        response = client.newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            int code = response.code();
            Response failed = response;
            response = null;
            failed.close();
            // The error carries an empty body, where ExoPlayer's source reads the failed
            // response's body into it.
            throw new HttpDataSource.InvalidResponseCodeException(code, failed.message(), null,
                    failed.headers().toMultimap(), dataSpec, new byte[0]);
        }
        // A server that ignores the range sends the whole body: the part before is skipped.
        long skip = response.code() == 200 ? dataSpec.position : 0;
        BufferedSource source = response.body().source();
        source.skip(skip);
        stream = source.inputStream();
        long bodyLength = response.body().contentLength();
        remaining = dataSpec.length != C.LENGTH_UNSET ? dataSpec.length
                : bodyLength == -1 ? C.LENGTH_UNSET : bodyLength - skip;
        transferStarted(dataSpec);
        return remaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        if (remaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }
        int read = stream.read(buffer, offset, remaining == C.LENGTH_UNSET ? length : (int) Math.min(length, remaining));
        if (read == -1) {
            return C.RESULT_END_OF_INPUT;
        }
        if (remaining != C.LENGTH_UNSET) {
            remaining -= read;
        }
        bytesTransferred(read);
        return read;
    }

    @Override
    public Uri getUri() {
        return response == null ? null : Uri.parse(response.request().url().toString());
    }

    @Override
    public void close() {
        if (response != null) {
            response.close();
            response = null;
            stream = null;
            transferEnded();
        }
    }
}
