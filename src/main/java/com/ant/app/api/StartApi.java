package com.ant.app.api;

import com.ant.acore.entities.ResObject;
import com.ant.app.entities.AdvertEntity;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;

/**
 * What the splash screen asks of the server: whether it answers, and the adverts.
 */
public interface StartApi {
    /**
     * The body is never read; an answer without an error marks the server as reachable.
     */
    @GET("mobile/login.aspx")
    Observable<ResponseBody> check();

    @GET("mobile/adverts.aspx")
    Observable<ResObject<List<AdvertEntity>>> getAdverts();
}
