/*
 * Copies the "url" string extra from the launch intent into the url field of the target. The
 * target must be a PictureBrowserActivity because it is cast to one. The field becomes null when
 * the extra is absent.
 */
package com.ant.acore.browser;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PictureBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PictureBrowserActivity substitute = (PictureBrowserActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
