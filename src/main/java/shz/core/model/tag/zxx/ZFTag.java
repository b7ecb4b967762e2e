/*
 * Mutable holder pairing a boolean tag with a float value. Each field has its own accessor and
 * setter, and neither is checked.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的float数据
 */
public final class ZFTag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private float data;

    public ZFTag() {
    }

    /**
     * Stores both arguments directly, and a double argument needs an explicit cast such as (float)
     * 0.1, which keeps only float precision.
     */
    public ZFTag(final boolean tag, final float data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(final boolean tag) {
        this.tag = tag;
    }

    public float getData() {
        return data;
    }

    public void setData(final float data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ZFTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
