/*
 * Lazily creates one GsonResponseConverterFactory with a default Gson on the first getFactory call
 * and returns that same instance on later calls.
 */
package app.network;

import app.converter.GsonResponseConverterFactory;
import app.http.Converter;
import com.google.gson.Gson;

public class ConverterFactoryProvider {

    private static Converter.ConverterFactory factory;

    public static Converter.ConverterFactory getFactory() {

        if (factory == null) {
            factory = new GsonResponseConverterFactory(new Gson());
        }
        return factory;
    }

}
