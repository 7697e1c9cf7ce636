/*
 * Loads pages into a WebView, or fetches their source through the Volley-based helper, after
 * optionally writing SDK cookies for the URL. Both paths pass through synceCookie. Type 1 writes
 * identification cookies, a non-empty opw adds one more, and the stored cookie string is then
 * synced and read back. loadUrl applies the user agent and Referer to the WebView request, while
 * getWebSource turns the cookie, user agent and referer into request headers for
 * getH5WebSourceStr. A lazily built singleton owns the HTTP helper, and release frees its Volley
 * wrapper but keeps the singleton.
 */
package com.alnedex.se.biz;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alnedex.core.log.CommonLog;
import com.alnedex.core.log.LogFactory;
import com.alnedex.core.utils.DeviceConfig;
import com.alnedex.core.utils.GetFileMD5;
import com.alnedex.core.utils.StringUtils;
import com.alnedex.se.callback.DownloadCallback;
import com.alnedex.se.config.Const;
import com.alnedex.se.config.KeyString;
import com.alnedex.se.config.MustParam;
import com.alnedex.se.http.AgreeMentImplVolley;

import java.util.HashMap;
import java.util.Map;

public class WebViewToolsBiz implements CanReleaseBiz {

    public CommonLog log = LogFactory.createLog();

    private static WebViewToolsBiz webViewtoolsbiz;

    public AgreeMentImplVolley agreeMentImplVolley;

    private WebViewToolsBiz(Context context) {
        if (null == agreeMentImplVolley) {
            agreeMentImplVolley = new AgreeMentImplVolley(context);
        }
    }

    /**
     * Only the first caller's context reaches the helper; later calls return the existing
     * instance.
     */
    public synchronized static WebViewToolsBiz newInstance(Context context) {
        if (null == webViewtoolsbiz) {
            webViewtoolsbiz = new WebViewToolsBiz(context);
        }
        return webViewtoolsbiz;
    }

    //.........................根据自己情况加载URL................
/**
     * 直接加载url，执行加载之前先同步cookie
     *
     * @param type    1 时写入SDK参数cookie
     */
    public static void loadUrl(Context context, String url, String ua, String refer, int type, String opw, WebView webView) {
        // With a null WebView nothing happens, not even cookie writing.
        if (webView != null) {
            // Cookies are written before loading so that the first request already carries them.
            synceCookie(context, url, type, opw);
            if (StringUtils.isNotEmpty(ua)) {
                WebSettings ws = webView.getSettings();
                // The extra agent is appended after a space to the WebView's current string, so
                // each call on the same WebView makes the string longer.
                String user_ua2 = ws.getUserAgentString() + " " + ua;
                ws.setUserAgentString(user_ua2);
            }
            if (StringUtils.isNotEmpty(refer)) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", refer);
                webView.loadUrl(url, extraHeaders);
            } else {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * type==1 或 opw 不为空时同步cookie，返回该url的cookie，否则返回null
     */
    private static String synceCookie(Context context, String url, int type, String opw) {
        String cookie = null;
        // When type is not 1 and opw is empty, the cookie manager is not touched and the method
        // returns null.
        if (type == 1 || (StringUtils.isNotEmpty(opw))) {
            // createInstance has to run before the CookieSyncManager.getInstance() call further
            // down, which otherwise has no instance to return.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (type == 1) {
                String uid = MustParam.getInstance(context).getUid();
                String app = MustParam.getInstance(context).getAppName();

                cookieManager.setCookie(url, "uid=" + uid);
                cookieManager.setCookie(url, "app=" + app);
                cookieManager.setCookie(url, "ver=" + Const.VERSION);

                if (StringUtils.isNotEmpty(DeviceConfig.operator)) {
                    cookieManager.setCookie(url, "op="
                            + DeviceConfig.operator); // 运营商名称
                }
                cookieManager.setCookie(url, "os=android");
                cookieManager.setCookie(url, "osver="
                        + android.os.Build.VERSION.RELEASE);
                cookieManager.setCookie(url, "pm="
                        + android.os.Build.MODEL);

                // One millisecond timestamp feeds both the tm cookie and the tk hash, so the
                // server can recompute tk from the cookies.
                String token = String.valueOf(System.currentTimeMillis());
                cookieManager.setCookie(url, "tm=" + token);
                cookieManager.setCookie(url, "sdk=" + Const.SDK_VERSION);
                cookieManager.setCookie(url, "rver=" + Const.AGREEMENT_VERSION);

                if (StringUtils.isNotEmpty(DeviceConfig.net))
                    cookieManager.setCookie(url, "net=" + DeviceConfig.net);

                // tk is the MD5 of app:uid:token. For example, app "a", uid "7" and token "1000"
                // hash the text "a:7:1000".
                cookieManager.setCookie(url,
                        "tk="
                                + GetFileMD5.getMD5Str(app + ":" + uid
                                + ":" + token));

                String ltk = MustParam.getInstance(context).getLocalToken();
                if (StringUtils.isNotEmpty(ltk)) {
                    cookieManager.setCookie(url, KeyString.LTK_KEY + "=" + ltk);
                }

                cookieManager.setCookie(url, "ver=" + Const.VERSION);
            }
            if (StringUtils.isNotEmpty(opw)) {
                cookieManager.setCookie(url, KeyString.OPW_KEY + "=" + opw);
            }
            CookieSyncManager.getInstance().sync();
            // Reads back every cookie the manager holds for this URL, including ones set earlier
            // by other pages, not only those written here.
            cookie = cookieManager.getCookie(url);
        }
        return cookie;
    }

    //............这儿添加Volley网络协议.......
    public void getWebSource(Context context, final DownloadCallback<String> callback, String url, String ua, String refer, int type, String opw, int timeout, String tag) {
        if (null == agreeMentImplVolley) {
            agreeMentImplVolley = new AgreeMentImplVolley(context);
        }
        /**
         * 拼接参数
         */
        Map<String, String> header = new HashMap<String, String>(3);
        // A Cookie header is added only when synceCookie returned text, which needs type 1 or a
        // non-empty opw.
        String cookie = synceCookie(context, url, type, opw);
        if (StringUtils.isNotEmpty(cookie))
            header.put("Cookie", cookie);
        // Here ua replaces the User-Agent header outright, whereas loadUrl appends it to the
        // WebView's existing agent.
        if (StringUtils.isNotEmpty(ua))
            header.put("User-Agent", ua);
        if (StringUtils.isNotEmpty(refer))
            header.put("Referer", refer);
        agreeMentImplVolley.getH5WebSourceStr(callback, url, header);
    }

    @Override
    public void release() {
        if (null != agreeMentImplVolley && null != agreeMentImplVolley.getVolleyHttp()) {
            agreeMentImplVolley.getVolleyHttp().release();
        }

    }
}
