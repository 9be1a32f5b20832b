/*
 * Builds Retrofit service proxies for any API interface, sending calls to a base URL that can be
 * overridden by a system property. Each createService call makes fresh Gson and Retrofit
 * instances. All calls share one OkHttp client, created lazily, which holds header logging, a
 * read-timeout interceptor and 240-second timeouts.
 */
package com.telletra.dki.webservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.junit.Assert;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseApiClient {

    /**
     * Service paths without a leading slash are appended after this base's trailing slash. The
     * system property "dki.base.url" overrides it (e.g. a local server stand-in).
     */
    private static String BASE_HOST_NAME = System.getProperty("dki.base.url", "https://mobile.acme.example/");

    private static OkHttpClient okHttpClient;

    public static <S> S createService(Class<S> serviceClass) {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Extends the read timeout of each call to 240 seconds
        Interceptor mockInterceptor = chain -> {
            // Throws AssertionError unless the chain already carries the client's 240-second read
            // timeout, which is set in the builder below.
            Assert.assertEquals(240000, chain.readTimeoutMillis());
            Chain newChain = chain.withReadTimeout(240*1000, TimeUnit.MILLISECONDS);
            Assert.assertEquals(240000, newChain.readTimeoutMillis());

            return newChain.proceed(chain.request());

        };

        // HEADERS level logs request and response lines with their headers, but not their bodies.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        // Built only while null, so every later call reuses the first client and its interceptors.
        if(okHttpClient==null){
            okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(httpLoggingInterceptor).addInterceptor(mockInterceptor)
                    .connectTimeout(240, TimeUnit.SECONDS)
                    .writeTimeout(240,TimeUnit.SECONDS)
                    .readTimeout(240, TimeUnit.SECONDS).build();
        }

        // serializeNulls makes null fields in request bodies go out as JSON null instead of being
        // dropped.
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_HOST_NAME)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        return retrofit.create(serviceClass);
    }
}
