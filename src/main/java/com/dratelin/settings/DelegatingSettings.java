/*
 * Forwards every Settings call unchanged to the instance given to the constructor. It keeps no
 * state of its own, so each read reflects the wrapped object's current values, and a subclass can
 * override single methods while inheriting the rest.
 */
package com.dratelin.settings;

import android.content.Context;

public class DelegatingSettings implements Settings {

	/**
	 * Not null-checked; if it is null, every call throws NullPointerException.
	 */
	private Settings mSettings;

	public DelegatingSettings(Settings mSettings) {
		this.mSettings = mSettings;
	}

	@Override
	public int getConnectTimeout() {
		return mSettings.getConnectTimeout();
	}

	@Override
	public int getMonitoringOnPeriod() {
		return mSettings.getMonitoringOnPeriod();
	}

	@Override
	public int getMonitoringOffPeriod() {
		return mSettings.getMonitoringOffPeriod();
	}

	@Override
	public int getReadTimeout() {
		return mSettings.getReadTimeout();
	}

	@Override
	public int getRetryPeriod() {
		return mSettings.getRetryPeriod();
	}

	@Override
	public String getAppKey() {
		return mSettings.getAppKey();
	}

	@Override
	public String getSecret() {
		return mSettings.getSecret();
	}

	@Override
	public boolean isHalted() {
		return mSettings.isHalted();
	}

	@Override
	public String getEndpoint() {
		return mSettings.getEndpoint();
	}

	@Override
	public int getCacheEvictionTime() {
		return mSettings.getCacheEvictionTime();
	}

	@Override
	public int getExpiryBase() {
		return mSettings.getExpiryBase();
	}

	@Override
	public int getExpiryMargin() {
		return mSettings.getExpiryMargin();
	}

	@Override
	public boolean isDebug() {
		return mSettings.isDebug();
	}

	@Override
	public String getString(String key) {
		return mSettings.getString(key);
	}

	@Override
	public int getInt(String key) {
		return mSettings.getInt(key);
	}

	@Override
	public boolean getBoolean(String key) {
		return mSettings.getBoolean(key);
	}

	@Override
	public SettingsEditor createEditor(Context context) {
		// Returns whatever editor the wrapped instance creates, so edits land in the wrapped
		// object's storage and show through this wrapper.
		return mSettings.createEditor(context);
	}
}
