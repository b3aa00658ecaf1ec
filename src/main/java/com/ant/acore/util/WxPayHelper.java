/*
 * Builds a WeChat pay request from the order fields, signs it with the merchant key read from the
 * manifest meta-data, and sends it through one shared SDK handle. The callback given to pay is
 * kept until an answer arrives. The answer comes at once when WeChat is missing or refuses the
 * request, or later when WXPayEntryActivity passes WeChat's intent to handleIntent and onResp
 * fires.
 */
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

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Hands an order to WeChat (nonce and signature made here) and the answer, "paySucceed" or
 * "payFail", to the caller's callback. An order WeChat can't take is unpaid; WeChat's answer
 * arrives through WXPayEntryActivity.
 */
public class WxPayHelper implements IWXAPIEventHandler {
    private static WxPayHelper instance;
    private final IWXAPI api;
    private final String appId;
    private final String apiKey;
    private WxPayCallback callback;

    /**
     * Runs once, with the first caller's context; the SDK handle is bound to the application
     * context, so the singleton does not hold an activity.
     */
    private WxPayHelper(Context context) {
        appId = ConfigUtil.getValue(context, "WX_APP_ID");
        apiKey = ConfigUtil.getValue(context, "WX_API_KEY");
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
        api.registerApp(appId);
    }

    public static synchronized WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper(context);
        }
        return instance;
    }

    /**
     * A new call replaces any callback still waiting, so the earlier caller never gets an answer.
     */
    public void pay(String partnerId, String prepayId, String timeStamp, WxPayCallback callback) {
        this.callback = callback;
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.timeStamp = timeStamp;
        // A random UUID without its dashes gives a 32-character nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Field names appear in alphabetical order within the signed string.
        req.sign = sign("appid=" + appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + partnerId + "&prepayid=" + prepayId + "&timestamp=" + timeStamp);
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            answer(false);
        }
    }

    // WeChat's MD5 signature of an app order: the sorted fields with the merchant key of the settings
    private String sign(String fields) {
        try {
            // The key is appended last, and the digest is written as uppercase hex.
            byte[] digest = MessageDigest.getInstance("MD5").digest((fields + "&key=" + apiKey).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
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
        // Only pay responses count: ERR_OK means paid, and any other code means not paid.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            answer(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }

    /**
     * Clears the callback before calling it, so each pay gets at most one answer even if WeChat
     * answers twice.
     */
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
