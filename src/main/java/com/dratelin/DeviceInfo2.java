/*
 * Static helpers that report device, OS and build details, test Bluetooth and BLE availability,
 * look up app components and resources, turn bytes into text or a UUID string, format timestamps
 * and append numeric samples to files on external storage. Every fixed text the class uses, such
 * as format patterns, file suffixes, log tags and service or feature keys, is rebuilt at call time
 * by decodeString from the shared encodedStrings table. The class keeps no mutable state:
 * stringKey is only read. It cannot be instantiated.
 */
package com.dratelin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Useful methods that interact with the Android platform.
 */
public class DeviceInfo2 {
  /**
   * Shared table read by decodeString, which starts each walk at an index derived from its offset
   * argument. Several call sites also read their arguments from this table, so editing, reordering
   * or resizing any entry changes the texts those calls produce.
   */
  private static final byte[] encodedStrings = {31, 7, 78, -59, -23, 8, -31, 13, -10, -19, -2, -62, -25, -12,
      -11, 4, -16, -17, -13, 3, -20, -14, -17, -34, -54, 1, -23, -6, -3, -4, 59, -24, -6, 53, -75, 84, -9, -9,
      -9, 67, -41, -9, 23, -64, -9, 52, -54, 36, -42, -9, 5, -60, -9, 42, -66, -9, 60, -46, -9, -9, 35, -60, 42,
      -72, 81, -87, 96, -9, -9, -9, 67, -41, -9, 23, -64, -9, 52, -54, 36, -42, -9, 5, -60, -9, 42, -66, -9, 60,
      -46, -9, -9, -16, -19, -18, 7, -24, -4, -9, -14, 3, -28, 53, -20, -11, -79, 66, -8, 8, -11, -6, -10, 2,
      -22, -11, 2, -5, -23, 59, -71, -11, 4, -16, -17, -13, 3, -20, -14, 66, -75, -11, -6, -10, 2, -22, -11, 2,
      -5, -23, -20, -11, -79, -22, 1, -23, -6, -3, -4, 45, -67, -2, -26, 5, -28, 13, -26, 4, 46, -61, -19, -18,
      7, -24, -4, -9, -14, 3, 0, -22, -2, -22, -9, -6, -12, 73, -96, -4, 0, -20, 2, -14, -2, 62, -76, -25, -12};
  /**
   * Only read, never written in this class; call sites combine it with constants by OR to form
   * decodeString arguments.
   */
  private static int stringKey = 36;

  /**
   * Decodes one of the strings kept in {@link #encodedStrings}.
   */
  private static String decodeString(int seed, int lastIndex, int offset) {
    byte[] data = encodedStrings;
    // The first character is 121 minus seed, and the table walk starts at index 169 minus offset.
    int value = 121 - seed;
    int index = 169 - offset;
    // lastIndex is the index of the final character, so the result has lastIndex + 1 characters.
    // It must be zero or more, because chars[0] is written before the length check.
    int size = lastIndex + 1;
    byte[] chars = new byte[size];
    int pos;
    if (data == null) {
      value = -size + value - 9;
      index++;
      pos = 0;
    } else {
      pos = 0;
    }
    while (true) {
      int next = pos + 1;
      chars[pos] = (byte) value;
      if (next == size) {
        // The two-argument String constructor with a high byte of 0 maps each byte to a char in
        // the 0 to 255 range. intern() returns the pooled instance.
        return new String(chars, 0).intern();
      }
      // Each later character is the previous value minus the table byte minus 9, computed as an
      // int. The byte cast at the store keeps only the low 8 bits, so values outside the byte
      // range wrap.
      value = -data[index] + value - 9;
      index++;
      pos = next;
    }
  }

  /**
   * Interleaves five decoded pieces with the build version from ProximityManager, the OS release,
   * the device name and the build id, in that order. Some arguments are read from the table or
   * ORed with constants, so they depend on the table's contents.
   */
  public static String getDeviceDescription() {
    return new StringBuilder(decodeString(-encodedStrings[31], encodedStrings[19], 138))

        .append(ProximityManager.getInstance().getBuild().getVersion())

        .append(decodeString(89, -encodedStrings[36], 147))

        .append(getOsVersion())

        .append(decodeString(encodedStrings[181], encodedStrings[166], encodedStrings[166] | 0x87))

        .append(getDeviceName())

        .append(decodeString(89, encodedStrings[166], encodedStrings[166] | 0x8a))

        .append(getBuildId())

        .append(decodeString(encodedStrings[64] - 1, encodedStrings[166], encodedStrings[166] | 0x87))

        .toString();
  }

