/*
 * Reads a properties file from the app's assets and copies the entries it recognises into a
 * DefaultSettings. Typed lookups are then served straight from the loaded Properties. The asset
 * path and every property name are decoded from a byte table at call time. Numeric entries are
 * trimmed and parsed, and an unparsable value leaves the current field as it was. appKey and
 * secret are filled only while still null.
 */
package com.dratelin.settings;

import android.content.Context;
import android.content.res.AssetManager;

import com.dratelin.SdkLog;
import com.dratelin.services.MisconfiguredSDKException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesSettingsLoader implements Settings.SettingsSource {

	private static final String PROPERTIES_PATH = "properties/mobiquity.properties";
	private static final String KEY_CACHE_EVICTION_TIME = "mobiquity.apm.cache.eviction_time";
	private static final String KEY_MONITORING_OFF_PERIOD = "mobiquity.apm.monitoring.off_period";
	private static final String KEY_MONITORING_ON_PERIOD = "mobiquity.apm.monitoring.on_period";
	private static final String KEY_APP_KEY = "mobiquity.apm.appkey";
	private static final String KEY_SECRET = "mobiquity.apm.secret";
	private static final String KEY_DEBUG = "mobiquity.apm.debug";
	private static final String KEY_NETWORK_ENDPOINT = "mobiquity.apm.network.endpoint";
	private static final String KEY_CONNECT_TIMEOUT = "mobiquity.apm.network.connect_timeout";
	private static final String KEY_READ_TIMEOUT = "mobiquity.apm.network.read_timeout";
	private static final String KEY_BOOT_RETRY_PERIOD = "mobiquity.apm.boot.retry_period";
	private static final String KEY_USE_IDFA_WHEN_POSSIBLE = "mobiquity.apm.stats.use_idfa_when_possible";

	/**
	 * Shared by load and the lookups; before load, or after a failed open, every lookup returns an
	 * empty result.
	 */
	private Properties properties = new Properties();

	private static final byte[] ENCODED_DATA = {28, -117, 87, 105, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -61, 0, 3, 7, -9, 7, -1, 11, -3, 9, 59, -63, 3, 17, -15, 13, -11, 11, -4, 13, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -62, 11, -13, -1, 10, -1, 9, 63, -66, 15, 6, -1, 7, -19, 13, -2, 10, -8, -4, 3, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -67, 1, 21, -17, 3, 71, -69, 4, 16, 8, -8, 7, 0, 7, 4, -22, 17, 5, -7, 17, -15, 3, -2, 2, 12, 9, -8, 9, 71, -24, 28, -50, -18, 1, -8, 85, -68, -4, 13, -4, 73, -70, 9, -16, 85, -64, -1, 2, -7, 80, -66, 1, -9, 0, 15, 4, 4, -17, 17, 3, 70, -63, -11, 12, 70, -85, 16, -1, 2, 78, -70, 9, -19, 19, 71, -76, 1, 81, -67, 1, 2, 3, 4, -15, -32, 3, 7, -9, 7, -1, 11, -3, 9, 73, -45, -29, 80, -65, -20, 24, -7, 9, 71, -78, 13, -11, 11, -4, 13, 70, -74, 9, -12, 2, 85, -82, 14, 9, -11, 80, -19, -60, 85, -71, -8, 85, -74, -1, 2, 81, -74, 5, -9, 2, 10, 9, 57, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -50, -11, 2, -3, 72, -66, 15, -13, 4, -5, 28, -15, 13, -11, 11, -4, 13, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -62, 11, -13, -1, 10, -1, 9, 63, -51, -10, 3, 2, 11, 4, -15, 23, -19, 13, -2, 10, -8, -4, 3, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -52, 1, 5, -17, 16, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -62, 11, -13, -1, 10, -1, 9, 63, -53, -7, 12, -10, 3, 8, -3, -4, 0, 5, 1, 13, -11, 0, 13, 6, -12, 70, -60, 0, 15, -5, -6, -2, 14, -9, -3, 77, -64, 0, 5, 1, 13, -11, 0, 13, 6, -12, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -51, 4, 0, -3, 5, 57, -53, -15, 15, 8, -15, 13, -4, 3, 17, -19, 13, -2, 10, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -67, 16, 4, -13, 15, -13, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -49, -13, 2, 7, 8, -18, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -67, 1, 21, -17, 3, 71, -69, 4, 16, 8, -8, 7, 0, 7, 4, -22, 17, 5, -7, 17, -15, 3, -2, 2, 12, 9, -8, 9, 0, 15, -5, -6, -2, 14, -9, -3, 77, -49, -13, 5, 65, -61, 0, 3, 7, -9, 7, -1, 11, -3, 9, 59, -63, 11, 2, 9, -15, 13, -11, 11, -4, 13};
	private static int DECODE_SEED = 186;

	@Override
	public void load(Context context, DefaultSettings settings) {
		final AssetManager assets = context.getAssets();
		// With no asset manager, nothing is read and every field keeps its value.
		if (null != assets) {
			try {
				final InputStream stream = assets.open(decode(ENCODED_DATA[107], 35, 141));
				try {
					properties.load(stream);
				}
				finally {
					// Closed in finally so the stream is released even when parsing throws; an
					// IOException from open, load or close lands in the catch below.
					stream.close();
				}
			}
			catch (IOException e) {
				// Returns before any field is copied, so all defaults survive an unreadable file.
				return;
			}

			if (properties.getProperty(decode(ENCODED_DATA[91], -ENCODED_DATA[167], ENCODED_DATA[4])) != null) {
				try {
					// The name is decoded again to fetch the value. trim matters because the
					// properties format keeps trailing spaces, and parseInt would reject "15000  "
					// but accepts "15000".
					settings.monitoringOnPeriod = Integer.parseInt(properties.getProperty(decode(ENCODED_DATA[91], -ENCODED_DATA[167], ENCODED_DATA[4])).trim());
				}
				catch (NumberFormatException e) {
					// Keep defaults.
				}
			}
			if (properties.getProperty(decode(ENCODED_DATA[5], -ENCODED_DATA[167], 470)) != null) {
				try {
					settings.connectTimeout = Integer.parseInt(properties.getProperty(decode(ENCODED_DATA[5], -ENCODED_DATA[167], 470)).trim());
					// MisconfiguredSDKException is not caught by this block, so it leaves load and
					// the DefaultSettings constructor, and later entries are not read. The low
					// value is already stored: 3000 throws, 5000 passes.
					if (settings.connectTimeout < 5000) throw new MisconfiguredSDKException(decode(35, ENCODED_DATA[4], ENCODED_DATA[4] | 0x133));
				}
				catch (NumberFormatException e) {
					// Keep defaults.
				}
			}
			if (properties.getProperty(decode(ENCODED_DATA[9], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x4f)) != null) {
				try {
					settings.retryPeriod = Integer.parseInt(properties.getProperty(decode(ENCODED_DATA[9], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x4f)).trim());
				}
				catch (NumberFormatException e) {
					// Keep defaults.
				}
			}

			// A value already present on the settings object is not replaced.
			if (properties.getProperty(decode(ENCODED_DATA[84], -ENCODED_DATA[167], -ENCODED_DATA[204])) != null && settings.appKey == null) {
				settings.appKey = properties.getProperty(decode(ENCODED_DATA[84], -ENCODED_DATA[167], -ENCODED_DATA[204])).trim();
			}

			if (properties.getProperty(decode(ENCODED_DATA[84], -ENCODED_DATA[167], ENCODED_DATA[132] - 1)) != null && settings.secret == null) {
				settings.secret = properties.getProperty(decode(ENCODED_DATA[84], -ENCODED_DATA[167], ENCODED_DATA[132] - 1)).trim();
			}

			if (properties.getProperty(decode(ENCODED_DATA[4], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x9c)) != null) {
				// parseBoolean yields true only for "true" in any case; "yes" or "1" set debug to
				// false.
				settings.debug = Boolean.parseBoolean(properties.getProperty(decode(ENCODED_DATA[4], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x9c)).trim());
			}

			if (properties.getProperty(decode(ENCODED_DATA[24], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x8a)) != null) {
				// The empty check runs on the untrimmed text, so a value of only spaces is stored
				// as an empty string.
				if (!properties.getProperty(decode(ENCODED_DATA[24], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x8a)).isEmpty()) settings.endpoint = properties.getProperty(decode(ENCODED_DATA[24], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x8a)).trim();
			}

			if (properties.getProperty(decode(-ENCODED_DATA[115], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0xc0)) != null) {
				try {
					settings.monitoringOffPeriod = Integer.parseInt(properties.getProperty(decode(-ENCODED_DATA[115], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0xc0)).trim());
				}
				catch (NumberFormatException e) {
					// Keep defaults.
				}
			}

			if (properties.getProperty(decode(ENCODED_DATA[5], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x195)) != null) {
				try {
					settings.readTimeout = Integer.parseInt(properties.getProperty(decode(ENCODED_DATA[5], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0x195)).trim());
				}
				catch (NumberFormatException e) {
					// Keep defaults.
				}
			}

			if (properties.getProperty(decode(ENCODED_DATA[107], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0xde)) != null) {
				try {
					settings.cacheEvictionTime = Integer.parseInt(properties.getProperty(decode(ENCODED_DATA[107], -ENCODED_DATA[167], -ENCODED_DATA[167] | 0xde)).trim());
				}
				catch (NumberFormatException e) {
					// Keep defaults.
				}
			}

			// Only the presence of this entry matters: it logs a warning, and its value is never
			// read.
			if (properties.getProperty(decode(ENCODED_DATA[278], -ENCODED_DATA[167], -ENCODED_DATA[167] | 9)) != null) {
				SdkLog.warn(decode(ENCODED_DATA[132] - 1, -ENCODED_DATA[167], 404));
			}
		}
	}

	@Override
	public SettingResult<String> getString(String key) {
		// Returns the raw value without trimming, unlike load.
		final String value = properties.getProperty(key);
		return value != null ? SettingResult.of(value) : SettingResult.<String>empty();
	}

	@Override
	public SettingResult<Integer> getInt(String key) {
		final String value = properties.getProperty(key);
		if (value != null) {
			try {
				// No trim here, so "42 " gives an empty result even though load would accept it.
				return SettingResult.of(Integer.parseInt(value));
			}
			catch (NumberFormatException e) {
				return SettingResult.<Integer>empty();
			}
		}
		return SettingResult.<Integer>empty();
	}

	@Override
	public SettingResult<Boolean> getBoolean(String key) {
		final String value = properties.getProperty(key);
		// A present value that is not "true" yields a non-empty false, so
		// DefaultSettings.getBoolean stops here and never asks the preference store.
		return value != null ? SettingResult.of(Boolean.parseBoolean(value)) : SettingResult.<Boolean>empty();
	}

	/**
	 * Output length is i + 19 and the first byte is i2 + 77. Reading starts at index 474 - i3, and
	 * each step subtracts the entry and adds 2; the result is interned.
	 */
	private static String decode(int i, int i2, int i3) {
		byte[] bArr = ENCODED_DATA;
		int i4 = 473 - i3;
		int i6 = i2 + 77;
		int i7 = i + 19;
		byte[] bArr2 = new byte[i7];
		int i8 = i7 - 1;
		int i5 = -1;
		if (bArr == null) {
			i6 = (i6 + (-i8)) + 2;
		}
		while (true) {
			i5++;
			bArr2[i5] = (byte) i6;
			if (i5 == i8) {
				return new String(bArr2, 0).intern();
			}
			i4++;
			i6 = (i6 + (-bArr[i4])) + 2;
		}
	}
}
