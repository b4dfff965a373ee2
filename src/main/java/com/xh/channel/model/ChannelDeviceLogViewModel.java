/*
 * Reports device and app details to the channel server and republishes the reply on the event bus.
 * initDatas collects the package name, screen width and height, phone brand, model and OS release
 * into a string map. It then merges in the channel common parameters and sets the request path.
 * loadDatas hands this view model to post, and the reply arrives in onSuccess or onError, which do
 * nothing beyond the bus post and logging.
 */
package com.xh.channel.model;

import com.xh.channel.StringFog;
import com.xh.channel.bean.BaseBean;
import com.xh.channel.constants.ChannelBusAction;
import com.xh.channel.constants.SDKConstants;
import com.xh.libcommon.tools.AppUtils;
import com.xh.libcommon.tools.DeviceUtil;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.PixUtils;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xutils.BaseViewModel;

import java.util.HashMap;

public class ChannelDeviceLogViewModel extends BaseViewModel<BaseBean> {
    @Override
    public void onSuccess(BaseBean response) {
        // The reply is tagged as a device-log action and posted sticky before its code is checked,
        // so bus subscribers receive failed replies as well as successful ones; a non-success code
        // is only logged in addition.
        response.setChannelBusAction(ChannelBusAction.CHANNEL_DEVICELOG);
        Bus.getDefault().postSticky(response);
        if (response.getCode()!=SDKConstants.Codes.success) {
            LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{})+response);
        }

    }

    @Override
    public void onError(String response) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{},
                new byte[]{})+response);
    }

    @Override
    public void initDatas() {
        HashMap<String, String> params = new HashMap<>();
        // Prefixing with "" turns each value into a string, so a null result is sent as the text
        // "null" rather than leaving the entry empty.
        params.put(StringFog.decrypt(new byte[]{},
                new byte[]{}), ""+ AppUtils.getAppPackageName());
        params.put(StringFog.decrypt(new byte[]{},
                new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}), ""+ PixUtils.getScreenWidth());
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                ""+ PixUtils.getScreenHeight());
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                ""+ DeviceUtil.getPhoneBrand());
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                ""+ DeviceUtil.getPhoneModel());
        params.put(StringFog.decrypt(new byte[]{}, new byte[]{}),
                ""+ DeviceUtil.getVersionRelease());
        params = addChannelCommonParams(params);
        addParams(params);
        setUrlNotHost(StringFog.decrypt(new byte[]{}, new byte[]{}));

    }

    @Override
    public void loadDatas() {
        post(this);
    }
}
