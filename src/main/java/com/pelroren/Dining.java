/*
 * Shows the dining tenants of the saved mall as a searchable list. onCreate builds the screen,
 * shows a progress dialog and starts a worker thread (run). That thread fetches the dining
 * category JSON, and prepareData fills DATA and tempDATA with the same records, then binds an
 * EfficientAdapter on the UI thread. Typing in the search box, or tapping the cancel icon, calls
 * updateSearch, which filters tempDATA and binds a fresh adapter. Each row opens DiningDetail with
 * the tenant's raw JSON, dials the tenant, or opens a web view of its area.
 */
package com.pelroren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dining extends NewCustomMainScreen implements Runnable, View.OnClickListener {

    LayoutInflater mInflater;
    RelativeLayout diningLayout;

    /**
     * DATA is the list bound after loading, and tempDATA is the unfiltered source that
     * updateSearch filters; prepareData adds each record to both.
     */
    public ArrayList<ViewHolder> DATA;
    public ArrayList<ViewHolder> tempDATA;

    ListView diningList;

    Tracker tracker;
    GoogleAnalytics googleAnalytics;
    /**
     * Holds this activity so the anonymous runnables and listeners below can pass it as a Context.
     */
    Dining dining;
    ProgressDialog dialog;
    /**
     * Written by the worker thread in run and read by prepareData on that same thread.
     */
    String response = "";
    String mallName;
    String mallId;
    String mallPropertyId;
    FrameLayout container;
    EditText searchEditText;
    ImageView cancelBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            mInflater = LayoutInflater.from(this);
            dining = this;

            // Created here so prepareData can dismiss it on every outcome: parsed, parse error or
            // null response.
            dialog = MyUtility.progressDialog(this, "Loading..");

            DATA = new ArrayList<ViewHolder>();
            tempDATA = new ArrayList<ViewHolder>();
            diningLayout = (RelativeLayout) mInflater.inflate(R.layout.dining, null);

            // Looked up on the activity, so the frame must already be in the content view; if it
            // is null, addView throws and the catch below only prints it.
            container = (FrameLayout) findViewById(R.id.content_frame);
            container.addView(diningLayout);
            diningList = (ListView) diningLayout.findViewById(R.id.dining_list);
            System.out.println("Dining ::");
            mallId = MyUtility.getSavedMallId(this);
            mallPropertyId = MyUtility.getSavedPropertyId(dining);
            System.out.println("mallPropertyId :: " + mallPropertyId);

            mTitleTextView.setText("DINING");
            searchEditText = (EditText) diningLayout.findViewById(R.id.search_edit_text);
            // The text watcher is attached before any data arrives, so typing early filters an
            // empty tempDATA.
            searchEditText();
            cancelBtn = (ImageView) diningLayout.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(this);
            searchEditText.setOnClickListener(this);

            googleAnalytics = GoogleAnalytics.getInstance(this);
            setTitle(MyUtility.getSavedMallName(this));
            getActionBar().setSubtitle("Dining");
            // The dialog is shown before the thread starts, so the user sees it until prepareData
            // dismisses it.
            dialog.show();
            new Thread(this).start();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public void onResume() {

        super.onResume();

    }

    /**
     * Runs on the thread started in onCreate, keeping the HTTP request off the UI thread.
     */
    public void run() {
        // Clearing DATA stops a repeated run from appending duplicates to the bound list.
        DATA.clear();
        // For example, mallId "12" gives serverAddress + "/12/tenant_categories/dining".
        final String url = MyUtility.serverAddress + "/" + mallId + "/tenant_categories/dining";
        HTTPConnect hc = new HTTPConnect();
        response = hc.openHttpConnection(url);
        prepareData();
    }

    /**
     * Expects a JSON array whose first element holds tenant_category.tenants, and each tenant
     * needs name, telephone and suite.id. A missing key throws JSONException and ends the loop, so
     * tenants parsed before it stay in both lists. This runs on the worker thread, so the list is
     * only touched inside runOnUiThread.
     */
    public void prepareData() {

        if (response != null) {
            try {
                JSONObject tempObject = new JSONArray(response).getJSONObject(0);
                System.out.println("" + tempObject);
                JSONArray tenatArray = tempObject.getJSONObject("tenant_category").getJSONArray("tenants");
                int length = tenatArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject temp = tenatArray.getJSONObject(i);
                    ViewHolder tempViewHolder = new ViewHolder();
                    tempViewHolder.listTitle = temp.getString("name");
                    tempViewHolder.telephone_number = temp.getString("telephone");
                    // The whole tenant object is kept as a string; DiningDetail receives it as the
                    // "StoreDescription" extra and parses it again.
                    tempViewHolder.StoreDescription = tenatArray.getJSONObject(i).toString();
                    tempViewHolder.suite_id = temp.getJSONObject("suite").getString("id");
                    DATA.add(tempViewHolder);
                    tempDATA.add(tempViewHolder);
                }
                // ListView must be changed on the UI thread, so the adapter is bound in a posted
                // runnable.
                dining.runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        EfficientAdapter ef = new EfficientAdapter(dining, DATA);
                        diningList.setAdapter(ef);
                        ef.notifyDataSetChanged();
                        ef.notifyDataSetInvalidated();
                    }
                });

            } catch (JSONException e) {
                // After a parse error, whatever tenants were added before the failure are still
                // shown.
                dialog.dismiss();
                e.printStackTrace();
                dining.runOnUiThread(new Runnable() {
                    public void run() {
                        diningList.setAdapter(new EfficientAdapter(dining, DATA));
                    }
                });
            }
        } else {
            // A null response only dismisses the dialog, so no adapter is set and the list stays
            // blank.
            dialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (tracker != null) {
        }
    }


    /**
     * Caps the query at 150 characters and refilters on every edit.
     */
    public void searchEditText() {
        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(150)});
        searchEditText.addTextChangedListener(new TextWatcher() {

            private String CurrentWord;

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
                CurrentWord = s.toString();
            }

            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // Fires on every keystroke, and also when onClick clears the text, so the list is
                // rebuilt each time.
                dining.updateSearch(s.toString());

            }
        });

    }

    public void onClick(View v) {

        // searchEditText also uses this listener, but only a tap on the cancel icon has a branch
        // here.
        if (cancelBtn.getId() == v.getId()) {
            searchEditText.setText("");
            updateSearch("");
            //Hide the keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The cancel icon's window token is used, since it shares the window with the search
            // field.
            imm.hideSoftInputFromWindow(cancelBtn.getWindowToken(), 0);
        }
    }

    /**
     * Matching is case-insensitive because both the query and each title are lowercased. A title
     * matches if it contains the query; contains already covers the startsWith and endsWith tests.
     * For example, "bar" matches "Noodle Bar". An empty query rebinds the full tempDATA.
     */
    public void updateSearch(String word1) {
        String word = word1.toLowerCase();
        if (word.equals("")) {
            EfficientAdapter ef = new EfficientAdapter(dining, tempDATA);
            diningList.setAdapter(ef);
            ef.notifyDataSetChanged();
            ef.notifyDataSetInvalidated();
        } else {
            ArrayList<ViewHolder> temp = new ArrayList<ViewHolder>();
            for (int i = 0; i < tempDATA.size(); i++) {
                ViewHolder tempViewHolder = tempDATA.get(i);
                if (tempViewHolder.listTitle.toLowerCase().contains(word) ||
                        tempViewHolder.listTitle.toLowerCase().endsWith(word) ||
                        tempViewHolder.listTitle.toLowerCase().startsWith(word)) {
                    temp.add(tempViewHolder);
                }
            }
            // DATA is emptied, and the new adapter binds only the filtered temp list.
            DATA.clear();

            EfficientAdapter ef = new EfficientAdapter(dining, temp);
            diningList.setAdapter(ef);
            ef.notifyDataSetChanged();
            ef.notifyDataSetInvalidated();
        }
    }

    /**
     * A plain per-tenant data record filled by prepareData, not a holder of row views.
     */
    class ViewHolder {
        String listTitle;
        String telephone_number;
        String id;
        String StoreDescription;
        String suite_id;

    }

    /**
     * Binds whichever list it is given, keeping that reference rather than copying it.
     */
    private class EfficientAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        ArrayList<ViewHolder> DATA;

        public EfficientAdapter(Context context, ArrayList<ViewHolder> DATA1) {
            mInflater = LayoutInflater.from(context);
            DATA = DATA1;
        }

        /**
         * The number of items in the list is the number of entries
         * in the given list.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() {
            return DATA.size();
        }

        /**
         * Since the data comes from an array, just returning the index is
         * sufficent to get at the data. If we were using a more complex data
         * structure, we would return whatever object represents one row in the
         * list.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) {
            // Returns the index, not the record; getView reads the list directly instead.
            return position;
        }

        /**
         * Use the array index as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         * android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            // Rows are recycled through convertView, and all three listeners are set again on
            // every bind, so taps act on the record at this position.
            final ViewHolder temp = DATA.get(position);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.dining_list_item, null);
            }
            TextView txt = (TextView) convertView.findViewById(R.id.category_name_text_view);
            final ImageView image_call = (ImageView) convertView.findViewById(R.id.call_btn);
            ImageView image_locate = (ImageView) convertView.findViewById(R.id.locate_btn);
            Log.d("checking for list ", position + " " + DATA.get(position));
            txt.setText(temp.listTitle);
            txt.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent i = new Intent(dining, DiningDetail.class);
                    // DiningDetail parses StoreDescription for its whole screen.
                    i.putExtra("ActiveTab", 1);
                    i.putExtra("StoreDescription", temp.StoreDescription);
                    i.putExtra("mallId", mallId);
                    startActivity(i);
                }
            });
            image_call.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // ACTION_CALL dials at once rather than opening the dialer; if the call
                        // permission is missing it throws, and the catch only logs it.
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + temp.telephone_number));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            image_locate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // For example, mallId "12" and suite_id "45" give serverAddress +
                        // "/12/areas/getarea?suit_id=45&via=android".
                        String url = MyUtility.serverAddress + "/" + mallId + "/areas/getarea?suit_id=" + temp.suite_id + "&via=android";
                        Intent i = new Intent(Dining.this, CustomWebView.class);
                        i.putExtra("url", url);
                        startActivity(i);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                    }
                }
            });
            // Tags the row view with the record it currently shows.
            convertView.setTag(temp);
            return convertView;
        }

    }
}
