/*
 * ARouter injector for WebTabFragment: inject copies the "url" string from the fragment's
 * arguments bundle into its url field. That field stays unset until this runs, and a fragment
 * without arguments makes getArguments() return null.
 */
package com.ant.acore.browser;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class WebTabFragment$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    WebTabFragment substitute = (WebTabFragment)target;
    substitute.url = substitute.getArguments().getString("url");
  }
}
