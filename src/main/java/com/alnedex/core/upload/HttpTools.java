/*
 * Static helpers for uploads: network checks through ConnectivityManager, a host-to-IP lookup, and
 * URL assembly. buildRequestUrl feeds the output of buildQuery, which joins map entries as
 * name=value pairs with URL-encoded values, into buildURl, which appends that query to a base URL;
 * isEmpty decides what counts as blank. The isConnectingToInternet overloads read the active
 * network and accept Wi-Fi, the second also any connected network when netMode equals ALL_NET.
 */
package com.alnedex.core.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.alnedex.core.log.LogFactory;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpTools
{
	/** 超时连接的时长 */
	public static final int TIMEOUT = 6000;
	public static final int SUC = 100;
	public static final int NONE = 0;
	public static final int FAIL = -1;
	/** 应用网络请求等待 */
	public static final int WAITING = -2;
	/** 默认编码格式 */
	public static final String DEFAULT_CHARSET = "utf-8";
	public static final String TAG = "HttpTools";
	/**
	 * netMode values for isConnectingToInternet(Context, String); only ALL_NET is compared, so any
	 * other string, JUST_WIFI included, means Wi-Fi only.
	 */
	public static final String ALL_NET = "all net";
	public static final String JUST_WIFI = "just wifi";

	/** 根据不同域名获取相应IP地址 */
	public static String getAddressHost(String host)
	{
		// An unresolvable name gives an empty string, not null.
		String hostAddress = "";
		InetAddress ipAddress;
		try
		{
			ipAddress = InetAddress.getByName(host);
			hostAddress = ipAddress.getHostAddress();
		} catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		return hostAddress;
	}

	/** 强制网络只接受wifi（不管使用不使用都是强制网络只接受wifi） */
	public static boolean isConnectingToInternet(Context context)
	{
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService("connectivity");
		boolean result = false;

		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null && info.isConnected())
		{
			String type = info.getTypeName();
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				result = true;
			}
		}

		return result;
	}

	/** 网络是否可用（wifi 下总是可用，其他网络仅在 netMode 为 ALL_NET 时可用） */
	public static boolean isConnectingToInternet(Context context, String netMode)
	{
		boolean result = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = mConnectivity.getActiveNetworkInfo();

		if (info != null && info.isConnected())
		{
			String type = info.getTypeName();
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
			{
				result = true;
			} else if (ALL_NET.equals(netMode))
			{
				result = true;
			}
		}

		return result;
	}

	public static String buildRequestUrl(String url,
			Map<String, String> parameters, boolean isKeyBased)
	{
		// Any exception, such as a malformed base URL, is printed and makes the result null.
		try
		{
			String query = buildQuery(parameters, DEFAULT_CHARSET, true);
			return buildURl(url, query, isKeyBased);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String buildQuery(Map<String, String> params,
			String encodeCharset, boolean isEncode)
			throws UnsupportedEncodingException
	{
		// A null or empty map gives null, while a map whose entries are all skipped gives an empty
		// string; buildURl leaves the URL unchanged in both cases.
		if (params != null && !params.isEmpty())
		{
			StringBuilder query = new StringBuilder();
			Set<Entry<String, String>> entries = params.entrySet();
			boolean hasParam = false;

			for (Entry<String, String> entry : entries)
			{
				String name = entry.getKey();
				String value = entry.getValue();
				// 忽略参数名或参数值为空的参数
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value))
				{
					// The separator goes only between kept pairs, and names are never encoded;
					// pair order follows the map's iteration order. Example: {a=1, b=""} gives
					// "a=1".
					if (hasParam)
					{
						query.append("&");
					} else
					{
						hasParam = true;
					}

					query.append(name).append("=");
					if (isEncode)
					{
						query.append(URLEncoder.encode(value, encodeCharset));
					} else
					{
						query.append(value);
					}
				}
			}

			return query.toString();
		} else
		{
			return null;
		}
	}

	public static String buildURl(String url, String query, boolean isKeyBased)
			throws MalformedURLException
	{
		URL realURL = new URL(url);
		// isEmpty also treats a query containing whitespace as empty, so such a query is not
		// appended at all.
		if (!isEmpty(query))
		{
			query = query.trim();
			if (isEmpty(realURL.getQuery()))
			{
				if (url.endsWith("?"))
				{
					url = url + query;
				} else if (isKeyBased)
				{
					if (url.endsWith("/"))
					{
						url = url + "?" + query;
					} else
					{
						url = url + "/" + "?" + query;
					}
				} else
				{
					url = url + "?" + query;
				}
			} else
			{
				if (url.endsWith("&"))
				{
					url = url + query;
				} else
				{
					url = url + "&" + query;
				}
			}

		}
		return url;
	}

	public static boolean isEmpty(String str)
	{
		if (str == null || str.length() == 0)
		{
			return true;
		}

		// Only leading and trailing whitespace is trimmed first, so " a " is not empty but "a b"
		// is, and that case is logged.
		str = str.trim();
		int len = str.length();

		for (int i = 0; i < len; i++)
		{
			char c = str.charAt(i);
			if (Character.isWhitespace(c))
			{
				LogFactory.createLog().e(
						"the value: " + str + " is contain space !!!");
				return true;
			}
		}
		return false;
	}
}
