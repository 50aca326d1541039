package com.dratelin.ble;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A class which represents a beacon that also reports its battery level.
 */
public class MobiquityBeacon extends Beacon {

  private static final long serialVersionUID = 6897930700836482717L;

  /**
   * Battery level of the beacon, as last reported by a scan.
   */
  private int batteryLevel;

  /**
   * Uses the builder to initialize a MobiquityBeacon
   * @param pBuilder Builder built to work with a MobiquityBeacon.
   */
  public MobiquityBeacon(Builder pBuilder) {
    super(pBuilder);
    this.batteryLevel = pBuilder.batteryLevel;
    // The type is always CUSTOM, whatever the builder held.
    this.type = Type.CUSTOM;
  }

  /**
   * This is the copy used by createNewSnapshot, so the battery level travels with each snapshot.
   */
  protected MobiquityBeacon(MobiquityBeacon pBeacon) {
    super(pBeacon);
    this.batteryLevel = pBeacon.batteryLevel;
    this.type = Type.CUSTOM;
  }

  private void readObject(ObjectInputStream aInputStream) throws IOException, ClassNotFoundException {
    // batteryLevel is not transient, so default reading restores it.
    aInputStream.defaultReadObject();
  }


  /**
   * Battery level of the beacon.
   * @return Battery level of the beacon
   */
  public int getBatteryLevel() {
    return batteryLevel;
  }

  /**
   * Copies the MobiquityBeacon and the battery level of the beacon along with it.
   * @return Copy of MobiquityBeacon
   */
  @Override
  public Beacon createNewSnapshot(){
    return new MobiquityBeacon(this);
  }

  /**
   * Communicate the beacon's battery level
   *
   * @param sample last battery level observed.
   */
  public void setBatteryLevel(int sample) {
    this.batteryLevel = sample;
  }

  /**
   * Constructs a MobiquityBeacon from a BeaconScanResult
   *
   * @param pBaseScanEvent The BeaconScanResult before parsing
   * @return A MobiquityBeacon with the properties of the scan result
   */
  public static MobiquityBeacon fromScanEvent(BeaconScanResult pBaseScanEvent) {
    return new Builder()
        //Base class properties
        .mac(pBaseScanEvent.getDevice().getAddress())
        .name(pBaseScanEvent.getDevice().getName())
        .UUID(pBaseScanEvent.getUUID())
        .major(pBaseScanEvent.getMajor())
        .minor(pBaseScanEvent.getMinor())
        .txPower(pBaseScanEvent.getTxPower())
        .firstMeasure(pBaseScanEvent.getRssi())
        //Additional field
        .batteryLevel(pBaseScanEvent.getTxPowerExtended())
        .build();
  }

  @Override
  public synchronized void update(BeaconScanResult pBaseScanEvent) {
    super.update(pBaseScanEvent);
    this.setBatteryLevel(pBaseScanEvent.getTxPowerExtended());
  }

  /**
   * Fluent builder for a Mobiquity Beacon
   */
  public static class Builder extends BaseBuilder {

    private int batteryLevel;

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
    public Builder keepHistory() {
      super.keepHistory();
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

    @Override
    public Builder txPower(int val) {
      super.txPower(val);
      return this;
    }

    @Override
    public Builder firstMeasure(int val) {
      super.firstMeasure(val);
      return this;
    }

    /**
     * Sets the battery level of the beacon.
     *
     * @param val The current battery level
     * @return Builder
     */
    public Builder batteryLevel(int val) {
      this.batteryLevel = val;
      return this;
    }

    @Override
    public MobiquityBeacon build() {
      // The base builder's checks run before any beacon is constructed.
      checkBuildingPreconditions();
      return new MobiquityBeacon(this);
    }
  }

}
