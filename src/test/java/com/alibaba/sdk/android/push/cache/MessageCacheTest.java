/*
 * Checks that MessageCache keeps only the newest message for each type it accepts (1 and 4 here,
 * but not 5) and drops an entry once it is five seconds old.
 */
package com.alibaba.sdk.android.push.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MessageCacheTest {

    @Test
    public void keepsTheLatestMessagePerTypeUntilItIsFiveSecondsOld() throws Exception {
        MessageCache cache = new MessageCache();
        cache.putMessage(1, "first");
        cache.putMessage(1, "latest");
        cache.putMessage(4, "four");
        cache.putMessage(5, "ignored");

        assertEquals("latest", cache.getEntry(1).getMessage());
        assertEquals("four", cache.getEntry(4).getMessage());
        assertNull(cache.getEntry(5));
        assertNull(cache.getEntry(2));

        // Waits the whole five seconds so that the entry for type 1 has aged out.
        Thread.sleep(5000);
        assertNull(cache.getEntry(1));
    }
}
