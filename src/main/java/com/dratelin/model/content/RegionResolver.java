package com.dratelin.model.content;

import com.dratelin.ble.BeaconGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the regions of the last sync and finds the region of a beacon group by its UUID.
 */
public class RegionResolver {

    private static volatile List<Region> sRegions = new ArrayList<Region>();

    public static void init(List<Region> regions) {
        sRegions = new ArrayList<Region>(regions);
    }

    /**
     * @return the region whose UUID is the group's, or null
     */
    public static Region resolve(BeaconGroup group) {
        String uuid = group.getUUID();
        if (uuid == null) {
            return null;
        }
        for (Region region : sRegions) {
            if (uuid.equalsIgnoreCase(region.getUUID())) {
                return region;
            }
        }
        return null;
    }
}
