/*
 * Fills the browser activity's fields from its launch intent: mUrl from the "url" string extra,
 * and the two flags from boolean extras with the same names.
 */
package com.ant.acore.browser;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class WebBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebBrowserActivity substitute = (WebBrowserActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    // The current field value is the default, so a missing extra leaves quitConfirm and
    // hideToolbar as they were, which is false unless they were set earlier.
    substitute.quitConfirm = substitute.getIntent().getBooleanExtra("quitConfirm", substitute.quitConfirm);
    substitute.hideToolbar = substitute.getIntent().getBooleanExtra("hideToolbar", substitute.hideToolbar);
  }
}
