package com.jaldevia.swan.utils.location;

/**
 * Receives location availability changes from TimeProvider. enabled is true when GPS or network
 * location is on.
 */
public interface UiCallback {
	/**
	 * 状态改变时
	 * @param enabled 定位是否可用
	 */
	public void onGpsStateChanged(boolean enabled);
}
