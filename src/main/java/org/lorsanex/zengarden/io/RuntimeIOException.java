package org.lorsanex.zengarden.io;

import java.io.IOException;

/**
 * Unchecked wrapper for the IOException of an underlying stream.
 */
public class RuntimeIOException extends RuntimeException {
	/**
	 * The original IOException stays reachable through getCause.
	 */
	public RuntimeIOException(IOException cause) {
		super(cause);
	}
}
