/*
 * Declares a Retrofit service with three calls, each returning a Call that yields a WResponse: one
 * form-encoded POST and two GET requests.
 */
package com.zallalio.repartomercadito.api;

import com.zallalio.repartomercadito.models.WResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface MercaditoAPI {
    @FormUrlEncoded
    @POST("mercadito/upload")
    Call<WResponse> uploadFile(@Field("base64") String photo_base64);

    @GET("mercadito/confi")
    Call<WResponse> getConnectionData();

    @GET("versions/mercadito")
    Call<WResponse> getLastVersion();

}
