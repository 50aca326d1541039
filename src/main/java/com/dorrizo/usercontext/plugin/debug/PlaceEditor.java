/*
 * Form for creating a place from a name, a latitude and longitude, a radius and one attribute
 * pair. Text watchers on the four required fields keep Save enabled only while none of them is
 * empty. On Save the inputs are parsed into a Place with a circular geofence and sent to the
 * connector's createPlace, whose callback dismisses the dialog. Parse failures show a toast
 * instead of creating anything.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.ui.widget.DebugDialog;

import java.util.HashMap;
import java.util.Map;

public final class PlaceEditor extends LinearLayout {

  private EditText latitudeInput;
  private EditText longitudeInput;
  private EditText nameInput;
  private EditText radiusInput;
  private EditText attributeNameInput;
  private EditText attributeValueInput;
  private Button saveButton;

  public PlaceEditor(final Context context, final ContextPlaceConnector connector,
      final DebugDialog dialog) {
    super(context);
    // Let the dialog's text fields take focus and bring up the soft keyboard.
    dialog.getWindow().clearFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    TypedValue typedValue = new TypedValue();
    final Theme theme1 = context.getTheme();
    theme1.resolveAttribute(android.R.attr.colorBackground, typedValue, true);
    setBackgroundColor(getResources().getColor(typedValue.resourceId));
    setOrientation(LinearLayout.VERTICAL);

    nameInput = new EditText(context);
    nameInput.setHint("Enter Place Name");
    watchInput(nameInput);
    latitudeInput = new EditText(context);
    latitudeInput.setHint("Enter latitude");
    // Signed decimals allow negative coordinates such as -33.86.
    latitudeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    watchInput(latitudeInput);
    longitudeInput = new EditText(context);
    longitudeInput.setHint("Enter longitude");
    longitudeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
    watchInput(longitudeInput);
    radiusInput = new EditText(context);
    radiusInput.setHint("Enter radius");
    // Radius accepts whole numbers only, matching the Integer parse on Save.
    radiusInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    watchInput(radiusInput);
    // The attribute fields get no watcher, so they never affect whether Save is enabled.
    attributeNameInput = new EditText(context);
    attributeNameInput.setHint("Enter attribute name");
    attributeValueInput = new EditText(context);
    attributeValueInput.setHint("Enter attribute value");
    saveButton = new Button(context);
    saveButton.setText("Save");
    // Starts disabled because all required fields start empty.
    saveButton.setEnabled(false);
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Place place = new Place();
        GeoFenceCircle circle = new GeoFenceCircle();
        place.setPlaceName(nameInput.getText().toString());
        Map<String,String> map = new HashMap<String,String>();
        String latitude = latitudeInput.getText().toString();
        String longitude = longitudeInput.getText().toString();
        String radius = radiusInput.getText().toString();

        try {
          // The attribute pair is put even when both fields are blank, giving every place a
          // one-entry attribute map.
          map.put(attributeNameInput.getText().toString(), attributeValueInput.getText().toString());
          place.setPlaceAttributes(new PlaceAttributes(map));
          // Blank coordinates would default to 0 and a blank radius to 0, though Save is only
          // enabled once those fields are filled. Text such as "-" alone makes Double.valueOf
          // throw NumberFormatException, which the catch turns into the toast.
          circle.setLatitude("".equals(latitude) ? 0.00000 : Double.valueOf(latitude));
          circle.setLongitude("".equals(longitude) ? 0.00000 : Double.valueOf(longitude));
          circle.setRadius("".equals(radius) ? 0 : Integer.valueOf(radius));
          place.setGeoFence(circle);
          // Validity is checked again at click time; if it fails, nothing is sent and no message
          // is shown.
          if (isInputValid()) {
            connector.createPlace(place, new PlaceCreateCallback(PlaceEditor.this, dialog));
          }
        } catch (Exception e) {
          Toast.makeText(getContext(), "Invalid input values", Toast.LENGTH_SHORT).show();
        }
      }
    });

    LinearLayout elements = new LinearLayout(context);
    elements.setOrientation(LinearLayout.VERTICAL);
    elements.addView(nameInput);
    elements.addView(latitudeInput);
    elements.addView(longitudeInput);
    elements.addView(radiusInput);
    elements.addView(attributeNameInput);
    elements.addView(attributeValueInput);
    elements.addView(saveButton);

    ScrollView scrollView = new ScrollView(context);
    scrollView.addView(elements);
    addView(scrollView);

  }

  private void watchInput(EditText editText) {
    editText.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit of any watched field, so clearing the radius disables Save at once.
        saveButton.setEnabled(isInputValid());

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * True only when name, latitude, longitude and radius are all non-empty. Values are not parsed
   * here, so "-" passes this check and fails only on Save.
   */
  private boolean isInputValid() {
    return !"".equals(latitudeInput.getText().toString())
        && !"".equals(longitudeInput.getText().toString())
        && !"".equals(nameInput.getText().toString())
        && !"".equals(radiusInput.getText().toString());

  }

}
