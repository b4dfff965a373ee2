/*
 * Fetches the protocol dialog configuration through BaseViewModel: initDatas builds the channel
 * common parameters and sets the request path, and loadDatas sends the request with this object as
 * its callback. A successful response is posted to Bus as a sticky event, so a receiver registered
 * later still gets it.
 */
package com.xh.libcommon.view;

import com.huawei.ads.StringFog;
import com.xh.libcommon.model.ProtocolConfig;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xutils.BaseViewModel;

import java.util.HashMap;

/**
 * 拉取协议弹窗配置，结果以粘性事件发到 Bus，ProtocolDialog 注册后即可收到。
 */
public class ProtocolConfigViewModel extends BaseViewModel<ProtocolConfig> {
    @Override
    public void onSuccess(ProtocolConfig response) {
        Bus.getDefault().postSticky(response);
    }

    @Override
    public void onError(String response) {
        // An error is only logged and no event is posted, so the sticky store keeps whatever
        // configuration was posted before.
        LogUtil.e(StringFog.decrypt(new byte[]{}, new byte[]{}) + response);
    }

    @Override
    public void initDatas() {
        // The channel common parameters go into a fresh map, which is then handed to addParams for
        // the request.
        HashMap<String, String> params = addChannelCommonParams(new HashMap<String, String>());
        addParams(params);
        setUrlNotHost(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void loadDatas() {
        post(this);
    }
}
