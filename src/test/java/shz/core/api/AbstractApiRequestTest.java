/*
 * Runs AbstractApiRequest against a local HttpServer. The server's /echo handler answers with the
 * request method, the body and the X-Token header, joined by spaces. Echo turns its fields into a
 * data map, records that map, builds a form-style body from it and wraps the reply in Text. The
 * tests check which fields are sent, that @ApiValue supplies a value without changing the field,
 * and that a missing @ApiConfig and an HTTP error both end in a PRException.
 */
package shz.core.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import shz.core.IOHelp;
import shz.core.PRException;

class AbstractApiRequestTest {
    static HttpServer server;
    static String base;

    @BeforeAll
    static void start() throws IOException {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", ex -> {
            byte[] out = (ex.getRequestMethod() + " " + new String(IOHelp.read(ex.getRequestBody()), UTF_8)
                    + " " + ex.getRequestHeaders().getFirst("X-Token")).getBytes(UTF_8);
            // The exact length is sent so the client knows where the body ends; close then
            // completes the exchange.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    static class Text implements ApiResponse {
        final String text;

        Text(String text) {
            this.text = text;
        }
    }

    @ApiConfig(url = "/echo", method = "POST")
    static class Echo extends AbstractApiRequest<String, Text> {
        String a = "1";
        /**
         * The annotation supplies 7 for b in the data map. The test expects the integer 7 there
         * while the field itself stays null.
         */
        @ApiValue("7")
        Integer b;
        /**
         * c is never set, and the test expects it to be left out of the data map.
         */
        String c;
        @ApiIgnore
        String secret = "s";
        @ApiIgnore
        Map<String, Object> sent;

        @Override
        protected String url(Map<String, Object> dataMap) {
            // config.url holds the path from @ApiConfig, so this becomes base plus "/echo".
            return base + config.url;
        }

        @Override
        protected String body(Map<String, Object> dataMap) {
            sent = dataMap;
            return "a=" + dataMap.get("a") + "&b=" + dataMap.get("b");
        }

        @Override
        protected Text analysis(String response) {
            return new Text(response);
        }
    }

    @Test
    void executePostsFieldsAndHeaders() {
        Echo echo = new Echo();
        echo.headers.put("X-Token", "tok");
        assertEquals("POST a=1&b=7 tok", echo.execute("d").text);
        // Only a and b are sent: the null field c and both @ApiIgnore fields are absent.
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), echo.sent.keySet());
        assertEquals(7, echo.sent.get("b"));
        assertNull(echo.b);
    }

    static class NoConfig extends AbstractApiRequest<String, Text> {
        @Override
        protected Text analysis(String response) {
            return null;
        }
    }

    @ApiConfig(url = "/missing")
    static class Missing extends Echo {
    }

    @Test
    void missingConfigAndHttpErrorsThrowPRException() {
        // Constructing a request class that has no @ApiConfig must fail immediately.
        assertThrows(PRException.class, NoConfig::new);
        // No context serves /missing, so the server replies 404. The test expects the
        // FileNotFoundException from reading that reply as the cause.
        PRException e = assertThrows(PRException.class, () -> new Missing().execute(null));
        assertInstanceOf(FileNotFoundException.class, e.getCause());
    }
}
