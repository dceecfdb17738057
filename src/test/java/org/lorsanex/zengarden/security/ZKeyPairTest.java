/*
 * Checks that ZKeyPair.makeSymmetricKey hands its own public key to its private key's makeKey and
 * returns that result unchanged, using proxy keys.
 */
package org.lorsanex.zengarden.security;

import static org.junit.Assert.assertSame;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class ZKeyPairTest {
	/** A caller's own key: each method answers through the handler. */
	private static <T> T key(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
	}
	
	@Test
	public void makeSymmetricKeyHandsThePublicKeyToThePrivateKey() {
		ZSymmetricKey shared = key(ZSymmetricKey.class, (proxy, method, args) -> null);
		ZPublicKey publicKey = key(ZPublicKey.class, (proxy, method, args) -> null);
		ZPrivateKey privateKey = key(ZPrivateKey.class,
				(proxy, method, args) -> method.getName().equals("makeKey") && args[0] == publicKey ? shared : null);
		assertSame(shared, new ZKeyPair(privateKey, publicKey).makeSymmetricKey());
	}
}
