package com.ant.app;

import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.Consts;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part for ARouter under Robolectric, before App.onCreate calls ARouter.init: ARouter
 * finds its route classes by scanning the APK's dex, which is not here, so its cache of route
 * class names is filled from the classpath; and its statics, which live across tests, are reset
 * (so is FileProvider's cache of roots).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            // Both classes keep a static hasInit. Left true from an earlier test, it would make
            // init skip loading.
            for (String name : new String[] {"com.alibaba.android.arouter.launcher.ARouter",
                    "com.alibaba.android.arouter.launcher._ARouter"}) {
                Field hasInit = Class.forName(name).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
            // Warehouse holds the loaded routes statically; clearing it makes each test's init
            // load them again.
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            // FileProvider caches each authority's roots, which hold the previous test's temp dirs
            Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            Set<String> routes = new HashSet<>();
            String dir = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/');
            Enumeration<URL> urls = ARouter.class.getClassLoader().getResources(dir);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // Only directories on disk are listed; a jar on the classpath adds nothing.
                File[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).listFiles() : null;
                for (File f : files == null ? new File[0] : files) {
                    // Each class file in the route package becomes a full class name, for example
                    // ARouter$$Root$$stubs.class becomes
                    // com.alibaba.android.arouter.routes.ARouter$$Root$$stubs.
                    routes.add(Consts.ROUTE_ROOT_PAKCAGE + "." + f.getName().replace(".class", ""));
                }
            }
            // The cache is stored with this build's version name and code, so it counts as
            // matching this build.
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, routes)
                    .putString(Consts.LAST_VERSION_NAME, pi.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, pi.versionCode)
                    .commit();
        } catch (Exception e) {
            // Any reflection failure fails app creation, so a library change shows up at once.
            throw new RuntimeException(e);
        }
        // This must run last, because App.onCreate calls ARouter.init, which reads the cache
        // filled above.
        super.onCreate();
    }
}
