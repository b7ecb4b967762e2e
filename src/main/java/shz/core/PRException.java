/*
 * Unchecked exception that carries an integer code and is built only through static factories. It
 * can wrap any throwable, copy a FailureMsg's code and message, or use a fixed text. Code 0 marks
 * every case not built from a FailureMsg.
 */
package shz.core;

import java.util.Arrays;

import shz.core.msg.FailureMsg;

/**
 * 运行时异常
 */
public class PRException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int code;

    protected PRException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * 包装异常(已是PRException则原样返回)
     */
    public static PRException of(Throwable t) {
        // An existing PRException is returned as is, keeping its code and avoiding nested
        // wrapping; null gives code 0 with no message or cause.
        if (t instanceof PRException) return (PRException) t;
        return new PRException(0, t == null ? null : t.getMessage(), t);
    }

    public static PRException of(FailureMsg msg) {
        // msg must be non-null; its code() and msg() are read once, here.
        return new PRException(msg.code(), msg.msg(), null);
    }

    /**
     * 不可能出现的状态
     */
    public static PRException impossible() {
        return new PRException(0, "不可能出现的状态", null);
    }

    public static PRException noSuchMethod(Class<?> cls, String name, Class<?>... ptypes) {
        return new PRException(0, "类:" + (cls == null ? null : cls.getTypeName()) + "不存在方法:" + name + Arrays.toString(ptypes), null);
    }
}
