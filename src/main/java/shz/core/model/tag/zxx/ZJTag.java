/*
 * Mutable holder pairing a boolean tag with a long value that callers can set at construction or
 * change later through setters.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的long数据
 */
public final class ZJTag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private long data;

    public ZJTag() {
    }

    /**
     * No argument is checked, so any long, including Long.MIN_VALUE, is kept as is.
     */
    public ZJTag(final boolean tag, final long data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(final boolean tag) {
        this.tag = tag;
    }

    public long getData() {
        return data;
    }

    public void setData(final long data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // For tag false and data -4 this yields ZJTag{tag=false, data=-4}.
        return "ZJTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
