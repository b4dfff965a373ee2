/*
 * Tests RsEngine's polling of a settings URL and the RestartPrompt dialog it leads to. In the
 * first test a local server answers in order. The first two answers carry the same version, and
 * only the third, with a new version, must bring up a dialog titled by checkSum and worded by
 * extraInfo, with a countdown in seconds. settle wraps each step that may start fetch threads, so
 * the assertions run after those requests end. The second test builds RestartPrompt directly and
 * expects the process to be killed when the countdown runs out or the positive button is pressed.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;

import com.lanvalio.rs.RestartPrompt;
import com.lanvalio.rs.RsConfig;
import com.lanvalio.rs.RsEngine;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/** Remote settings: a changed version asks for a restart; the prompt kills only when accepted or unanswered. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
    /** Runs the trigger, then waits until the fetch threads it started have ended. */
    private static void settle(Runnable trigger) throws Exception {
        // Snapshot of the live threads before the trigger runs. Any new thread with Java's default
        // name prefix Thread- is then taken as a fetch the trigger started.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        trigger.run();
        // Threads that already existed are ignored, so only the trigger's work is waited for;
        // await stops waiting after 5 seconds.
        TestSupport.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void changedVersionPromptsAndDecliningKeepsTheProcess() throws Exception {
        // The last body repeats for any further request. The test relies on init and each
        // 30-second idle making one request each: version 1, version 1, then version 2.
        HttpServer server = TestSupport.server("/rs", 200, new String[]{"{\"version\":\"1\"}",
                "{\"version\":\"1\"}", "{\"version\":\"2\",\"checkSum\":\"T\",\"extraInfo\":\"M\"}"});
        RsConfig config = new RsConfig();
        config.settingsUrl = TestSupport.url(server, "/rs");
        // 5000 ms gives a five-second countdown, shown as (5) after the message.
        config.restartDelayMillis = 5000;
        try {
            settle(() -> RsEngine.init(RuntimeEnvironment.getApplication(), config));
            Robolectric.buildActivity(Activity.class).setup();
            settle(() -> ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            settle(() -> ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertEquals("T", shadowOf(dialog).getTitle().toString());
            assertEquals("M (5)", message(dialog));
            // One idle second takes the count from 5 to 4.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals("M (4)", message(dialog));

            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Ten more seconds pass after declining, yet the count stays at 4 and the process is
            // not killed, so declining stops the countdown.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            assertFalse(dialog.isShowing());
            assertEquals("M (4)", message(dialog));
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            // The server is stopped in finally, so its port and thread are released even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void promptKillsWhenUnansweredOrAccepted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RsConfig config = new RsConfig();
        config.restartTitle = "T0";
        config.restartMessage = "M0";
        // Title and message come from the config fields here, and 2000 ms gives a count that
        // starts at 2.
        new RestartPrompt(activity, null, config, activity, 2000).run();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("T0", shadowOf(dialog).getTitle().toString());
        assertEquals("M0 (2)", message(dialog));
        // At 1999 ms the process is still alive; the last millisecond reaches 2000, which closes
        // the dialog and kills the process.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // ShadowProcess keeps its kill records, so they are cleared before checking that a
        // positive click kills at once, with no idling.
        ShadowProcess.clearKilledProcesses();
        new RestartPrompt(activity, null, config, activity, 2000).run();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
