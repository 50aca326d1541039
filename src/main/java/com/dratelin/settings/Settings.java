/*
 * Defines the settings contract read across the SDK, together with the nested types
 * DefaultSettings combines: sources that fill it and answer key lookups, editors that persist
 * halted, appKey and secret, and a factory that produces editors. Source lookups return a
 * SettingResult so that "not present" is distinct from a stored value.
 */
package com.dratelin.settings;

import android.content.Context;

public interface Settings {

	public static interface SettingsEditor {

		void putHalted(boolean b);
		void putAppKey(String appKey);
		void putSecret(String secret);
	}
	
	public static interface SettingsEditorFactory {

		SettingsEditor edit(DefaultSettings settings);
	}
	
	interface SettingsSource {

		/**
		 * Takes the concrete DefaultSettings so implementations can assign its package-private
		 * fields directly.
		 */
		void load(Context context, DefaultSettings settings);

		SettingResult<String> getString(String key);

		SettingResult<Integer> getInt(String key);

		SettingResult<Boolean> getBoolean(String key);

		public static class SettingResult<T> {

			/**
			 * Emptiness means value == null, so of(null) behaves the same as empty(); the private
			 * constructors leave the two factories as the only way to build one.
			 */
			private T value = null;

			private SettingResult() {
			}

			private SettingResult(T value) {
				this.value = value;
			}

			public T getValue() {
				return value;
			}

			public boolean isEmpty() {
				return value == null;
			}

			public static <T> SettingResult<T> of(T value) {
				return new SettingResult<T>(value);
			}

			public static <T> SettingResult<T> empty() {
				return new SettingResult<T>();
			}
		}
	}
	
	int getConnectTimeout();

	int getMonitoringOnPeriod();

	int getMonitoringOffPeriod();

	int getReadTimeout();

	int getRetryPeriod();

	String getAppKey();

	String getSecret();

	boolean isHalted();

	String getEndpoint();

	int getCacheEvictionTime();

	int getExpiryBase();

	int getExpiryMargin();

	boolean isDebug();

	String getString(String key);

	int getInt(String key);

	boolean getBoolean(String key);

	SettingsEditor createEditor(Context context);
}
