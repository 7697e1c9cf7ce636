/*
 * Callbacks reporting page load start, each loaded page, success, failure and completion.
 */
package com.alnedex.xiaozhi.main.listener;

public interface PageCallback {
    void onPageLoaded(String text, int index);

    void onStart2();
    
    void onSuccess();
    
    void onFail();
    
    void onComplete();
}
