package org.lorsanex.zengarden.util;

/**
 * A date and time packed into one long, written and read as 8 bytes.
 */
public class FlexDateTime {
	/**
	 * Kept exactly as given; the constructor does no range check.
	 */
	private final long value;
	
	public FlexDateTime(long value) {
		this.value = value;
	}
	
	public long getValue() {
		return value;
	}
}
