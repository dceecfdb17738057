/*
 * Declares one operation that encrypts a byte array, reporting failure with a checked
 * GeneralSecurityException.
 */
package org.lorsanex.zengarden.security;

import java.security.GeneralSecurityException;

public interface ZEncryptor {
	public byte[] encrypt(byte[] data) throws GeneralSecurityException;
}
