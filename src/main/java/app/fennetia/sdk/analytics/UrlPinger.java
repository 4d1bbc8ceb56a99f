/*
 * Sends a fire-and-forget GET to a URL built by UrlBuilder. sendRequest starts a fresh AsyncTask
 * on each call; its background method creates an OkHttpClient, runs the call synchronously off the
 * main thread and closes the response without reading it. Network failures are only printed, and
 * nothing is reported back to the caller.
 */
package app.fennetia.sdk.analytics;

import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UrlPinger {
    String url;

    public UrlPinger(String url) {
        this.url = url;
    }

    public void sendRequest() {
        // A new task per call, because an AsyncTask instance can be executed only once; AsyncTask
        // expects execute to be called from the main thread.
        new PingTask().execute(this.url);
    }

    // Sends a GET request in the background and ignores the response
    private class PingTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... urls) {
            return ping(urls);
        }

        protected Void ping(String... url) {
            String u = url[0];

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder().url(u).build();

            Call call = client.newCall(request);

            try {
                // Closing the response releases its connection; neither status nor body is
                // checked, so an error status is treated the same as success.
                call.execute().close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
