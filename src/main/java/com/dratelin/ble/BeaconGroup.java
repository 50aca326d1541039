package com.dratelin.ble;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A class which logically groups a collection of beacons together. Beacons that match the
 * group's properties can be added and are then visible through the BeaconGroup's Collection
 * interface.
 */
public class BeaconGroup extends Beacon implements Serializable, Collection<Beacon> {

  static final long serialVersionUID = -4214855088887397703L;
  /**
   * Strings for this class are stored as byte deltas and decoded by decodeString.
   */
  private static final byte[] encodedStrings = {60, -93, -74, -32, -33, 11, -13, 17, -19, 11, -6,
    1, 78, -78, -1, -5, 84, -65, -21, 21, -8, -3, 11, -1, -10, 7, 69, -79, 1, 78, -65, 65, -83, 14,
    -13, 9, 8, -11, 3, -17, 21, 1, 68, -34, -35, 4, -2, -12, 1, 39, -43, 3, -6, 5, -24, -15, 12,
    -7, 11, 68, -78, -1, -5, 84, -83, -2, 5, 0, 1, -3, -2, 15, 1, -11, 3, -6, 5};
  private static int stringKey = 0xcb;
  /**
   * Matches all {@link Beacon}s.
   */
  public static final BeaconGroup ALL = new BeaconGroup(new Builder()) {
    @Override
    public boolean matches(Beacon beacon) {
      return true;
    }
  };
  /**
   * Represents no {@link Beacon}s.
   */
  public static final BeaconGroup NONE = new BeaconGroup(new Builder()) {
    @Override
    public boolean matches(Beacon beacon) {
      return false;
    }
  };
  private boolean isLocal = true;
  private String title;
  /**
   * Transient fields are not restored and their initializer does not run on deserialization. The
   * set is therefore rebuilt empty in readObject.
   */
  private transient Set<Beacon> beaconsInGroup = new HashSet<Beacon>();

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    this.beaconsInGroup = new HashSet<Beacon>();
  }

  /**
   * Tells whether the group is local. False means the group was built as remote.
   *
   * @return True if the group is local.
   */
  public boolean isLocal() {
    return isLocal;
  }

  /**
   * Gets the title associated with this BeaconGroup. Titles can be useful for presentation
   * purposes.
   *
   * @return The title associated with the group
   */
  public String getTitle() {
    return title;
  }

  /**
   * Uses the builder to initialize a Beacon Group
   *
   * @param pBuilder Builder for a Beacon Group
   */
  public BeaconGroup(Builder pBuilder) {
    super(pBuilder);
    // The group is local unless the builder was marked remote.
    this.isLocal = !pBuilder.isRemote;
    this.title = pBuilder.title;
  }

  @Override
  public Iterator<Beacon> iterator() {
    Preconditions.checkNotNull(this.beaconsInGroup,
      decodeString(encodedStrings[67], -encodedStrings[54], encodedStrings[67]));
    return this.beaconsInGroup.iterator();
  }

  @Override
  public int size() {
    Preconditions.checkNotNull(this.beaconsInGroup,
      decodeString(encodedStrings[67], -encodedStrings[54], encodedStrings[67]));
    return this.beaconsInGroup.size();
  }

  @Override
  public boolean isEmpty() {
    return size() == 0;
  }

  @Override
  public boolean contains(Object object) {
    Preconditions.checkNotNull(this.beaconsInGroup,
      decodeString(encodedStrings[67], -encodedStrings[54], encodedStrings[67]));
    return this.beaconsInGroup.contains(object);
  }

  @Override
  public boolean containsAll(Collection<?> pCollection) {
    throw new UnsupportedOperationException(
      decodeString(31, 26, stringKey >>> 2));
  }

  @Override
  public Object[] toArray() {
    return this.beaconsInGroup.toArray();
  }

  @Override
  public <T> T[] toArray(T[] array) {
    throw new UnsupportedOperationException(
      decodeString(31, 26, stringKey >>> 2));
  }

  @Override
  public boolean add(Beacon pBeacon) {
    Preconditions.checkNotNull(this.beaconsInGroup,
      decodeString(encodedStrings[67], -encodedStrings[54], encodedStrings[67]));
    // Only beacons that pass matches are stored. A non-matching or already present beacon returns
    // false and leaves the set unchanged.
    return matches(pBeacon) ? this.beaconsInGroup.add(pBeacon) : false;
  }

  @Override
  public boolean addAll(Collection<? extends Beacon> pCollection) {
    throw new UnsupportedOperationException(
      decodeString(31, 26, stringKey >>> 2));
  }

  @Override
  public boolean remove(Object pBeacon) {
    Preconditions.checkNotNull(this.beaconsInGroup,
      decodeString(encodedStrings[67], -encodedStrings[54], encodedStrings[67]));
    return this.beaconsInGroup.remove(pBeacon);
  }

  @Override
  public boolean removeAll(Collection<?> pCollection) {
    throw new UnsupportedOperationException(
      decodeString(31, 26, stringKey >>> 2));
  }

  @Override
  public boolean retainAll(Collection<?> pCollection) {
    throw new UnsupportedOperationException(
      decodeString(31, 26, stringKey >>> 2));
  }

  @Override
  public void clear() {
    Preconditions.checkNotNull(this.beaconsInGroup,
      decodeString(encodedStrings[67], -encodedStrings[54], encodedStrings[67]));
    this.beaconsInGroup.clear();
  }

  @Override
  public boolean equals(Object pObject) {
    final boolean isBeaconGroup =
      pObject != null && BeaconGroup.class.isInstance(pObject);
    boolean isEqual = false;

    if (isBeaconGroup) {
      final BeaconGroup o = BeaconGroup.class.cast(pObject);
      // The first four clauses require UUID and name to be null on both sides or set on both. That
      // ordering guarantees the equals calls further down are never made on a null field. Title,
      // isLocal and the member set are ignored.
      isEqual = (this.UUID != null || o.UUID == null) &&
        (this.UUID == null || o.UUID != null) &&
        (this.name != null || o.name == null) &&
        (this.name == null || o.name != null) &&
        (this.major == o.major) &&
        (this.minor == o.minor) &&
        (this.UUID == null && o.UUID == null || this.UUID.equals(o.UUID)) &&
        (this.name == null && o.name == null || this.name.equals(o.name));
    }

    return isEqual;
  }

  /**
   * Property matching for group. It will attempt to match the beacon on each
   * property. All defined properties need to match. For example, if a group is
   * only defined by a Beacon name because no specific values were included for
   * the other properties, a beacon of equal name will match this group.
   *
   * @param pBeacon Beacon to match with this group's properties.
   * @return True if the beacon's properties match the group's properties.
   */
  public boolean matches(Beacon pBeacon) {
    // A null name or UUID, and a major or minor of -1, act as wildcards. For example, major 5 with
    // minor -1 matches a beacon with major 5 and minor 12.
    return (this.name == null || this.name.equals(pBeacon.name)) &&
      (this.major == -1 || this.major == pBeacon.major) &&
      (this.minor == -1 || this.minor == pBeacon.minor) &&
      (this.UUID == null || this.UUID.equals(pBeacon.UUID));
  }

  @Override
  public int hashCode() {
    // Inputs: major, minor, uuid
    int hash = 17; //any prime number
    // Name is left out of the hash, which stays consistent with equals because equal groups still
    // hash the same. Major 1, minor 2 and no UUID give 37 * (37 * 17 + 1) + 2 = 23312.
    hash = 37 * hash + major;
    hash = 37 * hash + minor;
    if (UUID != null) {
      hash = 37 * hash + UUID.hashCode();
    }
    return hash;
  }

  @Override
  public String toString() {
    // The output is the title (or a decoded default), then name, UUID, major and minor with
    // decoded separators. Missing or wildcard values print as a decoded placeholder.
    StringBuffer sb;
    if (title != null) {
      sb = new StringBuffer(title);
    } else {
      sb = new StringBuffer(
        decodeString(46, encodedStrings[67], encodedStrings[26]));
    }
    sb.append(decodeString(stringKey >>> 2, (stringKey >>> 2) - 5, encodedStrings[67]));
    if (name != null) {
      sb.append(name);
    } else {
      sb.append(decodeString(stringKey >>> 2, encodedStrings[0] + 1, encodedStrings[67]));
    }
    sb.append(decodeString(stringKey >>> 2, 56, encodedStrings[67]));
    if (UUID != null) {
      sb.append(UUID);
    } else {
      sb.append(decodeString(stringKey >>> 2, encodedStrings[0] + 1, encodedStrings[67]));
    }
    sb.append(decodeString(stringKey >>> 2, 56, encodedStrings[67]));
    if (major == -1) {
      sb.append(decodeString(stringKey >>> 2, encodedStrings[0] + 1, encodedStrings[67]));
    } else {
      sb.append(String.valueOf(major));
    }
    sb.append(decodeString(stringKey >>> 2, 56, encodedStrings[67]));
    if (minor == -1) {
      sb.append(decodeString(stringKey >>> 2, encodedStrings[0] + 1, encodedStrings[67]));
    } else {
      sb.append(String.valueOf(minor));
    }

    return sb.toString();
  }

  /**
   * Decodes one of the strings kept in {@link #encodedStrings}.
   */
  private static String decodeString(int lengthKey, int seed, int offset) {
    int value = 103 - seed;
    byte[] data = encodedStrings;
    int index = offset + 4;
    int size = 51 - lengthKey;
    byte[] chars = new byte[size];
    int last = size - 1;
    int pos;
    if (data == null) {
      pos = -1;
      value = last + -index;
      index++;
    } else {
      pos = -1;
    }
    while (true) {
      pos++;
      chars[pos] = (byte) value;
      if (pos == last) {
        return new String(chars, 0).intern();
      }
      value += -data[index];
      index++;
    }
  }

  /**
   * Fluent builder class for a BeaconGroup
   */
  public static class Builder extends Beacon.BaseBuilder {

    private String title;
    private boolean isRemote = false;

    /**
     * Sets the title of the builder and returns it.
     *
     * @param pTitle The title in the BeaconGroup
     * @return Builder
     */
    public Builder title(String pTitle) {
      this.title = pTitle;
      return this;
    }

    /**
     * Tells the builder if the group is remote. If false, the group will be local. Default value is
     * false.
     *
     * @param isRemote whether the group is remote
     * @return Builder
     */
    public Builder remote(boolean isRemote) {
      this.isRemote = isRemote;
      return this;
    }

    @Override
    public Builder name(String val) {
      super.name(val);
      return this;
    }

    @Override
    public Builder mac(String val) {
      super.mac(val);
      return this;
    }

    @Override
    public Builder UUID(String val) {
      super.UUID(val);
      return this;
    }

    @Override
    public Builder major(int val) {
      super.major(val);
      return this;
    }

    @Override
    public Builder minor(int val) {
      super.minor(val);
      return this;
    }

    /**
     * Builds the BeaconGroup
     *
     * @return BeaconGroup
     */
    public BeaconGroup builder() {
      // Same result as build().
      return new BeaconGroup(this);
    }

    @Override
    public BeaconGroup build() {
      return new BeaconGroup(this);
    }
  }

}
