/*
 * Fetches the server list with a GET whose whole target comes from FenneTiaPrefs.getServerListUrl.
 * startCallback fires synchronously before the URL is read. A 2xx body goes to
 * activity.onServerListResult, and finishCallback runs from RetryCallback's onSuccess. Unlike the
 * other requests it needs a MainPageV4Activity, not any Activity, because the result method lives
 * there.
 */
package app.fennetia.sdk.control;

import app.fennetia.sdk.AppUtils;
import app.fennetia.sdk.FenneTiaPrefs;
import app.fennetia.sdk.MainPageV4Activity;
import app.fennetia.sdk.result.GetServerListResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Loads the server list from a URL stored in FenneTiaPrefs and passes the result to
 * MainPageV4Activity.
 */
public class ServerListRequest {
    private static final String className = "app.fennetia.sdk.b.q";
    static String getClassName() {
        return className;
    }

    private interface ServerListApi {
        @GET
        Call<GetServerListResult> fetchServerList(@Url String url);
    }

    public static void requestServerList(final MainPageV4Activity activity
            , Retrofit retrofit
            , RequestCallback startCallback
            , final RequestCallback finishCallback
    ) {
        if(startCallback != null) {
            startCallback.onComplete();
        }

        // Read once, here; a prefs change after this point does not affect this call.
        final String finalUrl = FenneTiaPrefs.getServerListUrl(activity);

        Call<GetServerListResult> call = retrofit.create(ServerListApi.class).fetchServerList(finalUrl);
        call.enqueue(new RetryCallback<GetServerListResult>(activity, call)
        {
            @Override
            public void onResponse(Call<GetServerListResult> call, Response<GetServerListResult> response)
            {
                try {
                    if(response.isSuccessful()) {
                        GetServerListResult result = response.body();
                        // Runs only for 2xx responses; any other status gives the activity no
                        // callback.
                        activity.onServerListResult(result);
                    }
                }
                catch(IllegalStateException e) {
                    AppUtils.logException(new Exception(className + " start. " + e.getMessage()));
                }
                super.onResponse(call, response);
            }

            @Override
            public void onSuccess() {
                if(finishCallback != null) {
                    finishCallback.onComplete();
                }
                super.onSuccess();
            }
        });
    }
}
