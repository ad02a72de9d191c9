/*
 * Security provider named HarmonyJSSE, version 1.0, whose constructor runs a ProviderRegistrar for
 * itself inside AccessController.doPrivileged.
 */
package com.jalnorio.mail;

import java.security.AccessController;
import java.security.Provider;

public final class HarmonyJsseProvider extends Provider {

	public HarmonyJsseProvider() {
		super("HarmonyJSSE", 1.0, "Harmony JSSE Provider");
		AccessController
				.doPrivileged(new ProviderRegistrar(this));
	}
}
