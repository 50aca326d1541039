/*
 * Completes a place creation started from PlaceEditor by dismissing its dialog on both success and
 * failure. On failure it also shows the error message as a toast, taking the context from the
 * editor.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.widget.Toast;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

final class PlaceCreateCallback implements Callback<String> {

  private PlaceEditor editor;
  private DebugDialog dlg;

  PlaceCreateCallback(PlaceEditor editor, DebugDialog dialog) {
    this.editor = editor;
    dlg = dialog;
  }

  @Override
  public void success(String placeId) {
    dlg.dismiss();

  }

  @Override
  public void failure(int code, String message) {
    dlg.dismiss();
    Toast.makeText(editor.getContext(), message, Toast.LENGTH_SHORT).show();
  }
}
