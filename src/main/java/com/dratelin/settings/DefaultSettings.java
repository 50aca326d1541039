/*
 * Holds the SDK's configuration values. It starts from built-in defaults and then lets each
 * settings source overwrite fields in turn. The constructor sets a decoded default endpoint,
 * registers a properties loader and then a preference store, and calls load on each in that order,
 * so where both write a field the later one wins. Typed lookups by key walk the same list and
 * return the first non-empty result, so there the properties loader takes precedence. Editors from
 * createEditor write straight into this object's package-private fields.
 */
package com.dratelin.settings;

import android.content.Context;

import java.util.LinkedList;
import java.util.Locale;

public class DefaultSettings implements  Settings{

	
	public DefaultSettings(Context context) {
		// Set before loadSources runs, because a source may replace it and getEndpoint calls
		// toUpperCase on it, which needs a non-null value.
		endpoint = decode(140, ENCODED_DATA[2] - 1, ENCODED_DATA[2] - 2);
		settingsSources = new LinkedList<>();
		settingsSources.add(new PropertiesSettingsLoader());
		settingsSources.add(new PreferenceSettingsStore());
		// Runs last, once both sources are registered and every default field below is already
		// set.
		loadSources(context);
	}

	/**
	 * List order is precedence: it is the order in which load is applied and the order in which
	 * key lookups are answered.
	 */
	private LinkedList<Settings.SettingsSource> settingsSources;
	/**
	 * Package-private so that sources and editors in this package can assign these fields
	 * directly; 30 * 60 * 1000 below evaluates to 1,800,000.
	 */
	int connectTimeout = 7000;
	int monitoringOnPeriod = 15000;
	int retryPeriod = 5;
	int readTimeout = 30000;
	int monitoringOffPeriod = 30000;
	int cacheEvictionTime = 30 * 60 * 1000;
	boolean debug = false;
	int expiryBase = 25;
	int expiryMargin = 5;
	/**
	 * appKey, secret and halted have no default and stay null or false until a source or editor
	 * sets them.
	 */
	String appKey;
	String secret;
	boolean halted;
	String endpoint;
	
	void loadSources(Context context) {
		for (Settings.SettingsSource source : settingsSources) {
			source.load(context, this);
		}
	}
	
	@Override
	public int getConnectTimeout() {
		return connectTimeout;
	}

	void setConnectTimeout(int timeout) {
		this.connectTimeout = timeout;
	}

	@Override
	public int getMonitoringOffPeriod() {
		return monitoringOffPeriod;
	}

	@Override
	public int getReadTimeout() {
		return readTimeout;
	}

	@Override
	public int getMonitoringOnPeriod() {
		return monitoringOnPeriod;
	}

	@Override
	public int getRetryPeriod() {
		return retryPeriod;
	}

	@Override
	public String getAppKey() {
		return appKey;
	}

	@Override
	public String getSecret() {
		return secret;
	}

	@Override
	public boolean isHalted() {
		return halted;
	}

	@Override
	public String getEndpoint() {
		// Upper-cases with Locale.US so the match doesn't depend on the device locale. It compares
		// against four decoded values, and on a match it stores the paired decoded replacement, so
		// later calls return that value directly. With no match the current endpoint is returned
		// unchanged.
		if (endpoint.toUpperCase(Locale.US).equals(decode(-ENCODED_DATA[93], ENCODED_DATA[14], ENCODED_DATA[28])))
			this.endpoint = decode(140, ENCODED_DATA[2] - 1, ENCODED_DATA[2] - 2);
		else if (endpoint.toUpperCase(Locale.US).equals(decode(ENCODED_DATA[51], ENCODED_DATA[5], ENCODED_DATA[137])))
			this.endpoint = decode(102, 42, 36);
		else if (endpoint.toUpperCase(Locale.US).equals(decode(ENCODED_DATA[29], ENCODED_DATA[26], -ENCODED_DATA[93])))
			this.endpoint = decode(ENCODED_DATA[137], ENCODED_DATA[137] | 0x2e, (ENCODED_DATA[137] | 0x2e) & 0xf5);
		else if (endpoint.toUpperCase(Locale.US).equals(decode(ENCODED_DATA[18], ENCODED_DATA[137], ENCODED_DATA[4])))
			this.endpoint = decode(59, 40, 36);
		return endpoint;
	}

