/*
 * Two shared constants: a sentinel Object that means something only by identity, and the text that
 * names null.
 */
package shz.core.constant;

/**
 * 空值常量
 */
public final class NullConstant {
    private NullConstant() {
        throw new IllegalStateException();
    }

    /**
     * 哨兵对象(不可转换或跳过)
     */
    public static final Object OBJECT = new Object();
    /**
     * 空类的标识
     */
    public static final String STRING = "null";
}
