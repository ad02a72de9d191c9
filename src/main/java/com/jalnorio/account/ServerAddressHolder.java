/*
 * A single mutable static address slot, null until some code assigns it.
 */
package com.jalnorio.account;

public class ServerAddressHolder {
	public static String serverAddress;
}
