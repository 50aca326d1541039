/*
 * Declares what an MRAID ad container offers its ad: closing, expanding, opening and resizing,
 * plus reporting placement, state, visibility and version, and firing events.
 */
package com.dratelin.notifications.ui;

public interface MRAIDContainer {
    void close();

    void expand(String url);

    void open(String url);

    void resize(int width, int height);

    PlacementType getPlacementType();

    String getState();

    boolean isViewable();

    String getVersion();

    void fireEvent(String event);

    enum PlacementType {
        INTERSTITIAL,
        INLINE
    }
}
