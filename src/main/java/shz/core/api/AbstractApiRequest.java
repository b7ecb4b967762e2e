/*
 * Sends one HTTP API call whose parameters come from the subclass's own fields. The constructor
 * resolves the response type and reads the ApiConfig annotation; execute collects field values
 * into a name-to-value map, lets the init, url and body hooks shape the request, sends it through
 * HttpHelp with the configured method, proxy and timeouts, reads the reply as text and passes it
 * to analysis. Any exception from sending, reading, after or analysis is rethrown wrapped by
 * PRException.of. The three fields here carry ApiIgnore so the default ignoreField keeps them out
 * of the map.
 */
package shz.core.api;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import shz.core.AccessibleCacheHelp;
import shz.core.BeanHelp;
import shz.core.Help;
import shz.core.HttpHelp;
import shz.core.IOHelp;
import shz.core.PRException;
import shz.core.ToMap;
import shz.core.msg.ServerFailureMsg;
import shz.core.tuple.Tuple2;

/**
 * 抽象API请求基类
 * @param <D> 请求数据类型
 * @param <T> 响应结果类
 * @see ApiRequest 可直接实现ApiRequest，手动注入对应参数
 */
public abstract class AbstractApiRequest<D, T extends ApiResponse> implements ApiRequest<D, T> {
    @ApiIgnore
    protected final Class<T> tCls;
    @ApiIgnore
    protected final ApiRequestConfig config;
    @ApiIgnore
    protected final Map<String, String> headers;

    protected AbstractApiRequest() {
        this.tCls = AccessibleCacheHelp.getParameterizedType(getClass(), AbstractApiRequest.class, "T");
        // getConfig is overridable and runs inside this constructor, so an override sees subclass
        // fields still uninitialized.
        this.config = getConfig();
        this.headers = new HashMap<>();
    }

    protected ApiRequestConfig getConfig() {
        Class<?> cls = getClass();
        ApiConfig apiConfig = cls.getAnnotation(ApiConfig.class);
        ServerFailureMsg.requireNon(apiConfig == null, "API请求类:%s缺少ApiConfig注解", cls.getTypeName());
        ApiRequestConfig config = new ApiRequestConfig();
        config.url = apiConfig.url();
        config.method = apiConfig.method();
        config.proxyHost = apiConfig.proxyHost();
        config.proxyPort = apiConfig.proxyPort();
        config.connectTimeoutMills = apiConfig.connectTimeoutMills();
        config.readTimeoutMills = apiConfig.readTimeoutMills();
        return config;
    }

    @Override
    public final T execute(D data) {
        Map<String, Object> dataMap = dataMap();
        init(data, dataMap);
        String url = url(dataMap);
        String body = body(dataMap);
        before(url, body);
        try {
            // Port and timeouts are strings parsed here, so a non-numeric value fails as a
            // NumberFormatException, wrapped like any other; headers is sent as it stands, so it
            // must be filled in init or before.
            String response = read(HttpHelp.requestIs(
                    url, this::sslContext, headers, config.method, body == null ? null : body.getBytes(charset()),
                    config.proxyHost, Integer.parseInt(config.proxyPort), Integer.parseInt(config.connectTimeoutMills), Integer.parseInt(config.readTimeoutMills)
            ));
            after(url, body, response);
            return analysis(response);
        } catch (Exception e) {
            throw PRException.of(e);
        }
    }

    /**
     * For each field: a null value with ApiValue is parsed from the annotation text after
     * apiValue; nameFilter and valueFilter each return a skip flag and the key or value, and a
     * null tuple or true flag drops the field.
     */
    private Map<String, Object> dataMap() {
        List<Field> fields = AccessibleCacheHelp.fields(getClass(), f -> !ignoreField(f));
        if (fields.isEmpty())
            return Collections.emptyMap();
        Map<String, Object> dataMap = ToMap.get(fields.size()).build();
        for (Field field : fields) {
            try {
                String name = field.getName();
                Object obj = field.get(this);
                if (obj == null) {
                    ApiValue apiValue = field.getAnnotation(ApiValue.class);
                    if (apiValue != null) {
                        obj = BeanHelp.parse(apiValue(apiValue.value()), field.getType());
                    }
                }
                Tuple2<Boolean, String> key = nameFilter(name, obj);
                if (key != null && !Help.isTrue(key._1)) {
                    Tuple2<Boolean, Object> value = valueFilter(name, obj);
                    if (value != null && !Help.isTrue(value._1))
                        dataMap.put(key._2, value._2);
                }
            } catch (IllegalAccessException ignored) { }
        }
        // Collections.emptyMap rejects put, so init cannot add entries when no field produced one.
        return dataMap.isEmpty() ? Collections.emptyMap() : dataMap;
    }

    protected boolean ignoreField(Field field) {
        return field.isAnnotationPresent(ApiIgnore.class);
    }

    protected String apiValue(String value) {
        return value;
    }

    protected Tuple2<Boolean, String> nameFilter(String name, Object value) {
        return Tuple2.apply(Boolean.FALSE, name);
    }

    protected Tuple2<Boolean, Object> valueFilter(String name, Object value) {
        // The skip flag equals value == null, so by default null fields are left out.
        return Tuple2.apply(value == null, value);
    }

    protected void init(D data, Map<String, Object> dataMap) { }

    protected String url(Map<String, Object> dataMap) {
        return config.url;
    }

    protected SSLContext sslContext() {
        return null;
    }

    protected String body(Map<String, Object> dataMap) {
        return null;
    }

    protected Charset charset() {
        return StandardCharsets.UTF_8;
    }

    protected void before(String url, String body) { }

    protected String read(InputStream is) {
        return IOHelp.read(IOHelp.getBr(is, charset()));
    }

    protected void after(String url, String body, String response) { }

    protected abstract T analysis(String response);
}
