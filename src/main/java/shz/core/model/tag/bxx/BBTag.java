/*
 * Mutable pair of a byte tag and a byte value, with getters, setters and a toString that prints
 * both fields.
 */
package shz.core.model.tag.bxx;

/**
 * byte byte 标签
 */
public final class BBTag {
	private byte tag;
	private byte data;

	/**
	 * Leaves both fields at Java's default byte value of 0.
	 */
	public BBTag() {
	}

	public BBTag(byte tag, byte data) {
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

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	/* toString */

	@Override
	public String toString() {
		return "BBTag{" +
				"tag=" + tag +
				", data=" + data +
				'}';
	}
}
