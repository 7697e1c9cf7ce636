package com.talbenix.sdk.internal.deviceinfo;

import com.talbenix.sdk.internal.model.DeviceInfo;

/**
 * 设备信息获取监听者
 */
public interface DeviceInfoListener {
	/**
	 * 请求回调
	 */
	public void onDeviceInfoLoaded(DeviceInfo deviceInfo);

}
