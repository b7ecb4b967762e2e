/*
 * Mutable pair of a byte tag and a float value, with getters, setters and a toString showing both
 * fields.
 */
package shz.core.model.tag.bxx;

/**
 * byte float 标签
 */
public final class BFTag {
	private byte tag;
	private float data;

	/**
	 * Leaves tag at 0 and data at 0.0f, the Java field defaults.
	 */
	public BFTag() {
	}

	public BFTag(byte tag, float data) {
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

	public float getData() {
		return data;
	}

	public void setData(float data) {
		this.data = data;
	}

	/* toString */

	@Override
	public String toString() {
		return "BFTag{" +
				"tag=" + tag +
				", data=" + data +
				'}';
	}
}
