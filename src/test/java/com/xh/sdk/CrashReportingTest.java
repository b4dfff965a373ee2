/*
 * Tests the crash path: the collector's default uncaught-exception handler installed at app start,
 * the crash text with breadcrumbs, device and stack, the 200-breadcrumb limit, CrashSight's init
 * check and reports, and the ANR monitor's threshold. Tests that install a handler first set
 * previous as the default, which only records the throwable, so passedOn shows whether a crash was
 * handed on. restoreHandler puts the startup handler back after each test.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.sun.net.httpserver.HttpServer;
import com.xh.libcommon.crashsight.sdk.AnrMonitor;
import com.xh.libcommon.crashsight.sdk.CrashEvent;
import com.xh.libcommon.crashsight.sdk.CrashReporter;
import com.xh.libcommon.crashsight.sdk.CrashSight;
import com.xh.libcommon.crashsight.sdk.CrashSightConfig;
import com.xh.libcommon.tools.CrashInfoCollector;
import com.xh.libcommon.tools.LogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CrashReportingTest {
    /**
     * Captured when the test instance is built, so it is the handler installed during app start,
     * before any test changes it.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * A one-element array so the lambda below can store into it.
     */
    private final Throwable[] passedOn = new Throwable[1];
    private final Thread.UncaughtExceptionHandler previous = (t, e) -> passedOn[0] = e;

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    /** XhApplication -> XhImp installs the collector's handler; a crash is still handed to the handler before it,
     *  also when the handler is installed again. */
    @Test
    public void appStartInstallsCrashHandlerThatPassesCrashOn() {
        // Compared by name prefix, so a nested class of CrashInfoCollector also passes.
        assertTrue(original.getClass().getName().startsWith(CrashInfoCollector.class.getName()));
        Thread.setDefaultUncaughtExceptionHandler(previous);
        CrashInfoCollector.getInstance(RuntimeEnvironment.getApplication()).setUpCrashHandler();
        CrashInfoCollector.getInstance(RuntimeEnvironment.getApplication()).setUpCrashHandler();
        Throwable crash = new IllegalStateException("boom");
        // The handler is invoked directly instead of throwing, so the test thread is not ended by
        // the crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, passedOn[0]); // saving and uploading fail on hidden names and do not stop it
    }

    @Test
    public void crashInfoCarriesBreadcrumbsDeviceAndStack() {
        LogUtil.breadcrumb("pay dropped");
        // An empty second argument leaves this step out of the crash text.
        CrashInfoCollector.addBreadcrumb("signal", "");
        String info = CrashInfoCollector.getInstance(RuntimeEnvironment.getApplication())
                .buildCrashInfo(new IllegalStateException("boom"));
        // Split into lines because each breadcrumb is matched as a whole line.
        List<String> lines = Arrays.asList(info.split("\n"));
        assertTrue(lines.contains("pay dropped"));
        assertFalse(lines.contains("signal")); // an empty step is not kept
        assertTrue(info.contains("boom") && info.contains(Build.MODEL) && info.contains(Build.VERSION.RELEASE));
        // The stack trace of the exception built here names this test method.
        assertTrue(info.contains(getClass().getName() + ".crashInfoCarriesBreadcrumbsDeviceAndStack"));
    }

    @Test
    public void breadcrumbsKeepNewest200InOrder() {
        // Traced: 205 steps, b0 to b204, are added; the five oldest, b0 to b4, are dropped.
        for (int i = 0; i < 205; i++) CrashInfoCollector.addBreadcrumb("b" + i);
        String info = CrashInfoCollector.getInstance(RuntimeEnvironment.getApplication())
                .buildCrashInfo(new RuntimeException());
        // Only lines of the form b followed by digits, so breadcrumbs from other tests are not
        // counted.
        List<String> steps = Arrays.stream(info.split("\n")).filter(s -> s.matches("b\\d+"))
                .collect(Collectors.toList());
        assertEquals(200, steps.size());
        assertEquals("b5", steps.get(0));
        assertEquals("b204", steps.get(199));
    }

    /** CrashSight takes its report URL from init; the request method name is hidden (empty), so each report ends
     *  in a logged ProtocolException and nothing reaches the server. A crash is still handed on. */
    @Test
    public void crashSightReportsFailOnHiddenMethodAndPassCrashOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A blank app key is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> CrashSight.init(app, " "));
        HttpServer server = TestSupport.server("/none", 200, new String[]{"{}"});
        AtomicInteger hits = new AtomicInteger();
        // Counts every request that reaches the report URL; the test expects none.
        server.createContext("/crash", ex -> { hits.incrementAndGet(); ex.sendResponseHeaders(200, -1); ex.close(); });
        try {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            CrashSight.init(app, "key", TestSupport.url(server, "/crash"), false, false, 0, true);
            Throwable crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, passedOn[0]);
            CrashSight.reportException(new RuntimeException("caught"));
            // One ProtocolException for the crash and one for reportException, so the count must
            // reach 2.
            TestSupport.await(() -> failures() == 2);
            assertEquals(2, failures());
            // No report reached the server.
            assertEquals(0, hits.get());
        } finally {
            server.stop(0);
        }
    }

    /** A main thread found waiting is an ANR only once it has stayed blocked for the threshold. */
    @Test
    public void anrNeedsTheMainThreadBlockedForTheThreshold() throws Exception {
        List<CrashEvent> reports = new ArrayList<>();
        CrashSightConfig config = new CrashSightConfig.Builder().appKey("key").build();
        // Records each event instead of sending it, so the monitor's reports can be counted.
        CrashReporter reporter = new CrashReporter(config, RuntimeEnvironment.getApplication()) {
            @Override
            public void report(CrashEvent event) {
                reports.add(event);
            }
        };
        AnrMonitor monitor = new AnrMonitor(config, reporter);
        // checkAnr is private, so it is called by reflection to take one sample without starting
        // the monitor thread.
        Method check = AnrMonitor.class.getDeclaredMethod("checkAnr"); // the monitor thread's sample
        check.setAccessible(true);
        // The latch keeps the thread parked in WAITING until the finally block releases it.
        CountDownLatch hang = new CountDownLatch(1);
        // the main thread's name is hidden (empty)
        Thread main = new Thread(() -> {
            try {
                hang.await();
            } catch (InterruptedException ignored) {
            }
        }, "");
        main.start();
        try {
            // The samples below only make sense once the thread is actually blocked.
            TestSupport.await(() -> main.getState() == Thread.State.WAITING);
            // Traced: the first sample sees the blocked thread; after 4 seconds of looper time
            // nothing is reported, and after 5 in total exactly one report is made.
            check.invoke(monitor);
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            check.invoke(monitor);
            assertEquals(0, reports.size());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            check.invoke(monitor);
            assertEquals(1, reports.size());
        } finally {
            // Releases the thread even when an assertion fails, so it does not stay parked.
            hang.countDown();
        }
    }

    /**
     * Counts ProtocolException entries across every log tag, including ones left by other code.
     */
    private static long failures() {
        return ShadowLog.getLogs().stream().filter(l -> l.throwable instanceof ProtocolException).count();
    }
}
