// Stand-in for the Crashlytics kit that Fabric.with starts; no crash report can be sent from here.
package com.crashlytics.android;

/**
 * Empty here, unlike the real kit with its static log and logException methods.
 */
public class Crashlytics {
}
