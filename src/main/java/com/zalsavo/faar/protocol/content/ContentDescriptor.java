/*
 * Plain holder for one piece of content: campaign id, content and icon URLs, title, description, a
 * uuid and an attributes object. Every field starts null, including contentAttributes, so a reader
 * must check that field before reaching into its map. Each field has a matching getter and setter,
 * and nothing is checked or derived.
 */
package com.zalsavo.faar.protocol.content;

/**
 * A piece of content delivered to the user.
 */
public class ContentDescriptor {

    private String campaignId;
    private String contentUrl;
    private String description;
    private String iconUrl;
    private String title;
    private String uuid;
    /**
     * Unlike the attribute list in Place, this reference gets no default and stays null until set.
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ContentAttributes getContentAttributes() {
        return contentAttributes;
    }

    public void setContentAttributes(ContentAttributes contentAttributes) {
        this.contentAttributes = contentAttributes;
    }
}
