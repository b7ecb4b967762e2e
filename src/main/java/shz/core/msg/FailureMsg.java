/*
 * Contract for failure descriptions: an integer code and a message, which PRException.of copies
 * into the exception it creates.
 */
package shz.core.msg;

/**
 * 失败信息
 */
public interface FailureMsg {
    int code();

    String msg();
}
