package com.zalsavo.faar.service.location.source;

import com.zalsavo.faar.service.location.listener.LocationListener;

/**
 * Delivers location fixes to one listener.
 */
public interface LocationSource {

    void setLocationListener(LocationListener listener);
}
