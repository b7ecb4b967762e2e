/*
 * Opens a connection to a URL, directly or through an HTTP proxy, with an optional caller-chosen
 * SSL context for HTTPS. It then sets the method, timeouts and headers, writes the body if there
 * is one, and returns the response stream. The caller is left to close that stream.
 */
package shz.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;
import java.util.function.Supplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpHelp {
    private HttpHelp() {
        throw new IllegalStateException();
    }

    /**
     * 发送HTTP请求
     *
     * @param sslContext https时使用,返回null则为默认
     * @param body       请求体,null为无
     * @param proxyHost  代理主机,为空或端口不大于0时不使用代理
     * @return 响应流
     */
    public static InputStream requestIs(String url, Supplier<SSLContext> sslContext, Map<String, String> headers, String method, byte[] body,
                                        String proxyHost, int proxyPort, int connectTimeout, int readTimeout) throws IOException {
        URL u = new URL(url);
        // The proxy is used only when the host holds non-whitespace text and the port is positive;
        // for example, host "proxy" with port 0 connects directly.
        HttpURLConnection conn = (HttpURLConnection) (NullHelp.nonBlank(proxyHost) && proxyPort > 0
                ? u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)))
                : u.openConnection());
        if (conn instanceof HttpsURLConnection) {
            // The supplier is called only for HTTPS, so it must be non-null then; a null context
            // keeps the default socket factory.
            SSLContext context = sslContext.get();
            if (context != null) ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
        }
        conn.setRequestMethod(method);
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        // headers must be non-null; setRequestProperty replaces any earlier value set for the same
        // key.
        headers.forEach(conn::setRequestProperty);
        // Output is enabled only when there is a body, and try-with-resources closes the request
        // stream before the response is read.
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body);
            }
        }
        // getInputStream sends the request if it has not been sent yet, and throws IOException for
        // error statuses such as 404.
        return conn.getInputStream();
    }
}
