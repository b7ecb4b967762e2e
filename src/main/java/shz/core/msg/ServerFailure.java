/*
 * Enum of server failures whose single constant, INTERNAL_ERROR, carries code 500;
 * ServerFailureMsg.fail reuses that code.
 */
package shz.core.msg;

/**
 * 服务器错误
 */
public enum ServerFailure implements ServerFailureMsg {
    INTERNAL_ERROR(500, "服务器内部错误");

    private final int code;
    private final String msg;

    ServerFailure(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }
}
