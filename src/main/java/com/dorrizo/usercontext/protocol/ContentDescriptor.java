/*
 * A mutable holder with a getter and a setter for each field and no checks. Every field is null
 * until it is set, including the attributes object, so a reader must allow for a null
 * ContentAttributes as well as null strings.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A piece of content delivered to the user: campaign, title, text, links and attributes.
 */
public class ContentDescriptor {
    private String campaignId;
    private String contentUrl;
    private String contentDescription;
    private String iconUrl;
    private String title;
    private String identifier;
    /**
     * Not created on construction, unlike the map inside ContentAttributes; getContentAttributes
     * returns null until setContentAttributes is called.
     */
    private ContentAttributes contentAttributes;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public void setContentDescription(String contentDescription) {
        this.contentDescription = contentDescription;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public ContentAttributes getContentAttributes() {
        return contentAttributes;
    }

    public void setContentAttributes(ContentAttributes contentAttributes) {
        this.contentAttributes = contentAttributes;
    }
}
