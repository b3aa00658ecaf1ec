/*
 * Registers the three routes of the browser group into ARouter's atlas, keyed by path; each entry
 * names the target class, its route type and the autowired extras the target reads, with their
 * type codes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ant.acore.browser.PictureBrowserActivity;
import com.ant.acore.browser.WebBrowserActivity;
import com.ant.acore.browser.WebTabFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of group browser with their autowired parameters (0 = boolean, 8 = String).
 */
public class ARouter$$Group$$browser implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/browser/picture", RouteMeta.build(RouteType.ACTIVITY, PictureBrowserActivity.class, "/browser/picture", "browser", new HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
    // Besides the String url, the web page takes two boolean flags, quitConfirm and hideToolbar.
    atlas.put("/browser/web", RouteMeta.build(RouteType.ACTIVITY, WebBrowserActivity.class, "/browser/web", "browser", new HashMap<String, Integer>(){{put("quitConfirm", 0); put("hideToolbar", 0); put("url", 8); }}, -1, -2147483648));
    // Registered as FRAGMENT, so navigating to this path gives a fragment instance instead of
    // starting an activity.
    atlas.put("/browser/webTab", RouteMeta.build(RouteType.FRAGMENT, WebTabFragment.class, "/browser/webTab", "browser", new HashMap<String, Integer>(){{put("url", 8); }}, -1, -2147483648));
  }
}
