/*
 * Mutable holder pairing a boolean tag with a double value, with independent accessors and setters
 * and no validation.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的double数据
 */
public final class ZDTag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private double data;

    public ZDTag() {
    }

    public ZDTag(final boolean tag, final double data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(final boolean tag) {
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
        // For tag true and data 2 this gives ZDTag{tag=true, data=2.0}, since a whole double still
        // prints with a trailing .0.
        return "ZDTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
