package app.prefs.sync;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import transaction.UpdateOperation;

/**
 * One committed edit of a PrefsStore: an operation per key, whether the store was cleared first,
 * and the commit time. Transactions are ordered by commit time, then id; equal ids are one
 * transaction.
 */
public final class Transaction implements Comparable<Transaction> {
    public final UUID id;
    public boolean cleared;
    public long commitTime;
    public final HashMap operations = new HashMap();

    public Transaction(UUID id) {
        this.id = id;
    }

    /** Applies the clear, then each operation, to values; changedKeys, when not null, gets every key an operation names. */
    public void applyTo(Map values, Collection changedKeys) {
        if (cleared) {
            values.clear();
        }
        for (Map.Entry entry : (Set<Map.Entry>) operations.entrySet()) {
            if (entry.getValue() instanceof UpdateOperation) {
                values.put(entry.getKey(), ((UpdateOperation) entry.getValue()).value);
            } else {
                values.remove(entry.getKey());
            }
            if (changedKeys != null) {
                changedKeys.add(entry.getKey());
            }
        }
    }

    @Override
    public int compareTo(Transaction other) {
        int byTime = Long.compare(commitTime, other.commitTime);
        return byTime != 0 ? byTime : id.compareTo(other.id);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Transaction && id.equals(((Transaction) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
