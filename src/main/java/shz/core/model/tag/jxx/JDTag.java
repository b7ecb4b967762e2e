/*
 * Mutable holder pairing a long tag with a double value. Each field is read and replaced on its
 * own through its getter and setter.
 */
package shz.core.model.tag.jxx;

/**
 * 带标记的double数据
 */
public final class JDTag {
    /**
     * 标记
     */
    private long tag;
    /**
     * 数据
     */
    private double data;

    public JDTag() {
    }

    public JDTag(final long tag, final double data) {
        this.tag = tag;
        this.data = data;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(final long tag) {
        this.tag = tag;
    }

    public double getData() {
        return data;
    }

    public void setData(final double data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Builds text from the fields: tag 3 and data 0.5 give JDTag{tag=3, data=0.5}, and a NaN
        // data value prints as NaN.
        return "JDTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
