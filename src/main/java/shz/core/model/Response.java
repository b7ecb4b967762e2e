/*
 * Immutable result envelope holding a status code, a message and a typed payload. The ok and fail
 * factories build success or failure responses, and the of methods copy an existing response's
 * code and message while replacing or mapping its payload. When no message and no payload are
 * given, the factories hand back one shared instance (SUCCESS or SERVER_ERROR) instead of
 * allocating a new one. Whether a response counts as successful depends on its code alone.
 */
package shz.core.model;

import java.io.Serializable;
import java.util.function.Function;

import shz.core.msg.FailureMsg;
import shz.core.msg.ServerFailure;
import shz.core.msg.Success;
import shz.core.msg.SuccessMsg;

/**
 * 响应数据模型
 */
public class Response<T> implements Serializable {
	private static final long serialVersionUID = 4985263968380752221L;

	private final int code;
	private final String msg;
	private final T payload;

	public Response(int code, String msg, T payload) {
		this.code = code;
		this.msg = msg;
		this.payload = payload;
	}

	public Response(int code, String msg) {
		this(code, msg, null);
	}

	/**
	 * With no arguments the code and message come from Success.OK and there is no payload.
	 */
	public Response() {
		this(Success.OK.code(), Success.OK.msg(), null);
	}

	/**
	 * True only when code equals the Success.OK code; msg and payload play no part in the check.
	 */
	public boolean isOk() {
		return code == Success.OK.code();
	}

	/*构建*/

	protected static final Response<?> SUCCESS = new Response<>();
	/**
	 * A non-null message supplies only the text, and the code is still Success.OK's. With neither
	 * message nor payload, the shared SUCCESS object is returned. Its unchecked cast holds because
	 * its payload is null.
	 */
	public static <T> Response<T> ok(SuccessMsg message, T payload) {
		if (message != null)
			return new Response<>(Success.OK.code(), message.msg(), payload);
		return payload == null ? (Response<T>) SUCCESS : new Response<>(Success.OK.code(), Success.OK.msg(), payload);
	}
	public static <T> Response<T> ok(SuccessMsg message) {
		return ok(message, null);
	}
	public static <T> Response<T> ok(T payload) {
		return ok(null, payload);
	}
	public static <T> Response<T> ok() {
		return ok(null, null);
	}

	protected static final Response<?> SERVER_ERROR = new Response<>(ServerFailure.INTERNAL_ERROR.code(), ServerFailure.INTERNAL_ERROR.msg(), null);
	/**
	 * Unlike ok, a non-null message supplies both the code and the text. Without one, the
	 * INTERNAL_ERROR code and text are used. If the payload is null too, the shared SERVER_ERROR
	 * object is returned.
	 */
	public static <T> Response<T> fail(FailureMsg message, T payload) {
		if (message != null)
			return new Response<>(message.code(), message.msg(), payload);
		return payload == null ? (Response<T>) SERVER_ERROR : new Response<>(ServerFailure.INTERNAL_ERROR.code(), ServerFailure.INTERNAL_ERROR.msg(), payload);
	}
	public static <T> Response<T> fail(FailureMsg message) {
		return fail(message, null);
	}
	public static <T> Response<T> fail(T payload) {
		return fail(null, payload);
	}
	public static <T> Response<T> fail() {
		return fail(null, null);
	}

	/**转换*/
	public static <T> Response<T> of(Response<?> response, T payload) {
		// Keeps the source's code and msg but drops its payload for the given one. A null source
		// yields fail(), the shared INTERNAL_ERROR response.
		return response == null ? fail() : new Response<>(response.code, response.msg, payload);
	}
	/**
	 * The mapper receives the source payload, which may be null. A null response or a null mapper
	 * returns fail() instead of throwing.
	 */
	public static <T, D> Response<T> of(Response<? extends D> response, Function<D, T> mapper) {
		//noinspection ConstantConditions
		if (response == null || mapper == null) return fail();
		return new Response<>(response.code, response.msg, mapper.apply(response.payload));
	}
	public static <T> Response<T> of(Response<?> response) {
		// Identity mapping gives a new object with the same code, msg and payload, retyped to T
		// through an unchecked cast.
		return (Response<T>) of(response, Function.identity());
	}

	/**
	 * true gives the shared success object and false gives the shared server-error object, both
	 * with no payload.
	 */
	public static <T> Response<T> of(boolean flag) {
		return flag ? ok() : fail();
	}

	/*get*/

	public final int getCode() {
		return code;
	}

	public final String getMsg() {
		return msg;
	}

	public final T getPayload() {
		return payload;
	}

	/*toString*/

	@Override
	public String toString() {
		return "Response{" +
				"code=" + code +
				", msg='" + msg + '\'' +
				", payload=" + payload +
				'}';
	}
}
