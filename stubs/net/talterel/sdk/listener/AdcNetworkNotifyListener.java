/*
 * Stand-in for the Talterel SDK's network callback.
 */
package net.talterel.sdk.listener;

public interface AdcNetworkNotifyListener {
	void onAdcRequestNotReachableStatusError();
}
