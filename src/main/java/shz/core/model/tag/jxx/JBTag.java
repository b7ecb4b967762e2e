/*
 * Mutable holder pairing a long tag with a byte value. Both fields are read and replaced through
 * getters and setters, and neither is checked.
 */
package shz.core.model.tag.jxx;

/**
 * 带标记的byte数据
 */
public final class JBTag {
    /**
     * 标记
     */
    private long tag;
    /**
     * 数据
     */
    private byte data;

    /**
     * Leaves both fields at their Java defaults, so a fresh instance has tag 0 and data 0 until a
     * setter assigns them.
     */
    public JBTag() {
    }

    public JBTag(final long tag, final byte data) {
        this.tag = tag;
        this.data = data;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(final long tag) {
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
        return "JBTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
