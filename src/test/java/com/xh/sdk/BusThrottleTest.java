/*
 * Each Bus test builds its own Bus, so no state passes through Bus.getDefault(); ThrottleUtil's
 * map is static and shared, hence the action names unique to this test. Under Robolectric the test
 * thread is the main thread, so a post from it is delivered before post returns, while posts from
 * a started thread wait until the main looper is idled. Idling the looper for a duration also
 * advances SystemClock.elapsedRealtime, which ThrottleUtil reads.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.xh.libcommon.tools.ThrottleUtil;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xbus.annotation.BusReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Bus delivery by parameter type, sticky events, unregister, main-thread delivery; ThrottleUtil windows. */
@RunWith(RobolectricTestRunner.class)
public class BusThrottleTest {
    static class Ping { final String v; Ping(String v) { this.v = v; } }
    static class Pong {}
    static class Sticky { final String v; Sticky(String v) { this.v = v; } }

    /**
     * Public so that Bus can invoke its public annotated methods; pingThread records the thread
     * onPing ran on.
     */
    public static class Receiver {
        final List<String> got = new ArrayList<>();
        Thread pingThread;

        @BusReceiver
        public void onPing(Ping p) { got.add("ping " + p.v); pingThread = Thread.currentThread(); }

        @BusReceiver
        public void onSticky(Sticky s) { got.add("sticky " + s.v); }
    }

    @Test
    public void postReachesOnlyTheMatchingTypeAndStopsAfterUnregister() {
        Bus bus = new Bus();
        Receiver r = new Receiver();
        bus.register(r);
        bus.post(new Ping("a"));
        // No receiver takes Pong, so this adds nothing to got.
        bus.post(new Pong());
        assertEquals(List.of("ping a"), r.got);
        bus.unregister(r);
        bus.post(new Ping("b"));
        // Idling first makes sure nothing queued for the main thread can still arrive after the
        // check.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ping a"), r.got);
    }

    @Test
    public void stickyReachesLaterRegistrationWithTheLatestEvent() {
        Bus bus = new Bus();
        bus.postSticky(new Sticky("old"));
        // Same class, so "new" replaces "old" in the sticky map and the later registrant receives
        // one event.
        bus.postSticky(new Sticky("new"));
        Receiver r = new Receiver();
        bus.register(r);
        assertEquals(List.of("sticky new"), r.got);
    }

    @Test
    public void mainModeFromBackgroundThreadRunsOnMainThread() throws Exception {
        Bus bus = new Bus();
        Receiver r = new Receiver();
        bus.register(r);
        Thread t = new Thread(() -> bus.post(new Ping("bg")));
        t.start();
        t.join();
        // The background post only queued the call; it runs on the main thread when the looper is
        // idled.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ping bg"), r.got);
        assertEquals(Looper.getMainLooper().getThread(), r.pingThread);

        // queued for the main thread, then unregistered before it runs: dropped
        t = new Thread(() -> bus.post(new Ping("late")));
        t.start();
        t.join();
        // Unregister happens while the call is still queued; the inactive flag turns it into a
        // no-op when the looper runs.
        bus.unregister(r);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("ping bg"), r.got);
    }

    @Test
    public void throttleWindowIsPerActionAnd500ms() {
        assertFalse(ThrottleUtil.shouldThrottle("busTest.a"));
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        // 499 ms after the first call, 499 < 500, so it is throttled, while "busTest.b" has its
        // own entry.
        assertTrue(ThrottleUtil.shouldThrottle("busTest.a"));
        assertFalse(ThrottleUtil.shouldThrottle("busTest.b"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // At exactly 500 ms the window has passed and the timestamp is reset, so the immediate
        // repeat is throttled again.
        assertFalse(ThrottleUtil.shouldThrottle("busTest.a"));
        assertTrue(ThrottleUtil.shouldThrottle("busTest.a"));
    }
}
