/*
 * Pairs one content descriptor with its delivery record: how many times it reached the user and
 * when it was last delivered. The count and the time are boxed types, so they are null rather than
 * zero until set.
 */
package com.zalsavo.faar.protocol.content;

/**
 * How often and when a piece of content was delivered to the user.
 */
public class ContentDescriptorHistory {

    private ContentDescriptor contentDescriptor;
    private Integer deliveredToUserCount;
    /**
     * getLastDeliveryTime returns null when this was never set, and unboxing that null into a long
     * throws NullPointerException.
     */
    private Long lastDeliveryTime;

    public ContentDescriptor getContentDescriptor() {
        return contentDescriptor;
    }

    public void setContentDescriptor(ContentDescriptor contentDescriptor) {
        this.contentDescriptor = contentDescriptor;
    }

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
}
