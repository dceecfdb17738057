/*
 * Symmetric key that encodes itself to bytes and creates the encryptor and decryptor objects that
 * do the actual work.
 */
package org.lorsanex.zengarden.security;

public interface ZSymmetricKey {
	public byte[] encode();
	public ZEncryptor createEncryptor();
	public ZDecryptor createDecryptor();
}
