// Stand-in for the QR scanner screen (part of a larger program that is absent; the camera is a
// device): it hands back the text a test puts in nextResult, or cancels when there is none.
package com.ant.zxing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/zxing/capture")
public class CaptureActivity extends Activity {

    /** Text the next scan returns; null means the scan is cancelled. Set by tests. */
    public static String nextResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = nextResult;
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", result));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
