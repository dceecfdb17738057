/*
 * Public side of a key: it encodes itself to bytes, encrypts, and reports whether a signature
 * matches the data as a boolean.
 */
package org.lorsanex.zengarden.security;

public interface ZPublicKey {
	public byte[] encode();
	public byte[] encrypt(byte[] data);
	public boolean verifySignature(byte[] data, byte[] signature);
}
