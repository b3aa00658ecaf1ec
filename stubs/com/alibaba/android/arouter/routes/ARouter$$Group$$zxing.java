// Stand-in for the arouter-compiler output (no annotation processor runs here): the "zxing" group,
// routing /zxing/capture to the CaptureActivity stand-in.
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.ant.zxing.CaptureActivity;

import java.util.Map;

public class ARouter$$Group$$zxing implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        atlas.put("/zxing/capture", RouteMeta.build(RouteType.ACTIVITY, CaptureActivity.class,
                "/zxing/capture", "zxing", null, -1, -2147483648));
    }
}
