package com.qualcomm.denali.cxsinterface;

/**
 * A place of interest of the context engine, by id; -1 stands for any place.
 */
public class DenaliLocation {

    public int poiId;

    public DenaliLocation() {
        this(-1);
    }

    public DenaliLocation(int poiId) {
        this.poiId = poiId;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DenaliLocation && ((DenaliLocation) other).poiId == poiId;
    }

    @Override
    public int hashCode() {
        return poiId;
    }
}
