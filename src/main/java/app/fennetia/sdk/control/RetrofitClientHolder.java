/*
 * Builds one OkHttp client and one Retrofit instance for a base URL, keeping a single cookie
 * persisted in SharedPreferences across requests. Every outgoing request gets a Cookie header from
 * loadCookie, and every Set-Cookie value in a response is stored through saveCookie, so the next
 * request carries it. getRetrofit returns the instance that the request classes pass around.
 */
package app.fennetia.sdk.control;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.experimental.CoroutineCallAdapterFactory;

public class RetrofitClientHolder {
    private Context context;
    private OkHttpClient client;
    private Retrofit retrofit;

    private static String PREF_NAME = "FenneTia_RetrofitSharedPreference";
    private static String COOKIE_KEY = "Cookie";
    /**
     * Applied to both the connect and the read timeout.
     */
    private static int TIMEOUT_SECONDS = 25;  //sec

    private class CookieInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();
            // The header is added on every request, even before any cookie has been saved.
            builder.addHeader("Cookie", loadCookie());
            return chain.proceed(builder.build());
        }
    }

    private class SetCookieInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            if (!response.headers("Set-Cookie").isEmpty()) {
                for(String match: response.headers("Set-Cookie")) {
                    // Keeps only the text before the first space, so "sid=abc; Path=/" is saved as
                    // "sid=abc;". Every header writes the same key, so when a response has several
                    // Set-Cookie headers only the last one survives.
                    saveCookie(match.split(" ")[0]);
                }
            }
            return response;
        }
    }

    public RetrofitClientHolder(Context c, String base) {
        this.context = c;

        // OkHttp Client 를 우리가 만들 수도 있다. 그래서 여기에 인터셉터로 붙인다.
        client = new OkHttpClient.Builder()
                .addInterceptor(new CookieInterceptor())
                .addInterceptor(new SetCookieInterceptor())
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
        // The request interfaces use relative paths, which resolve against base. Retrofit rejects
        // a base URL whose path does not end in "/".
        retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .client(client)
                .baseUrl(base)
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    private void saveCookie(String cookie) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(COOKIE_KEY, cookie);
        // commit writes synchronously and blocks the OkHttp thread running the interceptor until
        // the value is saved.
        prefs.commit();
    }

    private String loadCookie() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String loadedCookie = prefs.getString(COOKIE_KEY, "");
        return  loadedCookie;
    }
}
