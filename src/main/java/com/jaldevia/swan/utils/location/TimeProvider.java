/*
 * Watches the system broadcast for location provider changes and reports through a UiCallback
 * whether GPS or network location is on. The constructor registers the receiver on the given
 * context straight away, so each instance needs one unregisterReceiver call on that context when
 * it is no longer wanted. The receiver checks the action, calls isGpsEnabled with the broadcast's
 * context and passes the result to the callback.
 */
package com.jaldevia.swan.utils.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * GPS开关信息提供对象
 */
public class TimeProvider {
	/* 通信上下文对象 */
	private Context context;
	/* gps系统设置改变广播 */
	private String providerChangedAction = "android.location.PROVIDERS_CHANGED";
	/* gps系统设置改变广播监听对象 */
	private ProviderChangeReceiver receiver;
	private UiCallback listener;

	public TimeProvider(Context context, UiCallback listener) {
		this.context = context;
		this.listener = listener;
		// Registration happens during construction, so broadcasts may reach the listener before
		// the caller finishes setting up.
		registerReceiver();
	}

	/**
	 * 注册广播接收者
	 */
	private void registerReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(providerChangedAction);
		receiver = new ProviderChangeReceiver();
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 注销广播接受者
	 */
	public void unregisterReceiver() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		if (context != null) {
			// The context is dropped after unregistering, so this instance cannot register or
			// unregister again.
			context = null;
		}
	}

	/**
	 * 定位当前是否可用（GPS或网络）
	 * 
	 * @param context
	 *            上下文对象
	 * @return true 可用 false 不可用
	 */
	public boolean isGpsEnabled(Context context) {
		LocationManager locationManager = ((LocationManager) context
				.getApplicationContext().getSystemService(
						Context.LOCATION_SERVICE));
		boolean manualEnable = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean autoEnable = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// True when either provider is on: GPS off with network location on still returns true.
		return manualEnable || autoEnable;
	}

	/**
	 * gps状态改变通知接收者
	 */
	class ProviderChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().matches(providerChangedAction)) {
				if (listener != null) {
					listener.onGpsStateChanged(isGpsEnabled(context));
				}
			}
		}
	}
}
