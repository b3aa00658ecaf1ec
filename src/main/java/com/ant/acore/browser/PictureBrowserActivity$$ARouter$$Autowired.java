package com.ant.acore.browser;

import b.a.a.a.c.a_2;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class PictureBrowserActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = a_2.b().a(SerializationService.class);
    PictureBrowserActivity substitute = (PictureBrowserActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
  }
}
