/*
 * Stand-in for the Talterel SDK's set-up error; the stand-in SDK never raises it.
 */
package net.talterel.sdk.exception;

public class AdcSecurityException extends Exception {
}
