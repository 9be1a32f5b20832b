/*
 * Builds Retrofit service proxies aimed at a fixed mock server, with full-body logging. Fresh Gson
 * and Retrofit instances are made on each call. A single OkHttp client, created on the first call,
 * is shared along with its interceptors and 240-second timeouts.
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

public class MockClient {
    /**
     * Has no trailing slash, but a bare host parses to the root path, so Retrofit accepts it and
     * service paths resolve from the host root.
     */
    private static final String BASE_SERVER = "https://mock-server.example";
    private static OkHttpClient okHttpClient;

    public static <S> S createService(Class<S> serviceClass) {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // Extends the read timeout of each call to 240 seconds
        Interceptor mockInterceptor = chain -> {
            // Throws AssertionError unless the builder's read timeout below is still 240000
            // milliseconds.
            Assert.assertEquals(240000, chain.readTimeoutMillis());
            Chain newChain = chain.withReadTimeout(240*1000, TimeUnit.MILLISECONDS);
            Assert.assertEquals(240000, newChain.readTimeoutMillis());

            return newChain.proceed(chain.request());

        };

        // BODY level logs full request and response bodies, buffering each body in memory to do
        // so.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Created only on the first call; later calls get the same client.
        if(okHttpClient==null){
            okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(httpLoggingInterceptor).addInterceptor(mockInterceptor)
                    .connectTimeout(240, TimeUnit.SECONDS)
                    .writeTimeout(240,TimeUnit.SECONDS)
                    .readTimeout(240, TimeUnit.SECONDS).build();
        }

        Gson gson = new GsonBuilder()
                .serializeNulls()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_SERVER)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        return retrofit.create(serviceClass);
    }
}
