package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for EasyHttp's request (com.hjq EasyHttp, not served): sends the fields of an
 * IRequestApi to its path on EasyConfig's server through okhttp3, reads the JSON reply with gson
 * into the type the listener's HttpCallback names, and hands it on on the main thread. A reply
 * whose HTTP status is not a success reaches onFail with the reply's "message".
 */
public abstract class HttpRequest<T extends HttpRequest<?>> {

    /** A Void payload (a reply with nothing to read) is read as null. */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Void.class, (JsonDeserializer<Void>) (json, type, context) -> null)
            .create();

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;

    HttpRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    @SuppressWarnings("unchecked")
    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /** The request for this method, to the URL with the given parameters. */
    abstract Request.Builder createRequest(String url, Map<String, String> params);

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void request(OnHttpListener<?> listener) {
        EasyConfig config = EasyConfig.getInstance();
        Map<String, String> params = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(mRequestApi).getAsJsonObject().entrySet()) {
            if (field.getValue().isJsonPrimitive()) {
                params.put(field.getKey(), field.getValue().getAsString());
            }
        }
        Request request = createRequest(config.getServer() + mRequestApi.getApi(), params)
                .headers(Headers.of(config.getHeaders()))
                .build();
        Type type = replyType(listener.getClass());
        OnHttpListener callback = listener;
        config.getClient().newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                post(mLifecycleOwner, () -> callback.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body.string();
                    if (!response.isSuccessful()) {
                        throw new IOException(errorMessage(text, response));
                    }
                    Object result = GSON.fromJson(text, type);
                    post(mLifecycleOwner, () -> callback.onSucceed(result, false));
                } catch (Exception e) {
                    post(mLifecycleOwner, () -> callback.onFail(e));
                }
            }
        });
    }

    /** The type argument of the HttpCallback (or OnHttpListener) that the listener's class extends. */
    private static Type replyType(Class<?> listenerClass) {
        for (Class<?> c = listenerClass; c != null; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>(Arrays.asList(c.getGenericInterfaces()));
            supers.add(c.getGenericSuperclass());
            for (Type s : supers) {
                if (s instanceof ParameterizedType) {
                    Type raw = ((ParameterizedType) s).getRawType();
                    if (raw == HttpCallback.class || raw == OnHttpListener.class) {
                        return ((ParameterizedType) s).getActualTypeArguments()[0];
                    }
                }
            }
        }
        return Object.class;
    }

    private static String errorMessage(String text, Response response) {
        try {
            JsonObject reply = GSON.fromJson(text, JsonObject.class);
            return reply.get("message").getAsString();
        } catch (RuntimeException e) {
            return response.code() + " " + response.message();
        }
    }

    /** Runs the action on the main thread unless the owner has been destroyed by then. */
    static void post(LifecycleOwner lifecycleOwner, Runnable action) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (lifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                action.run();
            }
        });
    }
}
