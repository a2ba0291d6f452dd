/*
 * getServices builds a new Retrofit on each call, but every instance shares the single
 * OkHttpClient and Gson held in static fields. That way the timeouts, the token interceptor and
 * the authenticator apply to all service groups. baseUrl maps each URLs value to its address
 * stored in OfflineData.
 */
package com.zalvitra.KITIL.WebServices.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvitra.KITIL.Data.OfflineData;
import com.zalvitra.KITIL.Interfaces.IMethodServices;
import com.zalvitra.KITIL.KITILApplication;
import com.zalvitra.KITIL.Utils.TokenAuthenticator;
import com.zalvitra.KITIL.helper.JsonDateDeserializer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for one of the app's service groups. The base URL is read from
 * OfflineData on every call, so a changed URL setting takes effect at once.
 */
public class RetrofitInstance {

    /**
     * Each value picks a base URL in baseUrl; DOWNLOAD_FILE reaches the default case.
     */
    public enum URLs {PM_SERVICES, NEW_URL_TRACKING, TRACKING_SERVICES, LISTING_DATA, DOWNLOAD_FILE}

    /**
     * Lenient parsing accepts slightly malformed JSON, and java.sql.Date fields are read through
     * JsonDateDeserializer.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(java.sql.Date.class, new JsonDateDeserializer())
            .setLenient()
            .create();

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                // Every request carries the stored access token; TokenAuthenticator replaces it
                // when the server answers 401.
                Request.Builder builder = chain.request().newBuilder();
                String token = OfflineData.getGUID(KITILApplication.getappContext());
                // A header the request already has takes precedence and is not overwritten; a null
                // or empty token sends no header at all.
                if (token != null && !token.isEmpty() && chain.request().header("Authorization") == null)
                    builder.header("Authorization", "Bearer " + token);
                return chain.proceed(builder.build());
            })
            .authenticator(new TokenAuthenticator())
            .build();

    public static IMethodServices getServices(URLs url) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl(url, KITILApplication.getappContext()))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(IMethodServices.class);
    }

    private static String baseUrl(URLs url, Context context) {
        switch (url) {
            case PM_SERVICES:
                return OfflineData.getPmServiceUrl(context);
            case NEW_URL_TRACKING:
                return OfflineData.getNewTrackingUrl(context);
            case TRACKING_SERVICES:
                return OfflineData.getTrackingServiceUrl(context);
            case LISTING_DATA:
                return OfflineData.getListingDataUrl(context);
            default:
                return OfflineData.getDownloadFileUrl(context);
        }
    }
}
