/*
 * Result holder for deployed content: campaigns, notifications and geo data. The has* checks treat
 * a null list and an empty list alike.
 */
package com.dratelin.model.content;

import com.dratelin.network.Result;

import java.util.List;

public class DeployedData implements Result
{

    private List<Campaign> campaigns;
    private List<Notification> notifications;
    private GeoData geo;

    public List<Campaign> getCampaigns()
    {
        return campaigns;
    }

    public List<Notification> getNotifications()
    {
        return notifications;
    }

    public GeoData getGeo()
    {
        return geo;
    }

    public boolean hasNotifications()
    {
        // False for both null and an empty list. Callers can check this before iterating
        // getNotifications, which may return null.
        return notifications != null && notifications.size() != 0;
    }

    public boolean hasCampaigns()
    {
        return campaigns != null && campaigns.size() != 0;
    }

    public boolean hasGeoInformation()
    {
        // Only tests for presence; it says nothing about what GeoData contains.
        return geo != null;
    }


}
