/*
 * Supplies a response converter for any requested Java type. It looks up Gson's adapter for that
 * type and wraps it in a GsonResponseBodyConverter that shares the same Gson instance.
 */
package app.converter;

import app.http.Converter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public final class GsonResponseConverterFactory extends Converter.ConverterFactory {
    private final Gson gson;

    public GsonResponseConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }
}
