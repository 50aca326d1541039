/*
 * Returns the content history of the current user's organization through a callback. It rejects
 * the request when no user is present; otherwise it reads the history synchronously from the
 * content service and maps each entry to the connector's protocol type.
 */
package com.dorrizo.usercontext.handler;

import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.user.account.UserService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.converters.ContentDescriptorHistoryConverter;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.ArrayList;
import java.util.List;

public final class ContentHistoryHandler {
  private final ContentService contentService;
  private final ContentDescriptorHistoryConverter historyMapper;
  private final UserService userService;

  public ContentHistoryHandler(ContentService contentService, UserService userService) {
    this.contentService = contentService;
    this.userService = userService;
    // The converter is created here rather than passed in, so each handler owns its own instance.
    this.historyMapper = new ContentDescriptorHistoryConverter();
  }

  public final void fetchHistory(Callback<List<ContentDescriptorHistory>> callback) {
    if (!userService.hasUser()) {
      callback.failure(ContextConnectorError.INVALID_REQUEST.getErrorCode(),
          ContextConnectorError.INVALID_REQUEST.getErrorMessage());
      return;
    }

    final Long organizationId = userService.getOrganizationId();
    List<com.zalsavo.faar.protocol.content.ContentDescriptorHistory> serviceHistory = contentService
        .getContentHistory(organizationId);
    List<ContentDescriptorHistory> history = new ArrayList<ContentDescriptorHistory>();

    // An empty service result skips the loop and still reports success with an empty list;
    // converted entries keep the service's order.
    if(!serviceHistory.isEmpty()) {
      for(com.zalsavo.faar.protocol.content.ContentDescriptorHistory elem : serviceHistory) {
        history.add(historyMapper.convert(elem));
      }
    }

    callback.success(history);
  }
}
