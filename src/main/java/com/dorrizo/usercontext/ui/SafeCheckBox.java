package com.dorrizo.usercontext.ui;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A small subclass of CheckBox that remembers its OnCheckedChangeListener, so that
 * setCheckedSilently() can change the checked state without invoking it.
 */

public class SafeCheckBox extends CheckBox {
  private CompoundButton.OnCheckedChangeListener checkedListener;

  public SafeCheckBox(Context context) {
    super(context);
  }

  @Override
  public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
    // Kept here because CompoundButton offers no getter for its listener, and setCheckedSilently
    // needs it back.
    checkedListener = listener;
    super.setOnCheckedChangeListener(listener);
  }

  public final void setCheckedSilently(boolean checked) {
    // ignore setChecked callbacks
    super.setOnCheckedChangeListener(null);
    super.setChecked(checked);
    // Reattach the listener so later user toggles notify it again.
    super.setOnCheckedChangeListener(checkedListener);
  }
}
