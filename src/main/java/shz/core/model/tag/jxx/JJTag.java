/*
 * Mutable holder pairing two long values, a tag and a data field, which callers set together
 * through the constructor or separately through setters.
 */
package shz.core.model.tag.jxx;

/**
 * 带标记的long数据
 */
public final class JJTag {
    /**
     * 标记
     */
    private long tag;
    /**
     * 数据
     */
    private long data;

    public JJTag() {
    }

    /**
     * Arguments are stored as given, and both span the full signed 64-bit range with no bounds
     * check.
     */
    public JJTag(final long tag, final long data) {
        this.tag = tag;
        this.data = data;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(final long tag) {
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
        return "JJTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
