/*
 * Retrofit calls for the version check and for the update download.
 */
package com.ant.acore.api;

import com.ant.acore.entities.ResVersion;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The server's version answer and the APK download.
 */
public interface UpdateApi {
    @GET("mobile/version.aspx")
    Observable<ResVersion> getVersion();

    /**
     * The full address replaces the base URL, and the body is streamed instead of being held in
     * memory.
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
