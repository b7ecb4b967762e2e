package shz.core.enums;

/**
 * 性别
 */
public enum Sex {
    /**
     * 男
     */
    M,
    /**
     * 女
     */
    F
}
