/*
 * Stand-in for the i-mobile failure reasons: the two that the stand-in SDK reports.
 */
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	NOT_REGISTERED,
	STOPPED
}
