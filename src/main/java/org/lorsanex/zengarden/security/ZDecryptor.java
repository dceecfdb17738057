/*
 * Declares one operation that decrypts a byte array, reporting failure with a checked
 * GeneralSecurityException.
 */
package org.lorsanex.zengarden.security;

import java.security.GeneralSecurityException;

public interface ZDecryptor {
	public byte[] decrypt(byte[] data) throws GeneralSecurityException;
}
