/*
 * Holds the app key and secret, which DataSdk.init overwrites with its arguments.
 */
package com.alnedex.datasdk;

class SdkConstants {
    static String appKey = "YOUR_APP_KEY";
    static String appSecret = "YOUR_APP_SECRET";
}
