package com.ant.acore.util;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Hands an order to WeChat and the answer, "paySucceed" or "payFail", to the caller's callback.
 * An order WeChat can't take is unpaid; WeChat's answer arrives through WXPayEntryActivity.
 */
public class WxPayHelper implements IWXAPIEventHandler {
    private static WxPayHelper instance;
    private final IWXAPI api;
    private final String appId;
    private WxPayCallback callback;

    private WxPayHelper(Context context) {
        appId = ConfigUtil.getValue(context, "WX_APP_ID");
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    public static synchronized WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper(context);
        }
        return instance;
    }

    public void pay(String partnerId, String prepayId, String timeStamp, WxPayCallback callback) {
        this.callback = callback;
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.timeStamp = timeStamp;
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            answer(false);
        }
    }

    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            answer(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }

    private void answer(boolean paid) {
        if (callback != null) {
            WxPayCallback pending = callback;
            callback = null;
            pending.onResult(paid ? "paySucceed" : "payFail");
        }
    }

    public interface WxPayCallback {
        void onResult(String result);
    }
}
