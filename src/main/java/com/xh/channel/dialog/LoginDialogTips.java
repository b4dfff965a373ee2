/*
 * Shows a login-time notice page in a WebView, driven by a LoginDialogBean. show(bean) does
 * nothing for a null bean, a missing dataX, or state 0. Otherwise it shows the dialog at once when
 * interval is 0, or schedules run on the SDK main handler interval minutes later. initData runs
 * during onCreate on that first show, so it sees the stored bean and loads its url. The back key
 * is ignored when dataX.back is 0.
 */
package com.xh.channel.dialog;

import android.content.Context;
import android.webkit.WebView;

import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.channel.bean.LoginDialogBean;
import com.xh.libcommon.tools.ResourcesUtil;

public class LoginDialogTips extends BaseDialog implements Runnable {
    public LoginDialogBean loginDialogBean;
    public WebView xh_wb;

    public LoginDialogTips(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourcesUtil.getLayoutId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    protected void initView() {
        int xh_wb_id = ResourcesUtil.getIdId(getContext(), StringFog.decrypt(new byte[]{}, new byte[]{}));
        xh_wb = findViewById(xh_wb_id);
    }

    @Override
    protected void initData() {
        if (xh_wb != null && loginDialogBean != null && loginDialogBean.dataX != null) {
            xh_wb.loadUrl(loginDialogBean.dataX.url);
        }
    }

    public void show(final LoginDialogBean loginDialogBean) {
        if (loginDialogBean == null) {
            return;
        }
        if (loginDialogBean.dataX == null || loginDialogBean.dataX.state == 0) {
            return;
        }
        // The bean is stored before showing so that initData and onBackPressed can read it.
        this.loginDialogBean = loginDialogBean;
        if (loginDialogBean.dataX.interval == 0) {
            super.show();
        } else if (loginDialogBean.dataX.interval > 0) {
            // Removing pending callbacks first means repeated calls leave only one scheduled show.
            // The delay is in milliseconds: an interval of 5 gives 5*60*1000 = 300000 ms. A
            // negative interval matches neither branch, so nothing is shown.
            SDKManager.getInstance().getMainHandler().removeCallbacks(this);
            SDKManager.getInstance().getMainHandler().postDelayed(this, loginDialogBean.dataX.interval * 60 * 1000);
        }
    }

    @Override
    public void run() {
        // This goes through BaseDialog.show, so the focus and immersive handling still apply.
        super.show();
    }

    @Override
    public void onBackPressed() {
        // A back value of 0 consumes the key and keeps the notice open.
        if(loginDialogBean!=null && loginDialogBean.dataX.back==0){
            return;
        }
        super.onBackPressed();
    }
}
