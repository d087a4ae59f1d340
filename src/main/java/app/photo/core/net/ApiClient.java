/*
 * Builds the Retrofit service for the backend on first use and caches it along with the base URL
 * it was built for. Each getApi call compares the current Constants.getBaseUrl() with that URL and
 * builds a fresh client and service when they differ. The token is not part of the cached state:
 * the interceptor reads it from AppPreferences on every request, so signing in or out takes effect
 * without a rebuild.
 */
package app.photo.core.net;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.utils.AppPreferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Hands out the Retrofit service of the backend at Constants.getBaseUrl(), built again when that
 * setting changes. Every request carries the signed-in token in the "token" header.
 */
public class ApiClient {

    /**
     * api and apiUrl are written together under the class lock; apiUrl is the base URL that api
     * was built against.
     */
    private static Api api;
    private static String apiUrl;

    public static synchronized Api getApi() {
        String url = Constants.getBaseUrl();
        // When the base URL setting changes, url no longer equals apiUrl and the next call
        // rebuilds. A caller still holding the older Api keeps sending to the old URL.
        if (api == null || !url.equals(apiUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            String token = AppPreferences.getInstance().getString(Constants.TOKEN, "");
                            Request request = chain.request().newBuilder()
                                    .header("token", token == null ? "" : token).build();
                            return chain.proceed(request);
                        }
                    }).build();
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(Retrofit2ConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            apiUrl = url;
        }
        return api;
    }
}
