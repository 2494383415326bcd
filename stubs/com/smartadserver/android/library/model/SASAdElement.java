/*
 * Stand-in for the ad SDK's loaded ad (the SDK is not served): it holds no content.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
