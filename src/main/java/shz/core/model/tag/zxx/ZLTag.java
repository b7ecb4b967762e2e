/*
 * Pairs a boolean flag with an object reference, both fixed once built since only getters exist;
 * the no-argument constructor yields false and null.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的Object数据
 */
public final class ZLTag<T> {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private T data;

    public ZLTag() {
    }

    public ZLTag(final boolean tag, final T data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public T getData() {
        return data;
    }
}
