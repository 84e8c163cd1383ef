package support;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;

import cache.CacheOptions;
import cache.CacheStore;

/**
 * Keeps each written resource (its bytes) as a file in a folder of its own, within maxSize bytes
 * in all: the oldest files go first to make room. With preload the folder is made when the store
 * is built, otherwise on the first write.
 */
public final class DiskCacheStore implements CacheStore {
    public final int maxSize;
    public File directory;
    private final ArrayDeque<File> files = new ArrayDeque<>();
    private long size;
    private int count;

    public DiskCacheStore(int maxSize, boolean preload) {
        this.maxSize = maxSize;
        if (preload) {
            open();
        }
    }

    private boolean open() {
        if (directory == null) {
            try {
                File dir = File.createTempFile("disk_cache", null);
                if (dir.delete() && dir.mkdir()) {
                    directory = dir;
                }
            } catch (IOException e) {
                return false;
            }
        }
        return directory != null;
    }

    @Override
    public synchronized boolean write(Object resource, CacheOptions options) {
        if (!(resource instanceof byte[]) || ((byte[]) resource).length > maxSize || !open()) {
            return false;
        }
        byte[] bytes = (byte[]) resource;
        while (size + bytes.length > maxSize) {
            File oldest = files.removeFirst();
            size -= oldest.length();
            oldest.delete();
        }
        File file = new File(directory, Integer.toString(count++));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            file.delete();
            return false;
        }
        files.addLast(file);
        size += bytes.length;
        return true;
    }
}
