/*
 * Holds a private and a public key together in fields that never change after construction, and
 * derives a symmetric key from the two.
 */
package org.lorsanex.zengarden.security;

public class ZKeyPair
{
	private final ZPrivateKey privateKey;
	private final ZPublicKey publicKey;
	
	public ZKeyPair(ZPrivateKey privateKey, ZPublicKey publicKey) {
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}
	
	public ZPrivateKey getPrivateKey() {
		return privateKey;
	}
	
	public ZPublicKey getPublicKey() {
		return publicKey;
	}
	
	/**
	 * Passes this pair's own public key to the private key's makeKey; if the private key is null,
	 * this throws NullPointerException.
	 */
	public ZSymmetricKey makeSymmetricKey() {
		return getPrivateKey().makeKey(getPublicKey());
	}
}
