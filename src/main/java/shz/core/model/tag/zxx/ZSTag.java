/*
 * Mutable holder pairing a boolean tag with a short value, read and replaced through accessors and
 * setters.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的short数据
 */
public final class ZSTag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private short data;

    public ZSTag() {
    }

    public ZSTag(final boolean tag, final short data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(final boolean tag) {
        this.tag = tag;
    }

    public short getData() {
        return data;
    }

    /**
     * Any short from -32768 to 32767 is accepted as is, while int values need a narrowing cast
     * that wraps out-of-range numbers.
     */
    public void setData(final short data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ZSTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
