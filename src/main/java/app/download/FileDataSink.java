/*
 * Writes bytes to one fixed file through a FileOutputStream, serving as the tee target when cached
 * media is copied out.
 */
package app.download;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileDataSink implements DataSink {

    public final File file;

    public FileOutputStream stream;

    public FileDataSink(File file) {
        this.file = file;
    }

    @Override
    public final void open(DataSpec dataSpec) throws IOException {
        // Each open truncates the file and ignores the DataSpec; calling write or close before
        // open throws NullPointerException.
        stream = new FileOutputStream(file, false);
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        stream.write(buffer, offset, length);
    }

    @Override
    public final void close() throws IOException {
        stream.close();
    }
}
