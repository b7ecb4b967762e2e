/*
 * Holds API request settings as public fields, keeping even numeric ones such as the port and
 * timeouts as text.
 */
package shz.core.api;

/**
 * API请求配置
 *
 * @see ApiConfig
 */
public class ApiRequestConfig {
    public String url;
    public String method;
    public String proxyHost;
    public String proxyPort;
    public String connectTimeoutMills;
    public String readTimeoutMills;
}
