/*
 * Shared base for the SDK's full-screen dialogs, which cannot be cancelled by the back key or by
 * touching outside. onCreate inflates the subclass layout and binds the optional header views
 * (back, close, logo, title). It then calls initView followed by initData. Back and close clicks
 * go through onClick to dismisDialog, which asks DialogStack to show the previous dialog for the
 * game activity; showDialog pushes this dialog onto that stack. The class also provides a loading
 * spinner, input checks that show a toast on failure, and a 60-second verification-code countdown
 * that dismiss stops.
 */
package com.xh.channel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.channel.tools.CommonUtils;
import com.xh.channel.tools.DialogStack;
import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.ToastUitl;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseDialog extends Dialog implements View.OnClickListener, Handler.Callback {
    private LinearLayout ll_main_base;
    /**
     * Each resource id is stored beside its view so onClick can compare the clicked view's id
     * against it.
     */
    private int tv_title_id;
    private TextView tv_title;
    private int xh_close_id;
    private ImageView xh_close;
    private int action_back_id;
    private ImageView action_back;
    private int iv_head_logo_id;
    private ImageView iv_head_logo;
    /**
     * Holds the id of the last clicked view. onClick sets it before anything else, so subclass
     * overrides that call super.onClick can then test it.
     */
    public int viewId;
    private LoadingDialog loadingDialog;
    private Object datas;
    //标志是否开始获取验证码
    private boolean isStartGetCode = false;
    /**
     * btnGetCode, handler and timer are all assigned by refreshCodeText. Until that method runs
     * they are null, and isStartGetCode stays false.
     */
    private TextView btnGetCode;
    private Handler handler;
    /**
     * Holds the button text restored when the countdown ends. It is replaced only when
     * refreshCodeText receives a non-empty text.
     */
    private String codeText = StringFog.decrypt(new byte[]{}, new byte[]{});
    private Timer timer;
    /**
     * Seconds left in the countdown. handleMessage decrements it once per tick and resets it to 60
     * when it reaches 0.
     */
    private int count = 60;
    /**
     * Only the one-argument constructor creates this main-looper handler. With the theme
     * constructor it stays null.
     */
    public Handler baseHandler;


    public Object getDatas() {
        return datas;
    }

    public BaseDialog setDatas(Object datas) {
        this.datas = datas;
        return this;
    }

    public BaseDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, StringFog.decrypt(new byte[]{}, new byte[]{})));
        baseHandler = new Handler(Looper.getMainLooper());
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // Turns off window animations before the dialog is first drawn.
            window.setWindowAnimations(0);
        }
        // Because both kinds of cancel are off, the dialog closes only through the back/close
        // buttons, dismiss, or a subclass override of onBackPressed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be inflated before any findViewById call. Every header view below may be
        // absent from a subclass layout, so each use is null-checked.
        setContentView(getLayoutId());
        ll_main_base = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        action_back_id = ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        iv_head_logo_id = ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        tv_title_id = ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        xh_close_id = ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        xh_close = findViewById(xh_close_id);
        if (xh_close != null) {
            xh_close.setOnClickListener(this);
        }
        action_back = findViewById(action_back_id);
        if (action_back != null) {
            action_back.setOnClickListener(this);
        }
        iv_head_logo = findViewById(iv_head_logo_id);
        tv_title = findViewById(tv_title_id);
        // The loading dialog is built here, so a showLoading call made before onCreate does
        // nothing.
        loadingDialog = new LoadingDialog(getContext());
        // Subclasses look up their views in initView and fill them in initData, so initData can
        // rely on those views being bound.
        initView();
        initData();
    }

    /**
     * A null or empty title hides the text and shows the logo. A non-empty title shows the text
     * and hides the logo.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            if (tv_title != null) {
                tv_title.setVisibility(View.GONE);
            }
            if (iv_head_logo != null) {
                iv_head_logo.setVisibility(View.VISIBLE);
            }
        } else {
            if (tv_title != null) {
                tv_title.setText(title);
                tv_title.setVisibility(View.VISIBLE);
            }
            if (iv_head_logo != null) {
                iv_head_logo.setVisibility(View.GONE);
            }
        }
    }

    public void setTitleColor(int color) {
        if (tv_title != null) {
            tv_title.setTextColor(color);
        }
    }

    public void setHeadBackground(int resid) {
        if (ll_main_base != null) {
            ll_main_base.setBackgroundResource(resid);
        }
    }

    public void goneBack() {
        if (action_back != null) {
            action_back.setVisibility(View.GONE);
        }
    }

    public void goneHead() {
        View layoutTitle = findViewById(ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        if (layoutTitle != null) {
            layoutTitle.setVisibility(View.GONE);
        }
    }

    public void setCloseVisibility(boolean visible) {
        if (xh_close != null) {
            xh_close.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A loading dialog that is already showing is dismissed and then shown again. The title is set
     * after show because LoadingDialog binds its text view in onCreate, which runs on the first
     * show.
     */
    public void showLoading(String title) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.show();
            loadingDialog.setTitle(title);
        }
    }

    public void showLoading() {
        showLoading("");
    }

    public void dismisLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    public void refreshData() {

    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * FLAG_NOT_FOCUSABLE is set while the window is added and the immersive flags are applied to
     * its decor view. Clearing the flag afterwards lets the dialog receive input again.
     */
    public void show() {
        if (getWindow() == null) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 隐藏底部虚拟按键
     */
    public void fullScreenImmersive(View view) {
        // LAYOUT_* flags keep the content laid out as if the bars were hidden. IMMERSIVE_STICKY
        // lets a swipe reveal the bars only briefly.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (view != null) {
            view.setSystemUiVisibility(uiOptions);
        }
    }

    public void showShort(String content) {
        if (getContext() != null)
            Toast.makeText(getContext(),content,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The back and close buttons both lead to dismisDialog, not to dismiss.
        viewId = v.getId();
        if (viewId == action_back_id) {
            dismisDialog();
        } else if (viewId == xh_close_id) {
            dismisDialog();
        }
    }

    /**
     * The message appears at once and is hidden 2000 ms later on the SDK main handler. If that
     * handler is null, the message stays visible. INVISIBLE keeps the view's layout space.
     */
    public void showErrorMessage(final TextView textView, String message) {
        Handler mainHandler = SDKManager.getInstance().getMainHandler();
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    textView.setVisibility(View.INVISIBLE);
                }
            }, 2000);
        }
    }

    public BaseDialog showDialog() {
        // With no game activity, nothing is pushed. The method returns this in both cases so calls
        // can be chained.
        if (SDKManager.getInstance().getGameActivity() != null) {
            DialogStack.addDialog(SDKManager.getInstance().getGameActivity(), this);
            return this;
        }
        return this;
    }

    public void dismisDialog() {
        // This method never calls dismiss itself. Closing is left entirely to
        // DialogStack.showPrevious.
        DialogStack.showPrevious(SDKManager.getInstance().getGameActivity());
    }

    public void networkConnectionFailed() {
        int xh_network_connection_failed_id = ResourcesUtil.getStringId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        String xh_network_connection_failed = getString(xh_network_connection_failed_id);
        ToastUitl.showShort(xh_network_connection_failed);
    }

    /**
     * Each check method works the same way: on failure it shows the validator's message in a short
     * toast, and it returns the validator's verdict unchanged.
     */
    public boolean checkAccount(String account) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validUserName_Login(account);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    public boolean checkPassword(String password) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validPassWord(password);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    public boolean checkPhone(String phone) {
        boolean mobileNo = CommonUtils.isMobileNo(phone);
        if (!mobileNo) {
            showShort(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
        return mobileNo;
    }

    public boolean checkcode(String code) {
        // Only null or empty input is rejected; any non-empty code passes.
        if (TextUtils.isEmpty(code)) {
            showShort(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return false;
        }
        return true;
    }

    public boolean checkName(String name) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validRealname(name);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    public boolean checkId(String id) {
        Pair<Boolean, String> booleanStringPair = CommonUtils.validId(id);
        if (!booleanStringPair.first) {
            showShort(booleanStringPair.second);
        }
        return booleanStringPair.first;
    }

    /**
     * A TimerTask fires at delay 0 and then every 1000 ms, sending an empty message whose what is
     * the button id. Example: the first tick moves count from 60 to 59 and shows 59 plus a suffix.
     * The 60th tick, about 59 seconds later, brings count to 0.
     */
    public void refreshCodeText(TextView textView, String codeText) {
        btnGetCode = textView;
        isStartGetCode = true;
        //开启一个计时器计时
        timer = new Timer();
        // Handler(Callback) binds to the calling thread's Looper, so this method must run on a
        // thread that has one, normally the UI thread. The TimerTask's background thread only
        // sends messages to it.
        handler = new Handler(this);
        //并且让获取按钮不可点击
        btnGetCode.setEnabled(false);
        //不为空说明传入了显示文字
        if (!TextUtils.isEmpty(codeText)) {
            this.codeText = codeText;
        }
        timer.schedule(new TimerTask() {
            public void run() {
                //timer每一秒就会进行一次这里，所以我们就handler发一个消息让他显示数字
                handler.sendEmptyMessage(btnGetCode.getId());
            }
        }, 0, 1000);
    }

    /**
     * Returns true when the box is checked; otherwise it shows a toast and returns false.
     */
    public boolean checkckCheckBox(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            return true;
        }
        ToastUitl.showShort(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        //处理消息
        if (msg.what == btnGetCode.getId()) {
            count--;
            if (count == 0) {
                // When count reaches 0, the method re-enables the button, resets count to 60,
                // cancels the timer and restores codeText, leaving it ready for the next
                // countdown.
                btnGetCode.setEnabled(true);
                //初始化状态
                count = 60;
                //结束
                timer.cancel();
                //显示默认的文字
                btnGetCode.setText(codeText);
            } else {
                btnGetCode.setText(count + StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        // Returning false lets Handler.handleMessage run as well.
        return false;
    }

    @Override
    public void dismiss() {
        //dialog销毁时将定时器取消
        if (isStartGetCode) {
            timer.cancel();
            handler.removeMessages(btnGetCode.getId());
        }
        super.dismiss();
    }

    //切换复选框图标，返回切换后的选中状态
    public boolean setCheckBoxButtonDrawable(boolean select, CheckBox checkBox) {
        // The return value is always the opposite of select. For example, passing true returns
        // false, so a caller that stores the result flips the state on each call.
        if (select) {
            checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
            return false;
        }
        checkBox.setButtonDrawable(ResourcesUtil.getDrawableId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{})));
        return true;
    }
}
