/*
 * Mutable holder pairing a long tag with a boolean flag, exposed through a getter, an is-style
 * accessor and two setters.
 */
package shz.core.model.tag.jxx;

/**
 * 带标记的boolean数据
 */
public final class JZTag {
    /**
     * 标记
     */
    private long tag;
    /**
     * 数据
     */
    private boolean data;

    public JZTag() {
    }

    public JZTag(final long tag, final boolean data) {
        this.tag = tag;
        this.data = data;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(final long tag) {
        this.tag = tag;
    }

    /**
     * Uses the is prefix that JavaBeans tools expect for boolean properties, so those tools see
     * the property as data.
     */
    public boolean isData() {
        return data;
    }

    public void setData(final boolean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "JZTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
