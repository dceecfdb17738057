/*
 * Contract for turning a byte array into decoded bytes; a failure surfaces as
 * GeneralSecurityException.
 */
package org.lorsanex.zengarden.security;

import java.security.GeneralSecurityException;

public interface ZDecoder {
    public byte[] decode(byte[] data) throws GeneralSecurityException;
}
