/*
 * Stand-in for the Talterel SDK's ad list request callbacks.
 */
package net.talterel.sdk.listener;

public interface AdcXMLRequestListener {
	void onAdcXMLRequestSucceful();

	void onAdcXMLRequestError(Exception e);

	void onAdcXMLRequestTimeout(Exception e);
}
