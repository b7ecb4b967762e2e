/*
 * Pairs a boolean flag with an int, both fixed once built since only getters exist; the
 * no-argument constructor yields false and 0.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的int数据
 */
public final class ZITag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private int data;

    public ZITag() {
    }

    public ZITag(final boolean tag, final int data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public int getData() {
        return data;
    }
}
