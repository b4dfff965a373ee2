/*
 * Counts online time in steps while the app is in the foreground, stopping once SDKManager reports
 * the user as an adult. init registers Activity lifecycle callbacks that track whether any
 * Activity is resumed. A pause marks the app as background only if no resume follows within
 * CHECK_DELAY. Going to the background starts a one-shot monitor timer that stops the report timer
 * after MONITOR_INTERVAL. Coming back cancels that monitor and restarts reporting if it had
 * stopped and reporting is allowed.
 */
package com.xh.channel.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.libcommon.tools.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ReportOnlineDurationUtil {

    /**
     * Time in ms the app may stay in the background before the report timer is stopped.
     */
    public static final int MONITOR_INTERVAL = 60000;
    /**
     * Grace period in ms after a pause; moving from one Activity to another resumes within it, so
     * it does not count as going to the background.
     */
    public static final int CHECK_DELAY = 500;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile ReportOnlineDurationUtil instance = null;
    public Timer reportTimer = null;
    //上报间隔默认为10s
    public long timeIntervalLimit = 10;
    /**
     * Total counted so far, in the same unit as timeIntervalLimit; the report task adds one step
     * per tick.
     */
    public long onlineDuration = 0;
    public Timer monitorTimer = null;

    /**
     * Set by stopReportTimer; onActivityResumed uses it to decide whether to restart reporting.
     */
    public boolean mReportTimerStopped = false;
    public boolean isReportTimerAvailable = true;
    public boolean mForeground = false;
    public boolean mPaused = true;
    public final Handler mHandler = new Handler();
    /**
     * The pending background check, kept so each resume or pause can cancel it before scheduling
     * another.
     */
    public Runnable mCheck;

    public static int status;
    public static boolean hasShownRestDurationDialog = false;
    public static boolean hasShownRemainingDialog = false;

    public static ReportOnlineDurationUtil getInstance() {
        if (instance == null) {
            synchronized (ReportOnlineDurationUtil.class) {
                if (instance == null) {
                    instance = new ReportOnlineDurationUtil();
                }
            }
        }
        return instance;
    }

    public void setTimeIntervalLimit(long timeIntervalLimit) {
        this.timeIntervalLimit = timeIntervalLimit;
    }

    public void setReportTimerAvailable(boolean reportTimerAvailable) {
        isReportTimerAvailable = reportTimerAvailable;
    }

    /**
     * Should be called once, with the Application, before any Activity resumes; otherwise
     * foreground state starts out wrong.
     */
    public void init(Application application) {
        if (null == application) {
            return;
        }
        try {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    mPaused = false;
                    // Only a change from background to foreground stops the monitor and may
                    // restart reporting; a resume that arrives within the grace period finds
                    // mForeground still true and changes nothing.
                    boolean wasBackground = !mForeground;
                    mForeground = true;
                    if (mCheck != null) {
                        mHandler.removeCallbacks(mCheck);
                    }
                    if (wasBackground) {
                        stopMonitorTimer(activity);
                        // Restarts only if the timer was stopped (by the monitor or the adult
                        // check) and reporting was not turned off through setReportTimerAvailable.
                        if (mReportTimerStopped && isReportTimerAvailable) {
                            mReportTimerStopped = false;
                            startReportTimer(activity);
                        }
                    }
                }

                @Override
                public void onActivityPaused(final Activity activity) {
                    mPaused = true;
                    if (mCheck != null) {
                        mHandler.removeCallbacks(mCheck);
                    }
                    //处理界面跳转时，切入后台间隔等问题
                    mHandler.postDelayed(mCheck = new Runnable() {
                        @Override
                        public void run() {
                            // Both flags still set after 500 ms means no Activity resumed, so the
                            // app is treated as in the background.
                            if (mForeground && mPaused) {
                                if (reportTimer != null || monitorTimer != null) {
                                }
                                mForeground = false;
                                startMonitorTimer();
                            }
                        }
                    }, CHECK_DELAY);
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动上报定时器
    public synchronized void startReportTimer(final Context context) {
        LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Stopping first cancels any running timer, so two timers never add to onlineDuration at
        // once; it also sets mReportTimerStopped, which the resume path clears.
        stopReportTimer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // With the default of 10, the period is 10000 ms and the first run is immediate,
                // so ticks at 0, 10 s and 20 s give onlineDuration = 30.
                onlineDuration += timeIntervalLimit;
                LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + onlineDuration);
                // Once the user is an adult, counting stops after this tick, which has already
                // been added.
                if (SDKManager.getInstance().isAdult()) {
                    LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    stopReportTimer();
                    return;
                }
            }
        };
        reportTimer = new Timer();
        // The period is given in seconds, so it is multiplied by 1000 to get ms; this Timer runs
        // the task on its own background thread.
        reportTimer.schedule(timerTask, 0, 1000 * timeIntervalLimit);
    }

    public synchronized void stopReportTimer() {
        if (reportTimer != null) {
            LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // purge clears cancelled tasks and cancel ends the Timer thread; a cancelled Timer
            // cannot be scheduled again, so a new one is made on restart.
            reportTimer.purge();
            reportTimer.cancel();
            reportTimer = null;
            mReportTimerStopped = true;
        }
    }

    public void startMonitorTimer() {
        try {
            // Arms only while reporting is running and no monitor is pending, so repeated
            // background checks do not stack monitors.
            if (reportTimer != null && monitorTimer == null) {
                LogUtil.d(StringFog.decrypt(new byte[]{},
                        new byte[]{}));
                monitorTimer = new Timer();
                monitorTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        stopReportTimer();
                    }
                }, MONITOR_INTERVAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopMonitorTimer(Activity activity) {
        try {
            // Cancelling within 60 s of going to the background keeps the report timer running
            // without a break.
            if (monitorTimer != null) {
                LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}));
                monitorTimer.cancel();
                monitorTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
