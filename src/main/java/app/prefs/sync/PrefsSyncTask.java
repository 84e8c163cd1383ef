/*
 * Runs one preference-store job, chosen by the integer action code, on whatever thread or Handler
 * it is posted to. Action 0 reads transactions appended to the data file under a shared file lock
 * and merges them with the in-memory pending transactions. It then rebuilds the value map and
 * posts listener notifications, or posts action 1 when the read's flag stays set. Action 1 takes
 * an exclusive lock, moves the data file to the backup and reloads the snapshot; action 2 flushes
 * pending writes, action 3 loads the snapshot under a shared lock, and any other code only resets
 * the in-memory log. File work is guarded twice, by a monitor on the lock File object within the
 * process and by a FileLock across processes, while the store's stateLock guards the in-memory
 * state.
 */
package app.prefs.sync;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import flags.ChangeFlags;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import logging.DebugLog;
import app.transactions.OverlayTransactionHelper;

/**
 * Each instance carries one action code and one store, so the same class serves as every job the
 * store posts, including the follow-up action 1 that action 0 posts.
 */
public final class PrefsSyncTask implements Runnable {
    /**
     * Selects the branch in run: 0 incremental read, 1 rotate, 2 flush, 3 snapshot load, anything
     * else reset.
     */
    public final int action;
    /**
     * Store whose files, locks and in-memory state every branch reads and changes.
     */
    public final PrefsStore store;

