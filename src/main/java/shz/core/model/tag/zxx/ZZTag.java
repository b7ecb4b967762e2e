/*
 * Mutable holder pairing two boolean values, a tag and a data flag, with an is-style accessor and
 * a setter for each.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的boolean数据
 */
public final class ZZTag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private boolean data;

    public ZZTag() {
    }

    public ZZTag(final boolean tag, final boolean data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public void setTag(final boolean tag) {
        this.tag = tag;
    }

    /**
     * Named isData rather than getData, following the JavaBeans convention for boolean properties.
     */
    public boolean isData() {
        return data;
    }

    public void setData(final boolean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // With both flags set this gives ZZTag{tag=true, data=true}.
        return "ZZTag{" +
                "tag=" + tag +
                ", data=" + data +
                '}';
    }
}
