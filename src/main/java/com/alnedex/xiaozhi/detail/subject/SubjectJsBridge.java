/*
 * Exposes read-only client and device details to JavaScript in a WebView, plus one error message
 * set from Java. Most getters ask the ClientInfo singleton on each call, so scripts see current
 * values rather than a snapshot. getNetwork reads NetworkUtils instead, and getIdfa returns a
 * constant. The hosting activity writes the error text through setErrorMessage, and scripts read
 * it back through getErrorMsg.
 */
package com.alnedex.xiaozhi.detail.subject;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.alnedex.datasdk.ClientInfo;
import com.alnedex.datasdk.DataSdk;
import com.alnedex.datasdk.util.NetworkUtils;

public class SubjectJsBridge {
    private Context context = null;
    /**
     * Null until setErrorMessage is called; afterwards it holds the description of the latest load
     * error.
     */
    private String errorMessage = null;

    public SubjectJsBridge(Context cxt){
        this.context = cxt;
    }

    public void setErrorMessage(String desc){
        this.errorMessage = desc;
    }

    @JavascriptInterface
    public String getProductId(){
        return ClientInfo.getInstance().getProductId();
    }

    @JavascriptInterface
    public String getPromotion(){
        return ClientInfo.getInstance().getPromotion();
    }

    @JavascriptInterface
    public String getUid(){
        return ClientInfo.getInstance().getUid();
    }

    @JavascriptInterface
    public String getFuid() {
        return ClientInfo.getInstance().getFuid();
    }

    @JavascriptInterface
    public String getAppVer(){
        return ClientInfo.getInstance().getAppVersion();
    }

    @JavascriptInterface
    public String getSdkVer(){
        return ClientInfo.getInstance().getSdkVersion();
    }

    @JavascriptInterface
    public String getApiVer(){
        return ClientInfo.getInstance().getApiVersion();
    }

    @JavascriptInterface
    public String getLtk(){
        return ClientInfo.getInstance().getLtk();
    }

    @JavascriptInterface
    public String getNetwork(){
        // Uses DataSdk.appContext rather than the context passed to the constructor, and turns the
        // result into text with String.valueOf so it can be returned as a string.
        return String.valueOf(NetworkUtils.getNetworkType(DataSdk.appContext));
    }

    @JavascriptInterface
    public String getImei(){
        return ClientInfo.getInstance().getImei();
    }

    @JavascriptInterface
    public String getAid() {
        return ClientInfo.getInstance().getAid();
    }

    @JavascriptInterface
    public String getIdfa() {
        // Returns a fixed value without consulting ClientInfo.
        return "";
    }

    @JavascriptInterface
    public String getBrand(){
        return ClientInfo.getInstance().getBrand();
    }

    @JavascriptInterface
    public String getModel(){
        return ClientInfo.getInstance().getModel();
    }

    @JavascriptInterface
    public String getOsv(){
        return ClientInfo.getInstance().getOsVersion();
    }

    @JavascriptInterface
    public String getPlatform(){
        return ClientInfo.getInstance().getPlatform();
    }

    @JavascriptInterface
    public String getLanguage(){
        return ClientInfo.getInstance().getLanguage();
    }

    @JavascriptInterface
    public String getAppLan(){
        return ClientInfo.getInstance().getAppLanguage();
    }

    @JavascriptInterface
    public String getMcc(){
        return ClientInfo.getInstance().getMcc();
    }

    @JavascriptInterface
    public String getMnc(){
        return ClientInfo.getInstance().getMnc();
    }

    @JavascriptInterface
    public String getNmcc(){
        return ClientInfo.getInstance().getNetworkMcc();
    }

    @JavascriptInterface
    public String getNmnc(){
        return ClientInfo.getInstance().getNetworkMnc();
    }

    @JavascriptInterface
    public String getLac(){
        return ClientInfo.getInstance().getLac();
    }

    @JavascriptInterface
    public String getCellId(){
        return ClientInfo.getInstance().getCellId();
    }

    @JavascriptInterface
    public String getLongitude(){
        return ClientInfo.getInstance().getLongitude();
    }

    @JavascriptInterface
    public String getLatitude(){
        return ClientInfo.getInstance().getLatitude();
    }

    @JavascriptInterface
    public String getMac(){
        return ClientInfo.getInstance().getMac();
    }

    @JavascriptInterface
    public String getErrorMsg(){
        // If no error was stored, string concatenation appends the literal text null, so the
        // result itself is never null.
        return "Webpage not avaliable because :br" + errorMessage;
    }
}
