/*
 * Shows a floating login-succeeded banner at the top of an Activity's window and then hides it.
 * show() adds the inflated view through the Activity's WindowManager and slides the content in.
 * When the slide ends it schedules a repeating re-layout and, later, dismiss(). dismiss() stops
 * the re-layout, slides the content back out and removes the view. The PopOnCall callback gets the
 * change-button click, and gets onFinish after dismissal only when that button was not pressed.
 */
package com.xh.channel.tools;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.channel.StringFog;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.database.SdkUser;

public class LoginSucceedTip {

    /**
     * Host Activity; its WindowManager holds the floating view and its decor view supplies the
     * window token; when null, initView never runs and every view field stays null.
     */
    private Activity mContext;
    private View mViewFloat;
    private View layoutContent;
    private ImageView imgHead;
    private TextView txtTip;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    public static final long ANIMATION_DURATION = 500;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so the
     * update and dismiss runnables run on that thread.
     */
    private final Handler mHandler = new Handler();
    private SdkUser sdkUser;

    private PopOnCall popOnCall;

    /**
     * Starts true and turns false once the change button is clicked while a callback is set; after
     * that, dismissal no longer calls onFinish.
     */
    private boolean isChange = true;

    public LoginSucceedTip(Activity mContext) {
        this.mContext = mContext;
        // Skipping initView on a null Activity leaves mWindowManager null, so show() later returns
        // at its guard instead of throwing.
        if (mContext != null) {
            initView();
        }
    }

    /**
     * Delay in ms from the end of the slide-in until dismiss() runs.
     */
    public static final long LOGIN_SUCCEED_SHOW_INTERVAL = 1000;

    public void show(SdkUser user) {
        if (user == null)
            return;
        // These are null when construction got a null Activity.
        if (null == mWindowManager || mViewFloat == null || layoutContent == null)
            return;
        sdkUser = user;
        // TextUtils.isEmpty treats null and "" alike, so an empty phone falls back to loginName.
        txtTip.setText(TextUtils.isEmpty(user.phone) ? user.loginName : user.phone);
        try {
            // Measures before the view is laid out, so getMeasuredHeight() is set and can serve as
            // the slide distance.
            mViewFloat.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mWindowManager.addView(mViewFloat, mLayoutParams);
            // Animates layoutContent from minus the measured height to 0, so it enters from above
            // the window top.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutContent, StringFog.decrypt(new byte[]{}, new byte[]{}), -mViewFloat.getMeasuredHeight(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // With 500 ms duration and 1000 ms interval, the first position update runs
                    // 500 ms after the slide-in and dismiss runs at 1000 ms; the whole banner
                    // lasts about 500 + 1000 + 500 = 2000 ms.
                    mHandler.postDelayed(updateRunnable, ANIMATION_DURATION);
                    mHandler.postDelayed(dismissRunnable, LOGIN_SUCCEED_SHOW_INTERVAL);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } catch (Exception e) {
            // A failed addView or animation is only logged and the banner is not shown.
            LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }


    private void dismiss() {
        try {
            // Stops the self-reposting update loop first, so it cannot call updateViewLayout on a
            // view this method is about to remove.
            mHandler.removeCallbacks(updateRunnable);
            if (null == mWindowManager) {
                return;
            }
            if (layoutContent == null || mViewFloat == null) {
                return;
            }
            // Reverse of the show animation: from 0 back to minus the measured height.
            ObjectAnimator animator = ObjectAnimator.ofFloat(layoutContent, StringFog.decrypt(new byte[]{}, new byte[]{}), 0, -mViewFloat.getMeasuredHeight());
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(ANIMATION_DURATION);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view leaves the window only after the slide-out ends, so the exit
                    // animation stays visible.
                    mWindowManager.removeView(mViewFloat);
                    if (popOnCall != null && isChange) {
                        popOnCall.onFinish();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } catch (Exception e) {
        }
    }


    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 更新位置的runnable
     */
    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Re-reads the decor view's current window token and re-applies the layout params
                // to the floating view.
                View parent = mContext.getWindow().getDecorView();
                if (null != parent) {
                    mLayoutParams.token = parent.getWindowToken();
                }
                mWindowManager.updateViewLayout(mViewFloat, mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reposts itself every 500 ms; only dismiss() removes it.
            mHandler.postDelayed(updateRunnable, 500);
        }
    };

    /**
     * Generic wrapper so the result is assigned to the caller's view type without an explicit
     * cast.
     */
    private <T extends View> T findViewById(View rootView, int id) {
        return rootView.findViewById(id);
    }

    private void initView() {
        // The layout and view ids are looked up by name at runtime through ResourcesUtil, not
        // through generated R constants.
        mViewFloat = View.inflate(mContext, ResourcesUtil.getLayoutId(mContext, StringFog.decrypt(new byte[]{}, new byte[]{})), null);
        layoutContent = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, StringFog.decrypt(new byte[]{}, new byte[]{})));
        imgHead = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, StringFog.decrypt(new byte[]{}, new byte[]{})));
        txtTip = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, StringFog.decrypt(new byte[]{}, new byte[]{})));
        Button btnChange = findViewById(mViewFloat, ResourcesUtil.getIdId(mContext, StringFog.decrypt(new byte[]{}, new byte[]{})));

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popOnCall != null) {
                    popOnCall.onClick(v);
                    // Set only when a callback exists, so without one the button changes nothing.
                    isChange = false;
                }
            }
        });
        mWindowManager = mContext.getWindowManager();
        mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // Replaces the flags given to the constructor: NOT_FOCUSABLE leaves key input with the
        // Activity, NOT_TOUCH_MODAL lets touches outside the banner reach the windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
    }

    /**
     * Returns this, so it can be chained onto the constructor before show().
     */
    public LoginSucceedTip setPopOnCall(PopOnCall popOnCall) {
        this.popOnCall = popOnCall;
        return this;
    }

    /**
     * onClick forwards the change-button click; onFinish runs after the banner is removed if the
     * button was never pressed.
     */
    public interface PopOnCall {
        void onClick(View v);

        void onFinish();
    }
}
