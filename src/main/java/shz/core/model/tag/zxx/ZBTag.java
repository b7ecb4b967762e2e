/*
 * Mutable holder pairing a boolean tag with a byte value. Both fields are read through accessors
 * and replaced through setters.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的byte数据
 */
public final class ZBTag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private byte data;

    /**
     * Leaves tag false and data 0, the Java defaults, until setters or the other constructor
     * assign them.
     */
    public ZBTag() {
    }

    public ZBTag(final boolean tag, final byte data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(final boolean tag) {
        this.tag = tag;
    }

    public byte getData() {
        return data;
    }

    public void setData(final byte data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ZBTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
