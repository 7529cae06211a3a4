// Stand-in for Fast Android Networking's ANRequest (not served by the registry): a GET or POST
// made with OkHttp; listener callbacks arrive on the main thread, as with the library.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final String url;
    protected final String userAgent;
    protected final String jsonBody;

    protected ANRequest(String url, String userAgent, String jsonBody) {
        this.url = url;
        this.userAgent = userAgent;
        this.jsonBody = jsonBody;
    }

    public String getUrl() {
        return url;
    }

    protected Call newCall() {
        Request.Builder builder = new Request.Builder().url(url);
        if (userAgent != null) builder.header("User-Agent", userAgent);
        if (jsonBody != null) {
            builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBody));
        }
        return CLIENT.newCall(builder.build());
    }

    /** The body of a successful response; any other outcome is thrown as an ANError. */
    protected static String bodyOf(Response response) throws ANError {
        String body;
        try {
            body = response.body() != null ? response.body().string() : "";
        } catch (IOException e) {
            throw new ANError(e);
        }
        if (!response.isSuccessful()) {
            throw new ANError(response.code(), body, "responseFromServerError");
        }
        return body;
    }

    protected static JSONObject jsonOf(String body) throws ANError {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            throw new ANError(0, body, "parseError");
        }
    }

    protected String executeForString() throws ANError {
        try (Response response = newCall().execute()) {
            return bodyOf(response);
        } catch (IOException e) {
            throw new ANError(e);
        }
    }

    public void getAsOkHttpResponseAndJSONObject(final OkHttpResponseAndJSONObjectRequestListener listener) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ANError error = new ANError(e);
                MAIN.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, final Response response) {
                try {
                    final JSONObject json = jsonOf(bodyOf(response));
                    MAIN.post(() -> listener.onResponse(response, json));
                } catch (final ANError error) {
                    MAIN.post(() -> listener.onError(error));
                } finally {
                    response.close();
                }
            }
        });
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(Response okHttpResponse, JSONObject response) {
                listener.onResponse(response);
            }

            @Override
            public void onError(ANError anError) {
                listener.onError(anError);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final ANError error = new ANError(e);
                MAIN.post(() -> listener.onError(error));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = bodyOf(response);
                    MAIN.post(() -> listener.onResponse(body));
                } catch (final ANError error) {
                    MAIN.post(() -> listener.onError(error));
                } finally {
                    response.close();
                }
            }
        });
    }
}
