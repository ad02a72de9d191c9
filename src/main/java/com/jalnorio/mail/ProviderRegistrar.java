/*
 * A PrivilegedAction whose run writes four JSSE service entries into the given provider's property
 * table and returns null.
 */
package com.jalnorio.mail;

import java.security.PrivilegedAction;

/**
 * Adds the JSSE service entries of HarmonyJsseProvider.
 */
final class ProviderRegistrar implements PrivilegedAction<Object> {
	final HarmonyJsseProvider provider;

	ProviderRegistrar(HarmonyJsseProvider provider) {
		this.provider = provider;
	}

	@Override
	public Object run() {
		provider.put("SSLContext.TLS", "org.apache.harmony.xnet.provider.jsse.SSLContextImpl");
		// Makes a request for an SSLContext of TLSv1 resolve to the TLS entry above.
		provider.put("Alg.Alias.SSLContext.TLSv1", "TLS");
		provider.put("KeyManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.KeyManagerFactoryImpl");
		provider.put("TrustManagerFactory.X509", "org.apache.harmony.xnet.provider.jsse.TrustManagerFactoryImpl");
		return null;
	}
}
