/*
 * Pairs one content descriptor with its delivery record. All three fields are boxed types, so any
 * of them reads as null when the source did not supply it.
 */
package com.dorrizo.usercontext.protocol;

/**
 * A piece of content with how often and when it was last delivered to the user.
 */
public class ContentDescriptorHistory {
    /**
     * An Integer rather than an int, so an unset count reads as null, not zero.
     */
    private Integer deliveredToUserCount;
    private Long lastDeliveryTime;
    private ContentDescriptor contentDescriptor;

    public Integer getDeliveredToUserCount() {
        return deliveredToUserCount;
    }

    public void setDeliveredToUserCount(Integer deliveredToUserCount) {
        this.deliveredToUserCount = deliveredToUserCount;
    }

    public Long getLastDeliveryTime() {
        return lastDeliveryTime;
    }

    public void setLastDeliveryTime(Long lastDeliveryTime) {
        this.lastDeliveryTime = lastDeliveryTime;
    }

    public ContentDescriptor getContentDescriptor() {
        return contentDescriptor;
    }

    public void setContentDescriptor(ContentDescriptor contentDescriptor) {
        this.contentDescriptor = contentDescriptor;
    }
}
