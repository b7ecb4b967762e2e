/*
 * Mutable pair of a byte tag and a long value, with getters, setters and a toString showing both
 * fields.
 */
package shz.core.model.tag.bxx;

/**
 * byte long 标签
 */
public final class BJTag {
	private byte tag;
	private long data;

	/**
	 * Leaves tag at 0 and data at 0L, the Java field defaults.
	 */
	public BJTag() {
	}

	public BJTag(byte tag, long data) {
		this.tag = tag;
		this.data = data;
	}

	/* tag */

	public byte getTag() {
		return tag;
	}

	public void setTag(byte tag) {
		this.tag = tag;
	}

	/* data */

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	/* toString */

	@Override
	public String toString() {
		return "BJTag{" +
				"tag=" + tag +
				", data=" + data +
				'}';
	}
}
