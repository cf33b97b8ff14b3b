/*
 * Stand-in for Play Games' API client (sign-in service, not rebuilt): the signed-in client that
 * BaseGameActivity hands to Games. It holds nothing here.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
