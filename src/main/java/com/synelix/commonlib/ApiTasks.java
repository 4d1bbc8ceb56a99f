/*
 * Wraps the backend calls as small task classes, each of which builds a Volley JSON request and
 * adds it to the shared VolleyManager queue, so sending and callbacks happen asynchronously. A
 * caller builds a task with a callback, then calls its one send method, and the response listener
 * forwards the parsed JSON object to that callback. Failure handling differs. The IAA and config
 * tasks report an error by calling the callback with null, while the register task and the action
 * logger only log it. Every call passes the application context, so the shared queue is built from
 * it.
 */
package com.synelix.commonlib;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ApiTasks {

    // Register HTTP POST task.
    public static class RegisterTask{
        private final String endpointUrl = "https://gateway.example/prod/client/register";

        // Receives the JSON response.
        public RegisterCallback callback = null;
        public RegisterTask(RegisterCallback _callback) {
            callback = _callback;
        }

        public interface RegisterCallback {
            void onResponse(JSONObject json);
        }

        /**
         * jsonObject becomes the POST body; the method returns as soon as the request is queued.
         */
        public void register(Context context, JSONObject jsonObject){

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest (Request.Method.POST, endpointUrl, jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // This branch runs when no callback is set, not when the
                                    // response is null; a received response is then dropped.
                                    if(callback != null) {
                                        callback.onResponse(response);
                                    } else {
                                        Log.e("CommonLib", "Register: null JSON response.");
                                    }
                                }
                            },
                            new Response.ErrorListener(){
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Failures only log here and never reach the callback, so a
                                    // caller waiting on it gets no signal.
                                    Log.e("TAG", error.getMessage(), error);
                                }
                            });

            // Volley sends the request on its own threads and delivers the listeners' results
            // later.
            VolleyManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }
    }

    // Fetch IAA info HTTP POST task.
    public static class GetIaaInfoTask{
        private final String endpointUrl = "https://gateway.example/prod/client/getiaa";

        // Receives the JSON response.
        public GetIaaInfoCallback callback = null;
        public GetIaaInfoTask(GetIaaInfoCallback _callback) {
            callback = _callback;
        }

        public interface GetIaaInfoCallback {
            void onResponse(JSONObject json);
        }

        public void fetchIaaInfo(Context context, JSONObject jsonObject){

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest (Request.Method.POST, endpointUrl, jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if(callback != null) {
                                        callback.onResponse(response);
                                    } else {
                                        Log.e("CommonLib", "GetIaaInfoTask: null JSON response.");
                                    }
                                }
                            },
                            new Response.ErrorListener(){
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("TAG", error.getMessage(), error);
                                    // Null stands for failure, so a callback must null-check its
                                    // json argument; both network errors and HTTP error statuses
                                    // end up here.
                                    if(callback != null) callback.onResponse(null);
                                }
                            });

            VolleyManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }

    }

    // Fetch IAA by id HTTP GET task.
    public static class GetIaaWithIdTask{
        private final String endpointUrl = "https://gateway.example/prod/client/getiaa/";

        // Receives the JSON response.
        public GetIaaWithIdCallback callback = null;
        public GetIaaWithIdTask(GetIaaWithIdCallback _callback) {
            callback = _callback;
        }

        public interface GetIaaWithIdCallback {
            void onResponse(JSONObject json);
        }

        /**
         * Builds a GET URL from the campaign id plus the device's ANDROID_ID and package name as
         * query parameters. For example, campaign 42 gives endpointUrl + "42?uuid=" + id +
         * "&appId=" + package. The values are appended as they are, with no encoding.
         */
        public void fetchIaaById(Context context, int campaignId){

            String uuid = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            String appId = context.getPackageName();

            String url = endpointUrl + campaignId
                    + "?uuid=" + uuid
                    + "&appId=" + appId;

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest (url,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if(callback != null) {
                                        callback.onResponse(response);
                                    } else {
                                        Log.e("CommonLib", "GetIAAWithIdTask: null JSON response.");
                                    }
                                }
                            },
                            new Response.ErrorListener(){
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("TAG", error.getMessage(), error);
                                    // Same null-on-failure rule as the other fetch tasks.
                                    if(callback != null) callback.onResponse(null);
                                }
                            });

            VolleyManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }
    }

    // Get config HTTP POST task.
    public static class GetConfigTask{
        private final String endpointUrl = "https://gateway.example/prod/client/getconfig";

        // Receives the JSON response.
        public GetConfigCallback callback = null;
        public GetConfigTask(GetConfigCallback _callback) {
            callback = _callback;
        }

        public interface GetConfigCallback {
            void onResponse(JSONObject json);
        }

        /**
         * Same flow as fetchIaaInfo: POST the given body, then pass the response or null to the
         * callback.
         */
        public void fetchConfig(Context context, JSONObject jsonObject){

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest (Request.Method.POST, endpointUrl, jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if(callback != null) {
                                        callback.onResponse(response);
                                    } else {
                                        Log.e("CommonLib", "GetConfig: null JSON response.");
                                    }
                                }
                            },
                            new Response.ErrorListener(){
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("TAG", error.getMessage(), error);
                                    // The callback receives null on any failure.
                                    if(callback != null) callback.onResponse(null);
                                }
                            });

            VolleyManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }
    }

    /**
     * Fire-and-forget: it has no callback, the reply body is ignored, and errors are only logged.
     */
    public static class ActionLogger{
        private final String endpointUrl = "https://gateway.example/prod/iaastatistics/actionlog";

        public ActionLogger() {
        }

        public void sendActionLog(Context context, JSONObject jsonObject){

            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest (Request.Method.POST, endpointUrl, jsonObject,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                }
                            },
                            new Response.ErrorListener(){
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.e("TAG", error.getMessage(), error);
                                }
                            });

            VolleyManager.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        }

    }

}
