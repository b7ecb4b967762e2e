package shz.core.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API请求配置,数值项以字符串给出(便于子类解析占位符)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiConfig {
    /**
     * 请求地址
     */
    String url();

    /**
     * 请求方法
     */
    String method() default "GET";

    /**
     * 代理主机,为空则不使用代理
     */
    String proxyHost() default "";

    /**
     * 代理端口,不大于0则不使用代理
     */
    String proxyPort() default "0";

    /**
     * 连接超时(毫秒)
     */
    String connectTimeoutMills() default "5000";

    /**
     * 读取超时(毫秒)
     */
    String readTimeoutMills() default "10000";
}