  /******************************************************************************
   * Conversions
   ******************************************************************************/

  /**
   * Formats every byte of an array and joins the results, dropping the last character.
   *
   * @param bytes array of bytes
   * @return formatted string
   */
  public static String formatBytes(byte[] bytes) {
    final StringBuffer out = new StringBuffer();
    // The pattern is decoded on each call and applied to every byte with String.format's default
    // locale. Afterward only the last character of the whole output is dropped.
    final String format =
        decodeString(encodedStrings[35], encodedStrings[15], encodedStrings[39]);

    // A null array throws NullPointerException here. An empty array yields an empty string because
    // the trim below is skipped.
    for (byte b : bytes) {
      out.append(String.format(format, b));
    }

    if (out.length() > 0) {
      out.deleteCharAt(out.length() - 1); // remove the trailing separator
    }

    return out.toString();
  }

  /**
   * Formats a single byte.
   *
   * @param b byte to convert
   * @return the formatted byte
   */
  public static String formatByte(byte b) {
    // Decodes its pattern on every call and does no trimming.
    return String.format(decodeString(encodedStrings[35], encodedStrings[19], encodedStrings[0]), b);
  }

  @SuppressWarnings("UnnecessaryLocalVariable")
  public static String bytesToUuid(byte[] bytes) {
    // The first length / 2 bytes, rounded down, fill the high long and the rest fill the low long,
    // big-endian. A 16-byte array splits 8 and 8; a 5-byte array splits 2 and 3.
    long msb = 0;
    long lsb = 0;

    for (int i = 0; i < bytes.length / 2; i++) {
      // Masking stops sign extension, so byte -1 contributes 255 rather than a negative long.
      long t = bytes[i] & 0xff; // long = 64 bits
      // Each shift pushes out the top byte, so a half longer than 8 bytes keeps only its last 8
      // bytes. A shorter half leaves leading zero bytes.
      msb = (msb << 8) + t;
    }

    for (int i = bytes.length / 2; i < bytes.length; i++) {
      long t = bytes[i] & 0xff; // long = 64 bits
      lsb = (lsb << 8) + t;
    }

    // UUID.toString prints the two longs in the standard 8-4-4-4-12 hex form.
    final UUID uuid = new UUID(msb, lsb);
    return uuid.toString();
  }

  /******************************************************************************
   * Device
   ******************************************************************************/

  public static Properties loadAssetProperties(Context context) {
    // Reads one asset whose name is decoded. An IOException, including a missing asset, returns
    // whatever was loaded before the failure, which is often nothing.
    Properties p = new Properties();
    AssetManager am = context.getAssets();
    if (am != null) {
      try {
        InputStream in = am.open(
            decodeString(-encodedStrings[36], encodedStrings[0] - 1, -encodedStrings[157]));
        p.load(in);
      } catch (IOException e) {
        // return an empty properties object on failure
      }
    }
    return p;
  }

  public static String getDeviceName() {
    final String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // The test is case-sensitive. With MANUFACTURER "Maker" and MODEL "Maker 5", the model alone
    // is returned; with MODEL "maker 5", both are joined with a decoded separator.
    if (model.startsWith(manufacturer)) {
      return model;
    } else {
      return manufacturer +
          decodeString(89, encodedStrings[166], encodedStrings[166] | 0x8a) + model;
    }
  }

  public static String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  public static String getBuildId() {
    // Joins Build.ID and Build.BOOTLOADER with a decoded separator.
    return Build.ID + decodeString(-encodedStrings[34], encodedStrings[166], encodedStrings[166] | 0x87)
        + Build.BOOTLOADER;
  }

  public static boolean isKitKat() {
    // True only on API 19 exactly, not on later releases.
    return Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT;
  }

  public static boolean isBluetoothEnabled(Context context) {
    BluetoothAdapter bta;
    // From API 18 the adapter comes from the BluetoothManager system service, looked up by a
    // decoded name; earlier releases use the static default adapter. A null adapter reports false.
    if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
      final BluetoothManager manager = (BluetoothManager) context.getSystemService(
          decodeString(encodedStrings[42], encodedStrings[5], encodedStrings[5] | 0x45));
      bta = manager.getAdapter();
    } else {
      bta = BluetoothAdapter.getDefaultAdapter();
    }

