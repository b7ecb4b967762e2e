/*
 * Lists an enum class's constants in declaration order.
 */
package shz.core.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EnumHelp {
    private EnumHelp() {
        throw new IllegalStateException();
    }

    /**
     * @return 按声明顺序的枚举常量,非枚举时为空
     */
    public static <E extends Enum<E>> List<E> enumSet(Class<E> cls) {
        E[] constants = cls == null ? null : cls.getEnumConstants();
        // A null class, or a class for which getEnumConstants returns null, gives an immutable
        // empty list; otherwise the list is fixed-size.
        return constants == null ? Collections.emptyList() : Arrays.asList(constants);
    }
}
