/*
 * Opens a private shared-preferences file whose name is decoded when the factory is built. It
 * hands out editors bound to one DefaultSettings. Each editor setter commits a single value to
 * that file and then assigns the same value to the matching settings field, so readers see it
 * without reloading. Preference key names come from a second byte table through the editor's own
 * decoder.
 */
package com.dratelin.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesEditorFactory implements Settings.SettingsEditorFactory {

	private static final String KEY_APP_KEY = "mobiquity.apm.appkey";
	private static final String KEY_SECRET = "mobiquity.apm.secret";
	private static final String KEY_HALTED = "mobiquity.apm.ishalted";

	private SharedPreferences preferences;

	public PreferencesEditorFactory(Context context) {
		// With MODE_PRIVATE the file is readable only by the calling app; the decoded name is
		// interned.
		this.preferences = context.getSharedPreferences(decode(ENCODED_DATA[8], ENCODED_DATA[10], ENCODED_DATA[10]).intern(), Context.MODE_PRIVATE);
	}

	@Override
	public Settings.SettingsEditor edit(final DefaultSettings settings) {
		return new Settings.SettingsEditor() {

			@Override
			public void putSecret(String secret) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(decode(20, EDITOR_ENCODED_DATA[15], EDITOR_ENCODED_DATA[15]).intern(), secret);
				// commit writes synchronously; the field below is assigned after it returns,
				// whatever its result.
				editor.commit();
				settings.secret = secret;
			}

			@Override
			public void putHalted(boolean halted) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean(decode(-EDITOR_ENCODED_DATA[40], EDITOR_ENCODED_DATA[40], EDITOR_ENCODED_DATA[15]).intern(), halted);
				editor.commit();
				settings.halted = halted;
			}

			@Override
			public void putAppKey(String appKey) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString(decode(EDITOR_DECODE_SEED + 3, EDITOR_ENCODED_DATA[15], EDITOR_ENCODED_DATA[15]).intern(), appKey);
				editor.commit();
				settings.appKey = appKey;
			}
			
			// Output length is i2 * 2 + 20, for example 30 when i2 is 5. The first byte is i3 * 4
			// + 109; reading starts at index i + 5, and each step adds the entry and subtracts 3.
			private String decode(int i, int i2, int i3) {
				int i4 = i + 4;
				int i5 = (i3 * 4) + 109;
				int i6 = (i2 * 2) + 20;
				byte[] bArr = EDITOR_ENCODED_DATA;
				byte[] bArr2 = new byte[i6];
				int i8 = 0;
				if (bArr == null) {
					i5 = (i4 + i6) - 3;
				}
				while (true) {
					int i9 = i8 + 1;
					bArr2[i8] = (byte) i5;
					if (i9 == i6) {
						return new String(bArr2, 0);
					}
					i4++;
					i5 = (bArr[i4] + i5) - 3;
					i8 = i9;
				}
			}
		};
	}
	private static final byte[] ENCODED_DATA = {81, 23, -122, 25, -15, -2, 5, -6, -1, -17, 0, 14, -22, 8, -9, -2, -5, 10, -10, -11, -7, 9, -14, -8, 72, -54, -18, 0, 60, -62, -13, 8, 4, -14, -11, 12, -2, -5, 10, -10, -11, -7, 9, -14, -8, 72, -54, -18, 0, 60, -72, 11, -1, -18, 10, -18, -5, 10, -10, -11, -7, 9, -14, -8, 72, -54, -18, 0, 60, -54, -18, -3, 2, 3, -23};
	private static int DECODE_SEED = 25;

	private static final byte[] EDITOR_ENCODED_DATA = {46, 62, -108, 76, 5, -10, 10, 11, 7, -9, 14, 8, -72, 54, 18, 0, -60, 62, 13, -8, -4, 14, 11, -12, 2, 5, -10, 10, 11, 7, -9, 14, 8, -72, 54, 18, 0, -60, 72, -11, 1, 18, -10, 18, 5, -10, 10, 11, 7, -9, 14, 8, -72, 54, 18, 0, -60, 54, 18, 3, -2, -3, 23};
	private static int EDITOR_DECODE_SEED = 36;

	/**
	 * Output length is i2 + 13 and the first byte is i3 * 10 + 99. Reading starts at index i + 5,
	 * and each step subtracts the entry and then 3.
	 */
	private static String decode(int i, int i2, int i3) {
		int i5 = -1;
		int i6 = i + 4;
		byte[] bArr = ENCODED_DATA;
		int i7 = i2 + 13;
		int i4 = (i3 * 10) + 99;
		byte[] bArr2 = new byte[i7];
		int i8 = i7 - 1;
		if (bArr == null) {
			i4 = ((i4 + (-i6)) - 3);
		}
		while (true) {
			i5++;
			i6++;
			bArr2[i5] = (byte) i4;
			if (i5 == i8) {
				return new String(bArr2, 0);
			}
			i4 = ((i4 + (-bArr[i6])) - 3);
		}
	}
}
