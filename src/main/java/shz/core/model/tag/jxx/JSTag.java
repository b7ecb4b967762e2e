/*
 * Mutable holder pairing a long tag with a short value. Fields are read and replaced one at a time
 * through getters and setters.
 */
package shz.core.model.tag.jxx;

/**
 * 带标记的short数据
 */
public final class JSTag {
    /**
     * 标记
     */
    private long tag;
    /**
     * 数据
     */
    private short data;

    public JSTag() {
    }

    public JSTag(final long tag, final short data) {
        this.tag = tag;
        this.data = data;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(final long tag) {
        this.tag = tag;
    }

    public short getData() {
        return data;
    }

    /**
     * Callers passing an int must cast it first, and a cast such as (short) 40000 wraps to -25536
     * before it reaches this field.
     */
    public void setData(final short data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JSTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
