package com.jxzzhy.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.ant.acore.util.WxPayHelper;

/**
 * Where WeChat answers a payment of this app (it looks for <package>.wxapi.WXPayEntryActivity).
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the helper if none exists yet. Finishing at once leaves no screen behind.
        WxPayHelper.getInstance(this).handleIntent(getIntent());
        finish();
    }
}
