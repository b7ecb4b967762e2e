/*
 * Mutable holder pairing a long tag with a float value, with plain getters and setters and no
 * validation of either field.
 */
package shz.core.model.tag.jxx;

/**
 * 带标记的float数据
 */
public final class JFTag {
    /**
     * 标记
     */
    private long tag;
    /**
     * 数据
     */
    private float data;

    public JFTag() {
    }

    public JFTag(final long tag, final float data) {
        this.tag = tag;
        this.data = data;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(final long tag) {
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
        // Float concatenation uses Float.toString, so tag 2 and data 1.5f yield JFTag{tag=2,
        // data=1.5}, without an f suffix.
        return "JFTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
