/*
 * Keeps a stack of BaseDialog instances for each Activity in a static map, so one dialog at a time
 * sits on top and is shown. addDialog creates the Activity's stack when needed, dismisses the
 * current top and shows the pushed dialog. removeDialog, showPrevious, closeAll, removeAllDialog
 * and exitAllDialog take dialogs off or clear the stack, and exitAllDialog also drops the
 * Activity's map entry. startDialog builds a dialog by reflection from a constructor taking an
 * Activity, gives it a params map and shows it without pushing it. The methods print exceptions
 * instead of throwing them, and lookups then return null.
 */
package com.xh.channel.tools;

import android.app.Activity;

import com.xh.channel.dialog.BaseDialog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class DialogStack {

    /**
     * A stack stays in this map until exitAllDialog removes its Activity; clearing a stack leaves
     * the empty stack in place.
     */
    private static final Map<Activity, Stack<BaseDialog>> ACTIVITY_STACKS = new HashMap<>();

    /**
     * 获取栈顶Dialog
     *
     * @param activity 当前activity
     */
    public static BaseDialog getCurDialog(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (null == dialogList) {
                return null;
            }
            if (dialogList.empty()) {
                return null;
            }
            // peek returns the top dialog without removing it.
            return dialogList.peek();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 获取Dialog的堆栈
     */
    public static Stack<BaseDialog> getDialogList(Activity activity) {
        return getDialogList(activity, false);
    }

    /**
     * With isNewStack false, an Activity that has no stack yields null; only addDialog passes
     * true, so the other methods never create a stack.
     */
    private static Stack<BaseDialog> getDialogList(Activity activity, boolean isNewStack) {
        try {
            Stack<BaseDialog> stack = ACTIVITY_STACKS.get(activity);
            if (null == stack && isNewStack) {
                stack = new Stack<>();
                ACTIVITY_STACKS.put(activity, stack);
            }
            return stack;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 添加弹框
     */
    public static synchronized void addDialog(Activity activity, BaseDialog dialog) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity, true);

            if (null == dialogList) {
                return;
            }

            // A dialog that is already in the stack is ignored, so adding it again neither moves
            // it nor shows it again.
            if (dialog != null && !dialogList.contains(dialog)) {
                //填栈时，关闭正在打开的dialog
                if (!dialogList.empty()) {
                    BaseDialog currentTop = dialogList.peek();
                    if (currentTop != null && currentTop.isShowing()) {
                        // The old top is dismissed but kept in the stack, so showPrevious can show
                        // it again later.
                        currentTop.dismiss();
                    }
                }
                dialogList.push(dialog);
                BaseDialog topDialog = dialogList.peek();
                // refreshData is called on the pushed dialog just before it is shown.
                topDialog.refreshData();
                topDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 干掉一个弹窗
     */
    public static synchronized void removeDialog(Activity activity, BaseDialog dialog) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (null == dialogList) {
                return;
            }
            if (dialog != null && dialogList.contains(dialog)) {
                // The dialog can sit anywhere in the stack, and removing it does not show the
                // dialog below it.
                dialogList.remove(dialog);
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭顶部的窗口并清空队列
     */
    public static void closeAll(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (null == dialogList || dialogList.empty()) {
                return;
            }
            BaseDialog topDialog = dialogList.peek();
            // Only the top dialog is dismissed here; the lower entries are cleared from the stack
            // without dismiss being called on them.
            topDialog.dismiss();

            removeAllDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除队列中的dialog,不关闭
     */
    public static synchronized void removeAllDialog(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (null == dialogList) {
                return;
            }
            dialogList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出关闭所有窗口
     */
    public static synchronized void exitAllDialog(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (null == dialogList) {
                return;
            }
            Iterator<BaseDialog> iterator = dialogList.iterator();
            BaseDialog dialog;
            while (iterator.hasNext()) {
                dialog = iterator.next();
                dialog.dismiss();
                // Removing through the iterator empties the stack without a
                // ConcurrentModificationException, and the walk runs from the first pushed dialog
                // to the top.
                iterator.remove();
            }
            ACTIVITY_STACKS.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showPrevious(Activity activity) {
        try {
            Stack<BaseDialog> list = getDialogList(activity);
            if (null == list || list.empty()) {
                return;
            }
            BaseDialog iDialog = list.peek();
            if (iDialog == null) {
                return;
            }
            // wasShowing is read before dismiss changes it; the next dialog's data is refreshed
            // only if the popped one was visible, but the next dialog is shown either way.
            boolean wasShowing = iDialog.isShowing();
            iDialog.dismiss();
            list.remove(iDialog);
            if (!list.empty()) {
                BaseDialog topDialog = list.peek();
                if (wasShowing) {
                    topDialog.refreshData();
                }
                topDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startDialog(Activity activity, Class<? extends BaseDialog> iDialogClass) {
        startDialog(activity, iDialogClass, false);
    }

    /**
     * 开启一个新的弹窗
     */
    public static void startDialog(Activity activity, Class<? extends BaseDialog> iDialogClass,
                                   Map<String, Object> params) {
        startDialog(activity, iDialogClass, params, false);
    }

    /**
     * 开启一个新的弹窗
     */
    public static void startDialog(Activity activity, Class<? extends BaseDialog> iDialogClass,
                                   boolean isFinishCurDialog) {
        startDialog(activity, iDialogClass, null, isFinishCurDialog);
    }


    /**
     * The dialog class needs a public constructor taking only an Activity; otherwise
     * getConstructor throws, the error is printed and nothing is shown. With isFinishCurDialog
     * true the current top is dismissed but stays in its stack, and the new dialog is never
     * pushed, so getCurDialog and showPrevious do not see it.
     */
    public static void startDialog(Activity activity, Class<? extends BaseDialog> iDialogClass,
                                   Map<String, Object> params, boolean isFinishCurDialog) {
        try {
            Constructor<? extends BaseDialog> constructor = iDialogClass
                    .getConstructor(Activity.class);
            BaseDialog baseViewDialog = constructor.newInstance(activity);
            // The overloads that take no map pass null here.
            baseViewDialog.setDatas(params);
            //销毁弹窗
            BaseDialog iDialog = getCurDialog(activity);
            if (null != iDialog && isFinishCurDialog) {
                iDialog.dismiss();
            }
            baseViewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
