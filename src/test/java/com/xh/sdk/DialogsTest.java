/*
 * Exercises SDK dialogs inside a Robolectric activity: the login tips dialog's show rules,
 * DialogStack's stack of dialogs for each activity, data handed through startDialog, and the
 * protocol dialog. setUp builds a fresh activity before each test and sets it as the game
 * activity, so each test starts with an empty stack for that activity.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.res.Resources;

import com.xh.channel.SDKManager;
import com.xh.channel.bean.LoginDialogBean;
import com.xh.channel.dialog.BaseDialog;
import com.xh.channel.dialog.LoginDialogTips;
import com.xh.channel.tools.DialogStack;
import com.xh.libcommon.view.ProtocolDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/** SDK dialogs: their layouts are looked up by hidden (empty) names, so showing one finds no layout. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setGameActivity(activity);
    }

    /**
     * A login-tips answer with only state and interval set.
     */
    private static LoginDialogBean tips(int state, int interval) {
        LoginDialogBean bean = new LoginDialogBean();
        bean.dataX = new LoginDialogBean.DataX();
        bean.dataX.state = state;
        bean.dataX.interval = interval;
        return bean;
    }

    @Test
    public void loginTipsShowByStateAndIntervalMinutes() {
        LoginDialogTips dialog = new LoginDialogTips(activity);
        dialog.show(null);
        // Neither a null bean nor state 0 shows anything.
        dialog.show(tips(0, 0));
        dialog.show(tips(1, 2));
        // Traced: state 1 with interval 2 delays the show by 120 seconds; at 119 seconds nothing
        // has run, and one more second runs the show, which throws.
        ShadowLooper.idleMainLooper(119, TimeUnit.SECONDS);
        assertThrows(Resources.NotFoundException.class,
                () -> ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS));
        // Interval 0 shows at once, so it throws straight away.
        assertThrows(Resources.NotFoundException.class, () -> dialog.show(tips(1, 0)));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogStackShowsTheTopAndGoesBack() {
        LoginDialogTips first = new LoginDialogTips(activity);
        LoginDialogTips second = new LoginDialogTips(activity);
        first.showDialog();
        second.showDialog();
        // Showing a dialog already on the stack again adds no duplicate and leaves second on top.
        first.showDialog();
        assertSame(second, DialogStack.getCurDialog(activity));
        assertEquals(2, DialogStack.getDialogList(activity).size());
        // Dismissing the top dialog makes the one below it current again.
        second.dismisDialog();
        assertSame(first, DialogStack.getCurDialog(activity));
        DialogStack.closeAll(activity);
        assertNull(DialogStack.getCurDialog(activity));
    }

    /** A dialog of the game's own, with a layout that exists; it keeps what it was given when it is built. */
    public static class DataDialog extends BaseDialog {
        /**
         * Static so the test can read what the dialog was given after DialogStack has built it.
         */
        static Object given;

        public DataDialog(Activity activity) {
            super(activity);
        }

        @Override
        protected int getLayoutId() {
            // A platform layout, so this dialog can inflate its view.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
            given = getDatas();
        }
    }

    @Test
    public void startDialogHandsTheCallersDataToTheDialog() {
        Map<String, Object> params = Map.of("order", "xh-1");
        DialogStack.startDialog(activity, DataDialog.class, params);
        // assertSame: the very map passed in reaches getDatas, not a copy.
        assertSame(params, DataDialog.given);
    }

    @Test
    public void protocolDialogCannotShowAndRecordsNoAgreement() {
        ProtocolDialog dialog = new ProtocolDialog(activity);
        assertThrows(Resources.NotFoundException.class, dialog::show);
        assertFalse(dialog.isShowing());
        // A failed show leaves the protocol state unset.
        assertFalse(ProtocolDialog.getProtocolState());
    }
}
