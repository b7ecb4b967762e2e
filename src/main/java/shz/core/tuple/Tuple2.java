/*
 * Immutable pair whose two public final fields are set once through the static apply factory.
 */
package shz.core.tuple;

/**
 * 二元组
 */
public final class Tuple2<A, B> {
    public final A _1;
    public final B _2;

    private Tuple2(A _1, B _2) {
        this._1 = _1;
        this._2 = _2;
    }

    public static <A, B> Tuple2<A, B> apply(A _1, B _2) {
        return new Tuple2<>(_1, _2);
    }
}
