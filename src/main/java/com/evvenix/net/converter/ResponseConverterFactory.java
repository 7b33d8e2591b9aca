/*
 * Turns each HTTP answer body into the type its Retrofit method declares. It first updates the
 * signing clock from the envelope's server_time, then rejects any envelope whose code is not 200.
 */
package com.evvenix.net.converter;

import com.evvenix.net.exception.ApiException;
import com.evvenix.net.sign.SignTimeSync;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads the server's envelope (code, message, server_time, data). Code 200 is parsed into the
 * declared type; any other code is thrown as an ApiException carrying the server's message.
 */
public class ResponseConverterFactory extends Converter.Factory {
    private final Gson gson;

    private ResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static ResponseConverterFactory create(Gson gson) {
        return new ResponseConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                String body;
                try {
                    // A body can be read only once; closing it in finally releases it even when
                    // the read fails.
                    body = value.string();
                } finally {
                    value.close();
                }
                // A body that is not a JSON object throws here, before the code is checked.
                JsonObject envelope = new JsonParser().parse(body).getAsJsonObject();
                JsonElement time = envelope.get("server_time");
                // The clock is synced before the code check, so error answers also update it.
                if (time != null && !time.isJsonNull()) {
                    SignTimeSync.sync(time.getAsLong());
                }
                JsonElement code = envelope.get("code");
                // A missing or null code counts as -1 and is thrown as an ApiException.
                int c = code == null || code.isJsonNull() ? -1 : code.getAsInt();
                if (c != 200) {
                    JsonElement message = envelope.get("message");
                    throw new ApiException(c, message == null || message.isJsonNull() ? "" : message.getAsString());
                }
                // The whole envelope is parsed into the declared type, not only its data, so that
                // type must match the envelope's shape, as Result<T> does.
                return gson.fromJson(envelope, type);
            }
        };
    }
}
