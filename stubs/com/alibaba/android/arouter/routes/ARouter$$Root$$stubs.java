// Stand-in for the arouter-compiler output (no annotation processor runs here): the root that maps
// the stand-in route groups "zxing" and "patrol" to their group classes.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$stubs implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("zxing", ARouter$$Group$$zxing.class);
        routes.put("patrol", ARouter$$Group$$patrol.class);
    }
}
