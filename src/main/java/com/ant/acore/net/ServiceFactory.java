package com.ant.acore.net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services of the app's server; a new base URL takes effect for the services
 * created after it is set.
 */
public class ServiceFactory {
    private static String baseUrl;
    private static ServiceFactory instance;
    private Retrofit retrofit;
    private String retrofitUrl;

    /**
     * This must run before the first create. A new value applies only to services created after
     * it.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static synchronized ServiceFactory getInstance() {
        if (instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }

    public synchronized <T> T create(Class<T> service) {
        // A null base URL throws here. A changed one rebuilds Retrofit, which rejects a base URL
        // that doesn't end in "/".
        if (retrofit == null || !baseUrl.equals(retrofitUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitUrl = baseUrl;
        }
        // Each call gives a new service object bound to the current Retrofit.
        return retrofit.create(service);
    }
}
