/*
 * A third-party login, given as a provider type code and that provider's open id.
 */
package com.alnedex.se.model.user;

public class ThirdLoginInfo {
    public static final int TYPE_FACEBOOK = 1;
    public static final int TYPE_GOOGLE = 2;
    public int type;
    public String openId;
}
