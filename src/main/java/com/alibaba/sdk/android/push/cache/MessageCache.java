/*
 * Keeps the latest message for each receiver type 1 to 4 in a concurrent map, stamped with the
 * time it was stored. getEntry hands an entry back only within five seconds of that stamp, and a
 * newer putMessage for the same type replaces it and restarts the window. Expired entries stay in
 * the map but are hidden.
 */
package com.alibaba.sdk.android.push.cache;

import java.util.concurrent.ConcurrentHashMap;

public class MessageCache {
    /**
     * Freshness window in milliseconds, compared against System.currentTimeMillis differences.
     */
    private static final long EXPIRED = 5*1000;
    private final ConcurrentHashMap<Integer, Entry> entries = new ConcurrentHashMap<>();

    private boolean isExpired(long t, long now) {
        // An entry exactly 5000 ms old already counts as expired: stored at 1000, checked at 6000
        // gives 5000, which returns true.
        return (now - t) >= EXPIRED;
    }

    /**
     * Returns the cached entry for the given type, or null if none is cached or it has expired.
     */
    public Entry getEntry(int receiverType) {
        Entry entry = entries.get(receiverType);
        if (entry == null) {
            return null;
        }
        long timestamp = entry.getTimestamp();
        if (isExpired(timestamp, System.currentTimeMillis())) {
            return null;
        }
        return entry;
    }

    /**
     * Caches the message for types 1 to 4; other types are ignored.
     */
    public void putMessage(int receiverType, String message) {
        long timestamp = System.currentTimeMillis();
        switch (receiverType) {
            case 1:
                // The entry records its receiver type as text, so type 1 becomes "1".
                Entry entry = new Entry(String.valueOf(1), message, timestamp);
                entries.put(1, entry);
                break;
            case 2:
                entry = new Entry(String.valueOf(2), message, timestamp);
                entries.put(2, entry);
                break;
            case 3:
                entry = new Entry(String.valueOf(3), message, timestamp);
                entries.put(3, entry);
                break;
            case 4:
                entry = new Entry(String.valueOf(4), message, timestamp);
                entries.put(4, entry);
                break;
            // Any other type, such as 0 or 5, leaves the map unchanged, so getEntry keeps
            // returning null for it.
            default:
                // do nothing
        }
    }

    static class Entry {
        private final String type;
        private final String message;
        private final long timestamp;

        public Entry(String type, String message, long timestamp) {
            this.type = type;
            this.message = message;
            this.timestamp = timestamp;
        }

        public String getMessage() {
            return message;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
