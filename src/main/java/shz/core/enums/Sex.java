package shz.core.enums;

/**
 * 性别
 */
public enum Sex {
    M, F
}
