/*
 * Client-side FailureMsg with a static check: when the condition is true, it throws a PRException
 * carrying code 400 and the message.
 */
package shz.core.msg;

import shz.core.PRException;

/**
 * 客户端失败信息
 */
public interface ClientFailureMsg extends FailureMsg {
    /**
     * flag为true时抛出异常
     */
    static void requireNon(boolean flag, String fmt, Object... args) {
        if (!flag) return;
        // Formatting happens only when there are arguments; "id %s" with 7 gives "id 7", while a
        // lone "100%" is kept as written.
        final String msg = args == null || args.length == 0 ? fmt : String.format(fmt, args);
        throw PRException.of(new ClientFailureMsg() {
            @Override
            public int code() {
                return 400;
            }

            @Override
            public String msg() {
                return msg;
            }
        });
    }
}
