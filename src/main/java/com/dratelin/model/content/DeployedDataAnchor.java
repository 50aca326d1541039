package com.dratelin.model.content;

import java.io.Serializable;

/**
 * Marks content that is anchored to a place (a beacon or a geofence) where it is deployed.
 */
public interface DeployedDataAnchor extends Serializable {
}
