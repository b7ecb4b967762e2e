package shz.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class ServiceHelpersTest {
    static String get(String url, String proxyHost, int proxyPort) throws IOException {
        return new String(IOHelp.read(HttpHelp.requestIs(url, () -> null, Collections.<String, String>emptyMap(), "GET", null, proxyHost, proxyPort, 1000, 1000)));
    }

    @Test
    void requestUsesProxyOnlyWithHostAndPort() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] out = ex.getRequestURI().toString().getBytes();
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        try {
            int port = server.getAddress().getPort();
            String url = "http://127.0.0.1:" + port + "/p";
            // 经代理时请求行为完整URL
            assertEquals(url, get(url, "127.0.0.1", port));
            assertEquals("/p", get(url, "127.0.0.1", 0));
            assertEquals("/p", get(url, " ", port));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void md5AndPrimes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Coder.md5("abc".getBytes()));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Coder.md5(new byte[0]));
        for (int n : new int[]{Integer.MIN_VALUE, -7, 0, 1, 4, 9, 25, 91, 2147483646}) assertFalse(MathHelp.isPrime(n), "" + n);
        for (int n : new int[]{2, 3, 5, 97, 7919, 2147483647}) assertTrue(MathHelp.isPrime(n), "" + n);
    }

    static class Base {
        String name = "base";
        int n = 1;
    }

    static class Child extends Base {
        static String STATIC = "s";
        String name = "child";
        Object none;
    }

    @Test
    void fieldValueMap() {
        Map<String, String> expected = new HashMap<>();
        expected.put("name", "child");
        expected.put("n", "1");
        expected.put("none", "null");
        Map<String, String> map = PropHelp.fieldValueMap(new Child());
        assertEquals(expected, map);
        map.remove("name");
        assertEquals(expected, PropHelp.fieldValueMap(new Child()));
        for (Object o : new Object[]{null, "s", 1, LocalDate.now(), Arrays.asList(1), new int[]{1}, Collections.singletonMap(1, 2)})
            assertTrue(PropHelp.fieldValueMap(o).isEmpty(), String.valueOf(o));
    }

    @Test
    void serializer() {
        Map<String, Integer> map = new HashMap<>();
        map.put("a", 1);
        assertEquals(map, Serializer.deserialize(Serializer.serialize(map)));
        assertThrows(PRException.class, () -> Serializer.deserialize(new byte[]{1, 2, 3}));
        assertThrows(PRException.class, () -> Serializer.serialize(new Object()));
    }
}
