/*
 * Enum of success results whose OK constant carries code 200 and message "OK"; code() is added
 * beyond the SuccessMsg contract.
 */
package shz.core.msg;

/**
 * 成功
 */
public enum Success implements SuccessMsg {
    OK(200, "OK");

    private final int code;
    private final String msg;

    Success(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }
}
