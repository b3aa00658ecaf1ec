package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Route root of the acore module, in the form arouter-compiler writes it.
 */
public class ARouter$$Root$$acore implements IRouteRoot {
  /**
   * Only the group class is registered here; its routes load when a "browser" path is first used.
   */
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("browser", ARouter$$Group$$browser.class);
  }
}
