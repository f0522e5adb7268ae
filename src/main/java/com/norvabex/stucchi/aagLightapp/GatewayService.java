/*
 * Holds only the public constant UPDATED_FIRMWARE_BOOT.
 */
package com.norvabex.stucchi.aagLightapp;

public class GatewayService {
	public static final int UPDATED_FIRMWARE_BOOT = 1;
}
