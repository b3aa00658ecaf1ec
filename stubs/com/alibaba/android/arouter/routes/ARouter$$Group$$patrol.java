// Stand-in for the arouter-compiler output (no annotation processor runs here): the "patrol" group,
// routing /patrol/register to the PatrolRegisterActivity stand-in with two string parameters.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ant.patrol.PatrolRegisterActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$patrol implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // 8 is TypeKind.STRING.ordinal().
        Map<String, Integer> params = new HashMap<String, Integer>() {{
            put("deviceCode", 8);
            put("type", 8);
        }};
        atlas.put("/patrol/register", RouteMeta.build(RouteType.ACTIVITY, PatrolRegisterActivity.class,
                "/patrol/register", "patrol", params, -1, -2147483648));
    }
}
