/*
 * Server-side FailureMsg: fail builds a message whose code comes from ServerFailure.INTERNAL_ERROR
 * (500), and requireNon throws it wrapped in PRException when the condition is true.
 */
package shz.core.msg;

import shz.core.PRException;

/**
 * 服务器失败信息
 */
public interface ServerFailureMsg extends FailureMsg {
    static ServerFailureMsg fail(String fmt, Object... args) {
        // Formatting happens only when there are arguments; fail("bad %d", 3) gives "bad 3", while
        // fail("100%") keeps the text.
        final String msg = args == null || args.length == 0 ? fmt : String.format(fmt, args);
        return new ServerFailureMsg() {
            @Override
            public int code() {
                return ServerFailure.INTERNAL_ERROR.code();
            }

            @Override
            public String msg() {
                return msg;
            }
        };
    }

    /**
     * flag为true时抛出异常
     */
    static void requireNon(boolean flag, String fmt, Object... args) {
        if (flag) throw PRException.of(fail(fmt, args));
    }
}
