/*
 * Contract for turning a byte array into encoded bytes; a failure surfaces as
 * GeneralSecurityException.
 */
package org.lorsanex.zengarden.security;

import java.security.GeneralSecurityException;

public interface ZEncoder {
    public byte[] encode(byte[] data) throws GeneralSecurityException;
}
