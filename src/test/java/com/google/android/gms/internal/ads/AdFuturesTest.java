package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.ExecutionException;

import org.junit.Test;

public class AdFuturesTest {

    @Test
    public void futureCompletesOnceWithValueOrFailure() throws Exception {
        l11 done = new l11();
        assertTrue(done.f("ad"));
        assertFalse(done.g(new IllegalStateException()));
        assertEquals("ad", done.get());

        l11 failed = new l11();
        Exception error = new IllegalStateException();
        assertTrue(failed.g(error));
        assertFalse(failed.f("ad"));
        try {
            failed.get();
            fail();
        } catch (ExecutionException e) {
            assertSame(error, e.getCause());
        }
    }
}
