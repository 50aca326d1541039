/*
 * Builds an SDK ContentDescriptor from a platform one, copying the campaign id, URLs, description
 * and title, and using the uuid as the identifier. Attributes are copied entry by entry into a
 * fresh SDK ContentAttributes as string attributes. When the source has no attributes object, the
 * result's attributes are left unset.
 */
package com.dorrizo.usercontext.converters;

import com.dorrizo.usercontext.protocol.ContentDescriptor;

import java.util.Map;

public final class ContentDescriptorConverter {

    public static ContentDescriptor convert(
            com.zalsavo.faar.protocol.content.ContentDescriptor d) {
        final ContentDescriptor val = new ContentDescriptor();
        val.setCampaignId(d.getCampaignId());
        val.setContentUrl(d.getContentUrl());
        val.setContentDescription(d.getDescription());
        val.setIconUrl(d.getIconUrl());
        val.setTitle(d.getTitle());
        val.setIdentifier(d.getUuid());

        com.zalsavo.faar.protocol.content.ContentAttributes faarAttributes = d.getContentAttributes();
        if (faarAttributes != null) {
            Map<String, String> faarAttributeMap = faarAttributes.getAttributes();
            com.dorrizo.usercontext.protocol.ContentAttributes sdkAttributes = new com.dorrizo.usercontext.protocol.ContentAttributes();
            // An empty source map still produces an attached, empty ContentAttributes.
            for (Map.Entry<String, String> faarEntry : faarAttributeMap.entrySet()) {
                sdkAttributes.addStringAttribute(faarEntry.getKey(), faarEntry.getValue());
            }
            val.setContentAttributes(sdkAttributes);
        }
        return val;
    }
}
