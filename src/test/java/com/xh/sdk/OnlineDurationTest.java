/*
 * Checks ReportOnlineDurationUtil's two timers by reading its fields directly. reportTimer adds
 * the set interval to onlineDuration on each run, and monitorTimer is armed once the game's
 * activity has stayed paused for 500 ms. fresh clears the static instance, so each test starts
 * with a new util and zero duration. stop resets the adult flag in the shared SDKManager and
 * cancels both timers, so nothing keeps running into the next test.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.xh.channel.SDKManager;
import com.xh.channel.tools.ReportOnlineDurationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Timer;
import java.util.concurrent.TimeUnit;

/** ReportOnlineDurationUtil: the report timer counts online time; going to the background and back stops/starts it. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDurationTest {
    private ReportOnlineDurationUtil util;

    @Before
    public void fresh() {
        ReportOnlineDurationUtil.instance = null;
        util = ReportOnlineDurationUtil.getInstance();
    }

    @After
    public void stop() {
        SDKManager.getInstance().setAdult(false);
        util.stopReportTimer();
        util.stopMonitorTimer(null);
    }

    @Test
    public void reportTimerAddsTheIntervalAndStopsForAdults() throws Exception {
        util.setTimeIntervalLimit(7);
        util.startReportTimer(RuntimeEnvironment.getApplication());
        // With an interval of 7, the first run takes onlineDuration from 0 to 7; the assertion
        // expects exactly one run by then.
        TestSupport.await(() -> util.onlineDuration > 0);
        assertEquals(7, util.onlineDuration);
        assertNotNull(util.reportTimer);
        Thread.sleep(200); // let the first run finish its adult check before the rule changes

        // With the adult flag set, the next run still adds 7 (7 + 7 = 14) and then clears
        // reportTimer.
        SDKManager.getInstance().setAdult(true);
        util.startReportTimer(RuntimeEnvironment.getApplication());
        TestSupport.await(() -> util.reportTimer == null);
        assertEquals(14, util.onlineDuration);
    }

    @Test
    public void backgroundArmsTheMonitorAndReturnRestartsReporting() {
        // init with the application comes before the activity is built; the assertions below rely
        // on the util seeing that activity's pauses and resumes.
        util.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        util.startReportTimer(game.get());
        Timer running = util.reportTimer;

        // a pause followed by a resume within 500 ms (a screen change) is not the background
        game.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(util.monitorTimer);

        game.pause();
        // Idling 499 ms and then 1 ms places the background decision exactly 500 ms after the
        // pause.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertNull(util.monitorTimer);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(util.mForeground);
        assertNotNull(util.monitorTimer);

        game.resume(); // back before the monitor stopped reporting: the same timer goes on
        assertNull(util.monitorTimer);
        assertSame(running, util.reportTimer);

        // Cancelling by hand reproduces that state, so a resume must build a new Timer instead of
        // reusing running.
        util.stopReportTimer(); // what the monitor does after a minute in the background
        game.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        game.resume();
        assertNotNull(util.reportTimer);
        assertNotSame(running, util.reportTimer);

        // With reporting marked unavailable, a return from the background must start no timer at
        // all.
        util.setReportTimerAvailable(false);
        util.stopReportTimer();
        game.pause();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        game.resume();
        assertNull(util.reportTimer);
    }
}
