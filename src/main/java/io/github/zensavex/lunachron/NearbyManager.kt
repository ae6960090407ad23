package io.github.zensavex.lunachron

/**
 * DNS-SD service type; peers must advertise and discover using this exact string.
 */
private const val NSD_SERVICE_TYPE = "_moonstone._tcp."

private const val TAG = "NearbyManager"

private const val WIFI_DIRECT_PORT = 8766
