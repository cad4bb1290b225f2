package com.selviro.havit.http.ret;

import com.selviro.havit.other.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit service of the server at AppConfig's host.
 */
public final class HavitApi {

    public static HavitService create() {
        return new Retrofit.Builder()
                .baseUrl(AppConfig.getHostUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HavitService.class);
    }
}
