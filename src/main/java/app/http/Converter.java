package app.http;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Turns a value of type F into a T; a ConverterFactory hands out the converter for a type.
 */
public interface Converter<F, T> {

    T convert(F value) throws IOException;

    abstract class ConverterFactory {

        /**
         * Returns null for a type this factory does not handle.
         */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type) {
            return null;
        }
    }
}
