/*
 * Campaign content with a headline per language and a list of resources. The headline lookup uses
 * the device's current language or one the caller gives.
 */
package com.dratelin.model.content;

import com.google.gson.annotations.SerializedName;
import com.dratelin.DeviceInfo2;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Campaign extends MongoDBObject implements Serializable
{

    static final long serialVersionUID = 184258191190825300L;

    /**
     * Read from the JSON key "headline". The map is keyed by language string and looked up with
     * the exact key passed in.
     */
    @SerializedName("headline")
    private Map<String, LangContent> headLine = new HashMap<String, LangContent>();

    private List<Resource> resources;

    public LangContent getHeadLine()
    {
        // Looks up the headline for DeviceInfo2.getLanguage2(). It returns null when the map has
        // no entry for that language; there is no fallback language.
        return headLine.get(DeviceInfo2.getLanguage2());
    }

    public LangContent getHeadLine(String language)
    {
        return headLine.get(language);
    }

    public List<Resource> getResources()
    {
        return resources;
    }


}
