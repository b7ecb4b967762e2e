/*
 * Mutable pair of a byte tag and a boolean flag, with getters, setters and a toString showing both
 * fields.
 */
package shz.core.model.tag.bxx;

/**
 * byte boolean 标签
 */
public final class BZTag {
	private byte tag;
	private boolean data;

	/**
	 * Leaves tag at 0 and data at false, the Java field defaults.
	 */
	public BZTag() {
	}

	public BZTag(byte tag, boolean data) {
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

	public boolean isData() {
		return data;
	}

	public void setData(boolean data) {
		this.data = data;
	}

	/* toString */

	@Override
	public String toString() {
		return "BZTag{" +
				"tag=" + tag +
				", data=" + data +
				'}';
	}
}