    return bta != null && bta.isEnabled();
  }

  public static boolean hasService(Context ctx, Class<?> service) {
    // True when the package manager resolves at least one service for an explicit intent naming
    // the given class.
    return ctx.getPackageManager()
        .queryIntentServices(new Intent(ctx, service), PackageManager.MATCH_DEFAULT_ONLY)
        .size() > 0;
  }

  public static boolean hasReceiver(Context ctx, Class<?> o) {
    return ctx.getPackageManager()
        .queryBroadcastReceivers(new Intent(ctx, o), PackageManager.MATCH_DEFAULT_ONLY)
        .size() > 0;
  }

  public static boolean hasActivity(Context ctx, Intent o) {
    // Any activity that resolves the intent counts; flags 0 apply no extra filter.
    return ctx.getPackageManager().queryIntentActivities(o, 0).size() > 0;
  }

  public static boolean isSdkAtLeast(int level) {
    return Build.VERSION.SDK_INT >= level;
  }

  public static boolean isSdkBelow(int level) {
    return Build.VERSION.SDK_INT < level;
  }

  public static boolean isBleSupported(Context ctx) {
    // Below API 18 it returns false without querying the package manager; otherwise it checks a
    // decoded feature name.
    return !isSdkBelow(android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) &&
        hasSystemFeature2(ctx, decodeString(-encodedStrings[31], -encodedStrings[100], -encodedStrings[100]));
  }

  public static boolean hasSystemFeature2(Context context, String feature) {
    return context.getPackageManager().hasSystemFeature(feature);
  }

  public static Class<?> getLaunchClass(Context context) {
    Class<?> clazz = null;
    try {
      // Only ClassNotFoundException is caught, so null comes back when the launcher class name
      // cannot be loaded.
      Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(
          context.getPackageName());
      ComponentName componentName = launchIntent.getComponent();
      // Class.forName uses this class's loader and runs the target's static initialization.
      clazz = Class.forName(componentName.getClassName());
    } catch (ClassNotFoundException e) {
      // Ignore exception
    }
    return clazz;
  }

  /******************************************************************************
   * Misc
   ******************************************************************************/

  public static String getLanguage2() {
    // Lower-casing with Locale.US keeps locale-specific casing rules, such as the Turkish dotless
    // i, out of the result.
    return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
  }

  public static int getResourceId(Context context, String name) {
    // Looks the name up under a decoded resource type in this app's package. getIdentifier returns
    // 0 when nothing matches.
    return context.getResources().getIdentifier(name, decodeString(21, encodedStrings[1], stringKey | 0x81),
        context.getPackageName());
  }

  /**
   * Return the icon resource id of this application at runtime.
   *
   * Implementation uses {@link PackageManager#getApplicationInfo} to get the "icon" of the
   * application.
   *
   * @param pContext Caller's context. Nothing initialized in the context necessary.
   * @return The Android resource id of the icon, or -1 if it cannot be found.
   */
  public static int getIconResId(Context pContext) {
    final PackageManager packageManager = pContext.getPackageManager();
    ApplicationInfo applicationInfo = null;
    try {
      applicationInfo =
          packageManager.getApplicationInfo(pContext.getPackageName(),
              PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      // Should never happen
    }

    // -1 stands for a failed lookup, while an app without an icon reports 0 from
    // ApplicationInfo.icon.
    return applicationInfo == null ? -1 : applicationInfo.icon;
  }

  public static int dpToPx(Context context, int dp) {
    // Adding 0.5 before the truncating cast rounds non-negative results to nearest: 3 dp at
    // density 1.5 gives 4.5 + 0.5 = 5. Negative input truncates toward zero: -3 gives -4.0, which
    // becomes -4.
    return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
  }

  /******************************************************************************
   * Logging
   ******************************************************************************/

  public static String getFixedZoneTimestamp() {
    return formatFixedZone(new Date());
  }

  public static String formatFixedZone(Date dateForLabel) {
    // TimeZone.getTimeZone falls back to GMT for an unknown ID, so the decoded zone name must be
    // one the platform recognizes.
    TimeZone tz = TimeZone.getTimeZone(
        decodeString(stringKey, encodedStrings[111], encodedStrings[111] | 0x3d));
    // A new formatter is built per call, so no SimpleDateFormat instance is shared across calls.
    // Locale.US keeps digits and names stable across devices.
    SimpleDateFormat sdf = new SimpleDateFormat(
        decodeString(encodedStrings[166], encodedStrings[166] | 0x1b, 133), Locale.US);
    sdf.setTimeZone(tz);
    return sdf.format(dateForLabel);
  }

  public static String getLocalTimestamp() {
    return formatLocal(new Date());
  }

  public static String formatLocal(Date dateForLabel) {
      // The default zone is read on every call, so a change to the device zone shows up at once.
      // The pattern is decoded separately from formatFixedZone's.
      TimeZone tz = TimeZone.getDefault();
      SimpleDateFormat sdf = new SimpleDateFormat(
          decodeString(encodedStrings[166], -encodedStrings[12], stringKey | 0x42), Locale.US);
      sdf.setTimeZone(tz);
      return sdf.format(dateForLabel);
  }

  /**
   * Appends an int data point to a file in the external storage directory.
   * A header is written when the file is new. Write errors are logged.
   *
   * @param number data point
   * @param path output file name, to which a suffix is appended
   */
  public static void appendIntLog(int number, String path) {
    try {
      // The target is the caller's path plus a decoded suffix under the external storage root. Any
      // parent folders in path must already exist, or the writer throws FileNotFoundException,
      // which is caught below.
      File sdcard = Environment.getExternalStorageDirectory();
      File file = new File(sdcard, path + decodeString(-encodedStrings[34], encodedStrings[19], 158));
      // Existence must be tested before the FileWriter opens the file, because opening in append
      // mode creates it.
      boolean isNewFile = !file.exists();
      FileWriter writer = new FileWriter(file, true);
      if (isNewFile) {
        file.createNewFile();
        // The header is a decoded pattern applied to path, written only when the file did not
        // exist before this call.
        writer.write(String.format(decodeString(encodedStrings[35], encodedStrings[111], 104), path));
      }
      // Locale.ENGLISH fixes the number formatting, so rows look the same whatever the device
      // locale.
      writer.write(String.format(Locale.ENGLISH,
          decodeString(encodedStrings[35], encodedStrings[111], encodedStrings[111] | 0x68), number));
      writer.close();
    } catch (IOException e) {
      // Logs two info entries under one decoded tag: a fixed decoded message, then a decoded
      // prefix plus e.getCause(), which prints as "null" when the exception has no cause.
      Log.i(decodeString(-encodedStrings[13], encodedStrings[5], encodedStrings[5] | 0x93),
          decodeString(-encodedStrings[20], -encodedStrings[16], encodedStrings[166]));
      Log.i(decodeString(-encodedStrings[13], encodedStrings[5], encodedStrings[5] | 0x93),
          decodeString(-encodedStrings[20], encodedStrings[111], 69) + e.getCause());
    }
  }

  public static void appendDoubleLog(double number, String path) {
    // Same flow, file suffix and header as appendIntLog; only the value pattern differs. Int and
    // double samples sent with the same path therefore go to the same file.
    try {
      File sdcard = Environment.getExternalStorageDirectory();
      File file = new File(sdcard, path + decodeString(-encodedStrings[34], encodedStrings[19], 158));
      boolean isNewFile = !file.exists();
      FileWriter writer = new FileWriter(file, true);
      if (isNewFile) {
        file.createNewFile();
        writer.write(String.format(decodeString(encodedStrings[35], encodedStrings[111], 104), path));
      }
      writer.write(String.format(Locale.ENGLISH,
          decodeString(encodedStrings[35], encodedStrings[111], encodedStrings[111] | 0x85), number));
      writer.close();
    } catch (IOException e) {
      Log.i(decodeString(-encodedStrings[13], encodedStrings[5], encodedStrings[5] | 0x93),
          decodeString(-encodedStrings[20], -encodedStrings[16], encodedStrings[166]));
      Log.i(decodeString(-encodedStrings[13], encodedStrings[5], encodedStrings[5] | 0x93),
          decodeString(-encodedStrings[20], encodedStrings[111], 69) + e.getCause());
    }
  }

  private DeviceInfo2() {
  }

}
