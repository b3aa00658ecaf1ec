// Stand-in for the arouter-compiler output (no annotation processor runs here): fills the
// @Autowired fields of the PatrolRegisterActivity stand-in from its intent extras.
package com.ant.patrol;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PatrolRegisterActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PatrolRegisterActivity substitute = (PatrolRegisterActivity) target;
        substitute.deviceCode = substitute.getIntent().getStringExtra("deviceCode");
        substitute.type = substitute.getIntent().getStringExtra("type");
    }
}
