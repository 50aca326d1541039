package com.pelroren;

/**
 * An entry of IbeaconListModel's list (it holds no fields of its own).
 */
public class TransmitterAttributes {
}