	@Override
	public int getCacheEvictionTime() {
		return cacheEvictionTime;
	}

	@Override
	public int getExpiryBase() {
		return expiryBase;
	}

	@Override
	public int getExpiryMargin() {
		return expiryMargin;
	}

	@Override
	public boolean isDebug() {
		return debug;
	}

	@Override
	public String getString(String key) {
		// Returns the first non-empty answer in list order, or null when no source has the key.
		for (Settings.SettingsSource source : settingsSources) {
			Settings.SettingsSource.SettingResult<String> result = source.getString(key);
			if (!result.isEmpty()) {
				return result.getValue();
			}
		}

		return null;
	}

	@Override
	public int getInt(String key) {
		for (Settings.SettingsSource source : settingsSources) {
			Settings.SettingsSource.SettingResult<Integer> result = source.getInt(key);
			if (!result.isEmpty()) {
				return result.getValue();
			}
		}

		// -1 stands for "absent or unparsable everywhere", and callers cannot tell it apart from a
		// stored -1.
		return -1;
	}

	@Override
	public boolean getBoolean(String key) {
		for (Settings.SettingsSource source : settingsSources) {
			Settings.SettingsSource.SettingResult<Boolean> result = source.getBoolean(key);
			if (!result.isEmpty()) {
				return result.getValue();
			}
		}

		// A key found nowhere reads as false.
		return false;
	}

	@Override
	public SettingsEditor createEditor(Context context) {
		// Builds a new preferences-backed factory on every call and binds the editor to this
		// instance.
		return new PreferencesEditorFactory(context).edit(this);
	}
	
	private static final byte[] ENCODED_DATA = {25, 108, 38, -126, 13, 1, -3, 4, -56, -10, 1, 63, 3, -12, 8, 4, -6, -3, 16, -6, -58, 64, 3, -12, 8, 9, 5, -11, 12, 6, -10, -8, 16, 4, -7, 4, -6, 9, -68, 54, 13, -1, 13, 1, -3, 4, -56, -10, 1, 54, 2, 18, -67, -3, 64, 3, -12, 8, 4, -6, -3, 16, -6, -58, 64, 3, -12, 8, 9, 5, -11, 12, 6, -10, -8, 16, 4, -7, 4, -6, 9, -68, 54, 13, -1, 13, 1, -3, 4, -56, -10, 1, 67, -15, -50, 64, 3, -12, 8, 4, -6, -3, 16, -6, -58, 64, 3, -12, 8, 9, 5, -11, 12, 6, -10, -8, 16, 4, -7, 4, -6, 9, -68, 54, 13, -1, 2, 18, -15, 3, -2, -10, 18, -17, 18, -10, 7, 0, 2, -18, 7, 3, 6, -6, 13, 1, -3, 4, -56, -10, 1, 52, 4, 16, -18, 13, 3, -12, 8, 4, -6, -3, 16, -6, -58, 64, 3, -12, 8, 9, 5, -11, 12, 6, -10, -8, 16, 4, -7, 4, -6, 9, -68, 54, 13, -1, -50, -1, 1, 1, 1};
	private static int DECODE_SEED = 160;

	/**
	 * Output length is i2 + 2, for example 5 bytes when i2 is 3. The first byte is i3 + 68, and
	 * each next byte adds the table entry at the running index, which starts at 144 - i, and
	 * subtracts one. The zero high-byte String constructor maps each byte to one char in 0 to 255,
	 * and the result is interned.
	 */
	private static String decode(int i, int i2, int i3) {
		byte[] bArr = ENCODED_DATA;
		int i6 = i3 + 68;
		int i4 = 144 - i;
		int i7 = i2 + 2;
		byte[] bArr2 = new byte[i7];
		int i8 = i7 - 1;
		int i5 = 0;
		if (bArr == null) {
			i6 = (i4 + i8) - 1;
			i4++;
		}
		while (true) {
			bArr2[i5] = (byte) i6;
			if (i5 == i8) {
				return new String(bArr2, 0).intern();
			}
			i5++;
			i6 = bArr[i4] + i6 - 1;
			i4++;
		}
	}
}
