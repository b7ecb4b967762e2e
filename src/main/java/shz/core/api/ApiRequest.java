package shz.core.api;

/**
 * API请求
 *
 * @param <D> 请求数据类型
 * @param <T> 响应结果类
 */
public interface ApiRequest<D, T extends ApiResponse> {
    T execute(D data);
}
