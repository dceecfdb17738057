/*
 * Private side of a key: it encodes itself to bytes, decrypts, signs, and combines with a public
 * key to make a symmetric key.
 */
package org.lorsanex.zengarden.security;

public interface ZPrivateKey {
	public byte[] encode();
	public ZSymmetricKey makeKey(ZPublicKey publicKey);
	public byte[] decrypt(byte[] data);
	public byte[] sign(byte[] data);
}
