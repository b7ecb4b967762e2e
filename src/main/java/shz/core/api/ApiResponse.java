package shz.core.api;

/**
 * API响应结果标记
 */
public interface ApiResponse {
}
