package com.zalsavo.faar.protocol;

/**
 * A place the user made on this device.
 */
public class PrivatePlace extends Place {
}
