/*
 * Contract for enum-like types that expose a name, a code of type C and a value of type V.
 */
package shz.core.enums;

/**
 * 带编码与值的枚举
 */
public interface IEnum<C, V> {
    String name();

    C getCode();

    V getValue();
}
