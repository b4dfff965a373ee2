package com.xh.example;

import android.provider.Settings;

import com.xh.libcommon.api.XhApplication;
import com.xh.libcommon.tools.LoadConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The start (not a test): Robolectric hosts the manifest's XhApplication and launches ExampleActivity,
 * which plays the game's part. Run with: mvn -q process-test-classes exec:exec
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleMain {

    static final String[] COMMANDS = {"listeners", "logoutListener", "payListener", "exitListener", "init",
            "login", "enterGame", "createNewRole", "roleLevelUp", "pay", "ids", "track", "logout", "exit"};

    /** The game names its channel plugin (the config asset that would name it is hidden). */
    @BeforeClass
    public static void choosePlugin() {
        LoadConfig.xh_sdk_plugin = "com.xh.lib.mi.openapi.MiPluginLogic";
    }

    @Test
    public void play() throws Exception {
        ExampleActivity.out("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + " (is XhApplication: " + (RuntimeEnvironment.getApplication() instanceof XhApplication) + ")");
        // A device has an ANDROID_ID (the OAID stand-in derives from it); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "example-device-01");
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity activity = controller.get();
        for (String command : COMMANDS) {
            activity.input(command);
            settle();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                ExampleActivity.out("toast '" + toast + "'");
                ShadowToast.reset();
            }
        }
        controller.pause().stop().destroy();
        ExampleActivity.out("done");
    }

    /** Lets background requests finish and the main thread deliver their callbacks, one second of game time. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleMain.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
