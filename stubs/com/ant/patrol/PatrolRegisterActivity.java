// Stand-in for the patrol register screen (part of a larger program that is absent): it only holds
// the device code and type it was opened with.
package com.ant.patrol;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/patrol/register")
public class PatrolRegisterActivity extends Activity {

    @Autowired
    String deviceCode;

    @Autowired
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getType() {
        return type;
    }
}
