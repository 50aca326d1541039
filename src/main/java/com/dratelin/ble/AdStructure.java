/*
 * Splits a raw advertising packet into length-prefixed records, each holding a type byte and its
 * payload. parse is the only way to create instances. toString joins the type and payload,
 * formatted by DeviceInfo2, with small pieces decoded from this class's own table.
 */
package com.dratelin.ble;

import android.util.SparseArray;

import com.dratelin.DeviceInfo2;

import java.util.Arrays;

/**
 * Represents a single section of an advertising packet.
 */
public class AdStructure {
  private static final byte[] encodedStrings = {109, 34, 113, -80, 23, -37, 33, 18, 37};
  private static int stringKey = 156;

  private byte type;
  private byte[] payload;

  private AdStructure(byte type, byte[] payload) {
    this.type = type;
    this.payload = payload;
  }

  public byte getType() {
    return type;
  }

  public boolean isTypeOne() {
    return type == 1;
  }

  public boolean isTypeNine() {
    return type == 9;
  }

  public boolean isTypeNegativeOne() {
    return type == -1;
  }

  public byte[] getPayload() {
    return payload;
  }

  @Override
  public String toString() {
    final StringBuffer sb = new StringBuffer();
    sb.append(decodeString(47, 2, 1).intern())
        .append(DeviceInfo2.formatByte(type))
        .append(decodeString(0, 3, 0).intern())
        .append(DeviceInfo2.formatBytes(payload))
        .append(decodeString(49, 0, 1).intern());
    return sb.toString();
  }

  public static SparseArray<AdStructure> parse(byte[] packet) {
    SparseArray<AdStructure> result = new SparseArray<>();
    int offset = 0;
    while (offset < packet.length) {
      // Each record is a length byte that counts the type byte plus the payload, then the type,
      // then len - 1 payload bytes. For example, bytes 02 01 06 give type 1 with payload {06}, and
      // offset ends at 3.
      int len = packet[offset++] & 0xff;
      // A zero length or a length that runs past the end stops parsing; the records read so far
      // are kept.
      if (len == 0 || len > packet.length - offset) {
        break;
      }
      byte type = packet[offset];
      byte[] payload = Arrays.copyOfRange(packet, offset + 1, offset + len);
      AdStructure ads = new AdStructure(type, payload);
      // Keyed by the signed type byte, so a later record of the same type replaces an earlier one.
      // Types above 0x7F get negative keys, so 0xFF becomes -1.
      result.put(type, ads);
      offset += len;
    }
    return result;
  }

  /**
   * Decodes one of the strings kept in {@link #encodedStrings}.
   */
  private static String decodeString(int seed, int lastIndex, int offset) {
    int size = lastIndex + 1;
    int value = seed + 44;
    byte[] data = encodedStrings;
    // The walk starts at offset * 3 + 4 and the first value is seed + 44. Each later character is
    // the previous value minus the table byte plus 11, truncated to a byte.
    int start = offset * 3 + 4;
    byte[] chars = new byte[size];
    int index;
    int pos;
    if (data == null) {
      index = start;
      index++;
      value = -value + start + 11;
      pos = 0;
    } else {
      index = start;
      pos = 0;
    }
    while (true) {
      int next = pos + 1;
      chars[pos] = (byte) value;
      if (next == size) {
        return new String(chars, 0);
      }
      byte b = data[index];
      index++;
      value = -b + value + 11;
      pos = next;
    }
  }
}
