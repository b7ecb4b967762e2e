/*
 * Mutable pair of a byte tag and a double value, with getters, setters and a toString showing both
 * fields.
 */
package shz.core.model.tag.bxx;

/**
 * byte double 标签
 */
public final class BDTag {
	private byte tag;
	private double data;

	/**
	 * Leaves tag at 0 and data at 0.0, the Java field defaults.
	 */
	public BDTag() {
	}

	public BDTag(byte tag, double data) {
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

	public double getData() {
		return data;
	}

	public void setData(double data) {
		this.data = data;
	}

	/* toString */

	@Override
	public String toString() {
		return "BDTag{" +
				"tag=" + tag +
				", data=" + data +
				'}';
	}
}
