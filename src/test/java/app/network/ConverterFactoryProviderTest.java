/*
 * Checks that ConverterFactoryProvider returns one shared factory whose response-body converter
 * turns a JSON array into a typed List. It also checks that the converter closes the body, both
 * when parsing succeeds and when it throws. The body helper wraps the JSON in a source whose close
 * sets the closed field, so closing becomes visible to the test.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.http.Converter;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import org.junit.Test;

public class ConverterFactoryProviderTest {

    static class Movie {
        String unmee;
    }

    private boolean closed;

    private ResponseBody body(String json) {
        // A content length of -1 leaves the length unknown. The wrapping source records its close
        // in the shared closed field before passing the call on.
        return ResponseBody.create(MediaType.get("application/json"), -1,
                Okio.buffer(new ForwardingSource(new Buffer().writeUtf8(json)) {
                    @Override
                    public void close() throws java.io.IOException {
                        closed = true;
                        super.close();
                    }
                }));
    }

    @Test
    public void factoryIsSharedAndConvertsGenericListsClosingTheBody() throws Exception {
        Converter.ConverterFactory factory = ConverterFactoryProvider.getFactory();
        assertSame(factory, ConverterFactoryProvider.getFactory());

        // The anonymous TypeToken subclass keeps its generic argument, so the converter is asked
        // for a List of Movie rather than a raw List.
        Converter<ResponseBody, ?> converter =
                factory.responseBodyConverter(new TypeToken<List<Movie>>() {}.getType());
        @SuppressWarnings("unchecked")
        List<Movie> movies = (List<Movie>) converter.convert(body("[{\"unmee\":\"A\"},{\"unmee\":\"B\"}]"));
        assertEquals(2, movies.size());
        assertEquals("B", movies.get(1).unmee);
        assertTrue(closed);

        // Reset the flag so the next check proves that the failing conversion closes its own body.
        closed = false;
        // The JSON is cut off mid-object, so parsing must throw.
        assertThrows(Exception.class, () -> converter.convert(body("[{\"unmee\":")));
        assertTrue(closed);
    }
}