    public PrefsSyncTask(PrefsStore store, int action) {
        this.action = action;
        this.store = store;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Each case returns on its own, so no branch falls through into the next.
        switch (this.action) {
            case 0:
                PrefsStore prefsStore = this.store;
                Intrinsics.checkNotNullParameter(prefsStore, "this$0");
                // Runs before the lock file is opened in mode r, which cannot create a file and
                // throws FileNotFoundException when it is absent; that exception would be caught
                // below as an IOException and the whole read skipped.
                prefsStore.prepareFiles();
                File file = prefsStore.lockFile;
                // A JVM holds FileLocks per file, and a second overlapping lock from the same
                // process throws OverlappingFileLockException, so threads in this process are
                // serialized on the File object before the OS lock is requested.
                synchronized (file) {
                    RandomAccessFile randomAccessFile = null;
                    try {
                        randomAccessFile = new RandomAccessFile(file, "r");
                        FileLock lock = null;
                        try {
                            // Shared lock over the whole file range, allowed because the channel
                            // was opened for reading. Readers in several processes may hold it
                            // together, but it waits while action 1 holds the exclusive lock.
                            lock = randomAccessFile.getChannel().lock(0L, Long.MAX_VALUE, true);
                            RandomAccessFile randomAccessFile2 = new RandomAccessFile(prefsStore.dataFile, "r");
                            Pair loadResult;
                            try {
                                if (randomAccessFile2.length() == 0L) {
                                    // An empty data file resets the in-memory transaction log
                                    TreeSet treeSet = prefsStore.transactions = SetsKt.sortedSetOf(new Transaction[0]);
                                    prefsStore.readPosition = 0L;
                                    HashSet hashSet = CollectionsKt.toHashSet(treeSet);
                                    loadResult = new Pair(hashSet, Boolean.FALSE);
                                } else {
                                    // Only bytes appended since the last load are read. For
                                    // example, if the previous pass ended at 500 bytes, reading
                                    // resumes at offset 500.
                                    randomAccessFile2.seek(prefsStore.readPosition);
                                    try {
                                        // The FileInputStream is built on the same descriptor, so
                                        // it shares the file position set by seek and starts
                                        // reading at readPosition.
                                        BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(randomAccessFile2.getFD()), 8192);
                                        Pair readResult;
                                        try {
                                            DebugLog.debug("Generating transactions from handleTransactionUpdate. prefsName=" + prefsStore.prefsName);
                                            readResult = OverlayTransactionHelper.readTransaction(bufferedInputStream);
                                        } catch (Throwable th) {
                                            CloseableKt.closeFinally(bufferedInputStream, th);
                                            throw th;
                                        }
                                        // Left open: closing it would close the descriptor that randomAccessFile2 still reads through.
                                        if ((Boolean) readResult.getSecond()) {
                                            // Reading from the stored position failed, so read the whole file again
                                            long readPosition = prefsStore.readPosition;
                                            DebugLog.warn("Attempted to read from position=" + readPosition + " for file length=" + randomAccessFile2.length());
                                            // The second pass starts at offset 0, and its result
                                            // replaces the first pass's result in readResult.
                                            randomAccessFile2.seek(0L);
                                            BufferedInputStream bufferedInputStream2 = new BufferedInputStream(new FileInputStream(randomAccessFile2.getFD()), 8192);
                                            try {
                                                DebugLog.debug("Generating transactions from handleTransactionUpdate. prefsName=" + prefsStore.prefsName);
                                                readResult = OverlayTransactionHelper.readTransaction(bufferedInputStream2);
                                            } catch (Throwable th) {
                                                CloseableKt.closeFinally(bufferedInputStream2, th);
                                                throw th;
                                            }
                                            // Left open: closing it would close the descriptor that randomAccessFile2 still reads through.
                                        }
                                        Set set2 = (Set) readResult.getFirst();
                                        boolean booleanValue = (Boolean) readResult.getSecond();
                                        // The next pass resumes at the current end of the file,
                                        // whichever of the two reads produced the result.
                                        prefsStore.readPosition = randomAccessFile2.length();
                                        // Taken before the new transactions are added, so this is
                                        // the highest transaction in the log from earlier loads,
                                        // or null when the log is empty.
                                        Transaction transaction = (Transaction) CollectionsKt.lastOrNull(prefsStore.transactions);
                                        if (transaction != null) {
                                            // Read locks held by this thread are dropped so the write lock can be taken, then restored
                                            ReentrantReadWriteLock reentrantReadWriteLock = prefsStore.stateLock;
                                            ReentrantReadWriteLock.ReadLock readLock = reentrantReadWriteLock.readLock();
                                            // A ReentrantReadWriteLock cannot upgrade a read hold
                                            // to the write lock; trying would deadlock, so this
                                            // thread's read holds are counted and released first.
                                            // If the thread already owns the write lock the count
                                            // is 0, because the write lock is reentrant. Example:
                                            // two read holds give two unlocks, then the write
                                            // lock, then two relocks.
                                            int i2 = reentrantReadWriteLock.getWriteHoldCount() == 0 ? reentrantReadWriteLock.getReadHoldCount() : 0;
                                            int i = 0;
                                            while (i < i2) {
                                                readLock.unlock();
                                                i++;
                                            }
                                            reentrantReadWriteLock.writeLock().lock();
                                            try {
                                                Transaction transaction2 = prefsStore.lastAppliedTransaction;
                                                Intrinsics.checkNotNullParameter(transaction2, "b");
                                                // Keeps the greater of the log's last transaction
                                                // and the current lastAppliedTransaction, so this
                                                // value never moves backwards.
                                                if (transaction.compareTo(transaction2) < 0) {
                                                    transaction = transaction2;
                                                }
                                                prefsStore.lastAppliedTransaction = transaction;
                                            } finally {
                                                int i1 = 0;
                                                while (i1 < i2) {
                                                    readLock.lock();
                                                    i1++;
                                                }
                                                // The read holds are taken back before the write
                                                // lock is released, a downgrade that
                                                // ReentrantReadWriteLock allows, so the caller's
                                                // hold count is the same as on entry.
                                                reentrantReadWriteLock.writeLock().unlock();
                                            }
                                        }
                                        // The returned set is a copy of the whole log, old and new
                                        // transactions together, not just what this pass read.
                                        prefsStore.transactions.addAll(set2);
                                        HashSet loaded = CollectionsKt.toHashSet(prefsStore.transactions);
                                        loadResult = new Pair(loaded, Boolean.valueOf(booleanValue));
                                    } catch (IOException e) {
                                        // A read failure leaves readPosition and the log unchanged
                                        // and reports an empty set with the flag clear, so the
                                        // branch below runs with nothing new to merge.
                                        loadResult = new Pair(SetsKt.emptySet(), Boolean.FALSE);
                                    }
                                }
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(randomAccessFile2, th2);
                                throw th2;
                            }
                            CloseableKt.closeFinally(randomAccessFile2, null);
                            Set set3 = (Set) loadResult.getFirst();
                            // With the flag set, this pass skips the merge and instead queues
                            // action 1 on workHandler, which runs after this task releases its
                            // locks.
                            if ((Boolean) loadResult.getSecond()) {
                                prefsStore.workHandler.post(new PrefsSyncTask(prefsStore, 1));
                            } else {
                                ReentrantReadWriteLock reentrantReadWriteLock2 = prefsStore.stateLock;
                                ReentrantReadWriteLock.ReadLock readLock2 = reentrantReadWriteLock2.readLock();
                                int i3 = 0;
                                int i4 = reentrantReadWriteLock2.getWriteHoldCount() == 0 ? reentrantReadWriteLock2.getReadHoldCount() : 0;
                                while (i3 < i4) {
                                    readLock2.unlock();
                                    i3++;
                                }
                                reentrantReadWriteLock2.writeLock().lock();
                                try {
                                    // Transactions now found in the file no longer count as
                                    // pending; matching goes by equality of Transaction objects.
                                    prefsStore.pendingTransactions.removeAll(set3);
                                    // With nothing loaded and nothing pending, the value map and
                                    // listeners are left untouched.
                                    if (!set3.isEmpty() || !prefsStore.pendingTransactions.isEmpty()) {
                                        // The TreeSet orders loaded and pending transactions
                                        // together and folds duplicates by compareTo, so each is
                                        // replayed once, in order.
                                        TreeSet R = SetsKt.sortedSetOf(new Transaction[0]);
                                        R.addAll(set3);
                                        R.addAll(prefsStore.pendingTransactions);
                                        // The rebuild starts from a copy of baseValues and is
                                        // published at the end in a single assignment to values,
                                        // so the map that is in use is never edited mid-replay.
                                        HashMap hashMap = new HashMap(prefsStore.baseValues);
                                        // The changed-keys list and the listener snapshot are only
                                        // built when there are listeners to notify.
                                        boolean z = !prefsStore.listeners.isEmpty();
                                        ArrayList arrayList = z ? new ArrayList() : null;
                                        Set g = z ? PrefsStore.snapshotListeners(prefsStore.listeners) : null;
                                        ChangeFlags changeFlags = new ChangeFlags();
                                        Iterator it = R.iterator();
                                        while (it.hasNext()) {
                                            Transaction transaction3 = (Transaction) it.next();
                                            // Only transactions newer than the last applied one report changed keys
                                            if (prefsStore.lastAppliedTransaction.compareTo(transaction3) < 0) {
                                                // A cleared transaction sets the flag once; later
                                                // transactions do not reset it.
                                                if (transaction3.cleared) {
                                                    changeFlags.cleared = true;
                                                }
                                                transaction3.applyTo(hashMap, arrayList);
                                                prefsStore.lastAppliedTransaction = transaction3;
                                            } else {
                                                transaction3.applyTo(hashMap, null);
                                            }
                                        }
                                        prefsStore.values = hashMap;
                                        if (z) {
                                            if (arrayList == null) {
                                                throw new IllegalArgumentException("Required value was null.");
                                            }
                                            Handler handler = prefsStore.listenerHandler;
                                            // Notification goes to listenerHandler with the
                                            // listener snapshot taken before replay, so listeners
                                            // added during the rebuild are not called for these
                                            // changes.
                                            handler.post(new ChangeNotifyTask(prefsStore, changeFlags, g, arrayList, 0));
                                        }
                                    }
                                } finally {
                                    int i5 = 0;
                                    while (i5 < i4) {
                                        readLock2.lock();
                                        i5++;
                                    }
                                    reentrantReadWriteLock2.writeLock().unlock();
                                }
                            }
                        } finally {
                            // The lock is released even when the body throws. A failed release is
                            // rethrown as an IOException, which the catch on IOException below
                            // takes.
                            if (lock != null) {
                                try {
                                    lock.release();
                                } catch (IOException e) {
                                    throw new IOException("Unable to release FileLock!", e);
                                }
                            }
                        }
                        try {
                            // A failed close is caught here, so it cannot undo a pass that has
                            // already completed.
                            randomAccessFile.close();
                        } catch (IOException e3) {
                            String stackTraceString = Log.getStackTraceString(e3);
                            Intrinsics.checkNotNullExpressionValue(stackTraceString, "getStackTraceString(...)");
                        }
                    } catch (IOException | Error e2) {
                        String stackTraceString = Log.getStackTraceString(e2);
                        Intrinsics.checkNotNullExpressionValue(stackTraceString, "getStackTraceString(...)");
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (IOException e3) {
                                String stackTraceString2 = Log.getStackTraceString(e3);
                                Intrinsics.checkNotNullExpressionValue(stackTraceString2, "getStackTraceString(...)");
                            }
                        }
                    } catch (Throwable th3) {
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (IOException e5) {
                                String stackTraceString3 = Log.getStackTraceString(e5);
                                Intrinsics.checkNotNullExpressionValue(stackTraceString3, "getStackTraceString(...)");
                            }
                        }
                        throw th3;
                    }
                }
                return;
            case 1:
                PrefsStore prefsStore2 = this.store;
                Intrinsics.checkNotNullParameter(prefsStore2, "this$0");
                File f = prefsStore2.lockFile;
                synchronized (f) {
                    RandomAccessFile randomAccessFile = null;
                    try {
                        // Mode rw is needed because an exclusive FileLock on a read-only channel
                        // throws NonWritableChannelException; unlike mode r, this mode also
                        // creates the lock file if it is absent.
                        randomAccessFile = new RandomAccessFile(f, "rw");
                        FileLock lock2 = null;
                        try {
                            // The exclusive lock waits until every shared lock held by readers in
                            // other processes is released, so no reader sees the file
                            // half-rotated.
                            lock2 = randomAccessFile.getChannel().lock(0L, Long.MAX_VALUE, false);
                            if (!prefsStore2.canSkipRotation()) {
                                // The old backup is deleted first because File.renameTo may fail
                                // when the target already exists on some file systems. The rename
                                // then moves the current data into the backup, and an empty data
                                // file replaces it.
                                prefsStore2.backupFile.delete();
                                prefsStore2.dataFile.renameTo(prefsStore2.backupFile);
                                prefsStore2.dataFile.createNewFile();
                                // The data file is now empty, so the log and offset are reset; a
                                // stale readPosition would seek past the end on the next read.
                                prefsStore2.transactions = SetsKt.sortedSetOf(new Transaction[0]);
                                prefsStore2.readPosition = 0L;
                                ReentrantReadWriteLock reentrantReadWriteLock4 = prefsStore2.stateLock;
                                ReentrantReadWriteLock.ReadLock readLock4 = reentrantReadWriteLock4.readLock();
                                int i8 = 0;
                                int i9 = reentrantReadWriteLock4.getWriteHoldCount() == 0 ? reentrantReadWriteLock4.getReadHoldCount() : 0;
                                while (i8 < i9) {
                                    readLock4.unlock();
                                    i8++;
                                }
                                reentrantReadWriteLock4.writeLock().lock();
                                try {
                                    // Pending transactions are dropped under the write lock, with
                                    // the same read-hold handling as in action 0.
                                    prefsStore2.pendingTransactions.clear();
                                } finally {
                                    int i10 = 0;
                                    while (i10 < i9) {
                                        readLock4.lock();
                                        i10++;
                                    }
                                    reentrantReadWriteLock4.writeLock().unlock();
                                }
                                // The snapshot is reloaded while the exclusive lock is still held,
                                // so other processes cannot append in between.
                                prefsStore2.loadSnapshot();
                            }
                        } finally {
                            if (lock2 != null) {
                                try {
                                    lock2.release();
                                } catch (IOException e6) {
                                    throw new IOException("Unable to release FileLock!", e6);
                                }
                            }
                        }
                        try {
                            randomAccessFile.close();
                        } catch (IOException e7) {
                            String stackTraceString4 = Log.getStackTraceString(e7);
                            Intrinsics.checkNotNullExpressionValue(stackTraceString4, "getStackTraceString(...)");
                        }
                    } catch (IOException | Error e8) {
                        String stackTraceString5 = Log.getStackTraceString(e8);
                        Intrinsics.checkNotNullExpressionValue(stackTraceString5, "getStackTraceString(...)");
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (IOException e7) {
                                String stackTraceString4 = Log.getStackTraceString(e7);
                                Intrinsics.checkNotNullExpressionValue(stackTraceString4, "getStackTraceString(...)");
                            }
                        }
                    } catch (Throwable th5) {
                        if (randomAccessFile != null) {
                            try {
                                randomAccessFile.close();
                            } catch (IOException e7) {
                                String stackTraceString4 = Log.getStackTraceString(e7);
                                Intrinsics.checkNotNullExpressionValue(stackTraceString4, "getStackTraceString(...)");
                            }
                        }
                        throw th5;
                    }
                }
                return;
            case 2:
                PrefsStore prefsStore3 = this.store;
                Intrinsics.checkNotNullParameter(prefsStore3, "this$0");
                // An empty pending-write queue makes this action a no-op.
                if (!prefsStore3.pendingWrites.isEmpty()) {
                    PrefsStore.flushPendingWrites(prefsStore3);
                    return;
                }
                return;
            case 3:
                PrefsStore prefsStore4 = this.store;
                Intrinsics.checkNotNullParameter(prefsStore4, "this$0");
                // Same reason as in action 0: the lock file is next opened in mode r, which cannot
                // create it.
                prefsStore4.prepareFiles();
                File file2 = prefsStore4.lockFile;
                synchronized (file2) {
                    RandomAccessFile randomAccessFile3 = null;
                    try {
                        randomAccessFile3 = new RandomAccessFile(file2, "r");
                        FileLock fileLock = null;
                        try {
                            // The shared lock lets this load run alongside other readers but not
                            // during a rotation by action 1.
                            fileLock = randomAccessFile3.getChannel().lock(0L, Long.MAX_VALUE, true);
                            prefsStore4.loadSnapshot();
                        } finally {
                            if (fileLock != null) {
                                try {
                                    fileLock.release();
                                } catch (IOException e11) {
                                    throw new IOException("Unable to release FileLock!", e11);
                                }
                            }
                        }
                        try {
                            randomAccessFile3.close();
                        } catch (IOException e12) {
                            String stackTraceString7 = Log.getStackTraceString(e12);
                            Intrinsics.checkNotNullExpressionValue(stackTraceString7, "getStackTraceString(...)");
                        }
                    } catch (IOException | Error e13) {
                        String stackTraceString8 = Log.getStackTraceString(e13);
                        Intrinsics.checkNotNullExpressionValue(stackTraceString8, "getStackTraceString(...)");
                        if (randomAccessFile3 != null) {
                            try {
                                randomAccessFile3.close();
                            } catch (IOException e10) {
                                String stackTraceString6 = Log.getStackTraceString(e10);
                                Intrinsics.checkNotNullExpressionValue(stackTraceString6, "getStackTraceString(...)");
                            }
                        }
                    } catch (Throwable th7) {
                        if (randomAccessFile3 != null) {
                            try {
                                randomAccessFile3.close();
                            } catch (IOException e10) {
                                String stackTraceString6 = Log.getStackTraceString(e10);
                                Intrinsics.checkNotNullExpressionValue(stackTraceString6, "getStackTraceString(...)");
                            }
                        }
                        throw th7;
                    }
                }
                return;
            default:
                PrefsStore prefsStore5 = this.store;
                Intrinsics.checkNotNullParameter(prefsStore5, "this$0");
                // Resets the log and offset without any file lock, so the next action 0 rereads
                // the data file from offset 0 and rebuilds the log.
                prefsStore5.transactions = SetsKt.sortedSetOf(new Transaction[0]);
                prefsStore5.readPosition = 0L;
                return;
        }
    }
}
