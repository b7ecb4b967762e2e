/*
 * Contract for success descriptions; unlike FailureMsg it exposes only a message, with no code.
 */
package shz.core.msg;

/**
 * 成功信息
 */
public interface SuccessMsg {
    String msg();
}
