/*
 * Immutable holder pairing a flag with a char; the no-argument constructor leaves false and the
 * zero char.
 */
package shz.core.model.tag.zxx;

/**
 * 带标记的char数据
 */
public final class ZCTag {
    /**
     * 标记
     */
    private boolean tag;
    /**
     * 数据
     */
    private char data;

    public ZCTag() {
    }

    public ZCTag(final boolean tag, final char data) {
        this.tag = tag;
        this.data = data;
    }

    public boolean isTag() {
        return tag;
    }

    public char getData() {
        return data;
    }
}
