package com.xiaomi.mihome.sdk.connect;

/**
 * The connection screen for a device in its own access-point (uap) mode.
 */
public class DeviceConnectionUap extends DeviceConnectionNormal {
}
