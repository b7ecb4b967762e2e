/*
 * Mutable pair of a byte tag and a short value, with getters, setters and a toString showing both
 * fields.
 */
package shz.core.model.tag.bxx;

/**
 * byte short 标签
 */
public final class BSTag {
	private byte tag;
	private short data;

	/**
	 * Leaves both fields at Java's default value of 0.
	 */
	public BSTag() {
	}

	public BSTag(byte tag, short data) {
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

	public short getData() {
		return data;
	}

	public void setData(short data) {
		this.data = data;
	}

	/* toString */

	@Override
	public String toString() {
		return "BSTag{" +
				"tag=" + tag +
				", data=" + data +
				'}';
	}
}
