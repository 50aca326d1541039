/*
 * Shows one product taken from the shared list Product.getProductItem(), picked by an index from
 * the launching intent. The user can save or remove it in a local database list, open its image,
 * search the same retailer, share it to Twitter, Facebook or Pinterest, or open the store's detail
 * page. onCreate wires the views and calls dataFetcher to fill them. onResume and the save handler
 * refresh the list-count button from the database record count. Every action reads the item at the
 * field position, so the shared list must still hold that index when a click arrives, and network
 * work runs off the UI thread and returns through a Handler, onPostExecute or runOnUiThread.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelroren.data.PelrorenDataBaseStorage;
import com.pelroren.data.Product;
import com.pelroren.data.ProductItem;
import com.pelroren.facebook.FaceBookGeneric;
import com.pelroren.twitter.PrepareRequestTokenActivity;
import com.pelroren.twitter.TwitterUtils;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All clickable views register this activity as their listener, and onClick tells them apart by
 * comparing view ids; run, required by Runnable, has an empty body.
 */
public class ProductDetailScreen extends NewCustomMainScreen implements Runnable, View.OnClickListener {
    /**
     * The sendTweet worker thread posts this to mTwitterHandler rather than showing the toast
     * directly. That handler was built with no looper argument while the activity was being
     * constructed, so it delivers on that thread.
     */
    final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {
            Toast.makeText(getBaseContext(), "Tweet Sent!", Toast.LENGTH_LONG).show();
        }
    };
    ProgressDialog dialog;
    RelativeLayout productDetailScreen;
    RelativeLayout search_layout;
    LayoutInflater mInflater;
    LayoutInflater inflater;
    TextView productTitle, productPrice, productDescription, ProductAccountName, storeNameTv;
    ImageView productImage, zoomImage;
    /**
     * Holds this activity once onCreate sets it; inner classes and listeners use it as their
     * Context and to reach the db field.
     */
    ProductDetailScreen productDetailScreenObj;
    ImageThreadLoader imageLoader;
    FrameLayout container;
    Button list_icon;
    TextView list_txt;
    /**
     * Each handler replaces this with a fresh storage instance before using it, so no instance
     * outlives one click or one dataFetcher call.
     */
    public PelrorenDataBaseStorage db;
    private TextView save_list;
    private TextView search_list;
    Date d;
    private View customView;
    String responseReceived;
    String searchingKey;
    ArrayList<ProductItem> DATA;
    private SharedPreferences prefs;
    private ImageLoader universalImageLoader;
    private DisplayImageOptions options;
    ImageView facebookBtn, twitterBtn, pinterestBtn;
    String websiteUrl;
    /**
     * getTweetMsg resets both to empty. tinyUrl1 copies tinyUrl only if the short-URL request
     * returns without an exception, so a failed request leaves an empty link in the message.
     */
    String tinyUrl;
    String tinyUrl1;
    private FaceBookGeneric faceBookGeneric;
    private final String TAG = ProductDetailScreen.class.getSimpleName();
    /**
     * The background thread in GetTenatID writes this, and the runnable it then posts with
     * runOnUiThread reads it.
     */
    String response = "";
    boolean addShoppingListFlag = true;

    // Handler for posting the tweet-sent notification
    private final Handler mTwitterHandler = new Handler();
    int position;//Used for identifying the position of item listed in the products list

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        productDetailScreenObj = this;
        mInflater = LayoutInflater.from(this);
        imageLoader = new ImageThreadLoader(this);
        // The layout is inflated with no parent and only attached to content_frame at the end of
        // onCreate, after dataFetcher has filled it.
        productDetailScreen = (RelativeLayout) mInflater.inflate(R.layout.product_detail_screen, null);

        // Looked up in the activity's current content view, so the superclass onCreate must
        // already have set a layout that contains content_frame.
        container = (FrameLayout) findViewById(R.id.content_frame);
        list_icon = (Button) productDetailScreen.findViewById(R.id.list_icon);
        list_icon.setOnClickListener(this);

        list_txt = (TextView) productDetailScreen.findViewById(R.id.list_txt);
        list_txt.setOnClickListener(this);

        // Kept only to be passed on unchanged when the search-by-retailer button opens
        // ProductSearchScreen.
        searchingKey = (String) getIntent().getStringExtra("searchingKey");

        // A missing extra gives -1. The search screen passes one less than the grid position, so
        // position moves forward by one here, once; -1 reads index 0.
        position = (int) getIntent().getIntExtra("Position", -1);
        position++;
        // setImage in dataFetcher uses these options: placeholders for loading, empty URI and
        // failure, memory and disk caching, and RGB_565 decoding at two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)

                .build();
        // ImageLoader is a process-wide singleton, and the library ignores init on an
        // already-initialised instance and logs a warning, so only the first of these init calls
        // in the process takes effect.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);


        new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        universalImageLoader = ImageLoader.getInstance();
        universalImageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // The share links keep this text up to its first '.' and append
        // ".com/product_search?search=" plus the title. For example, "shop.site.net" becomes
        // "shop.com/product_search?search=…". The value therefore needs a '.', because indexOf
        // returns -1 otherwise and substring throws.
        websiteUrl = MyUtility.getSavedWebsiteUrl(productDetailScreenObj);
        System.out.println("website url ::" + websiteUrl);

        productTitle = (TextView) productDetailScreen.findViewById(R.id.productTitle_text);
        productPrice = (TextView) productDetailScreen.findViewById(R.id.productPrice_text);
        ProductAccountName = (TextView) productDetailScreen.findViewById(R.id.productAccountName_Text);
        storeNameTv = (TextView) productDetailScreen.findViewById(R.id.storename_Text);
        storeNameTv.setOnClickListener(this);

        productImage = (ImageView) productDetailScreen.findViewById(R.id.product_image);
        productImage.setOnClickListener(this);
        // mTitleTextView is inherited from NewCustomMainScreen.
        mTitleTextView.setText("PRODUCTS");

        zoomImage = (ImageView) productDetailScreen.findViewById(R.id.product_zoom_image);
        zoomImage.setOnClickListener(this);


        productDescription = (TextView) productDetailScreen.findViewById(R.id.product_description);

        save_list = (TextView) productDetailScreen.findViewById(R.id.save_list);
        search_list = (TextView) productDetailScreen.findViewById(R.id.search_list);
        search_layout = (RelativeLayout) productDetailScreen.findViewById(R.id.search_layout);


        search_list.setOnClickListener(productDetailScreenObj);

        save_list.setOnClickListener(productDetailScreenObj);
        faceBookGeneric = new FaceBookGeneric(productDetailScreenObj, savedInstanceState);
        twitterBtn = (ImageView) productDetailScreen.findViewById(R.id.twitter);
        twitterBtn.setOnClickListener(this);
        facebookBtn = (ImageView) productDetailScreen.findViewById(R.id.facebook);
        facebookBtn.setOnClickListener(productDetailScreenObj);
        pinterestBtn = (ImageView) productDetailScreen.findViewById(R.id.pinterest);
        pinterestBtn.setOnClickListener(this);
        // These default preferences are what TwitterUtils checks for authentication and reads when
        // sending a tweet.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Log.d("ShopApp", "" + Product.getProductItem());
        Log.d("ShopApp", "Position :" + position);
        // Filling the views before addView means the screen first appears with the product already
        // shown.
        dataFetcher();

        container.addView(productDetailScreen);

        RelativeLayout relative = (RelativeLayout) findViewById(R.id.relative_totalItemsOrNextBtn);
        // An alpha of 120 out of 255 leaves that bar's background about 47% opaque.
        relative.getBackground().setAlpha(120);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The count is read again on every resume, so returning from ShoppingList after removals
        // shows the current number. With 3 saved products the button shows "3" in black on white;
        // with none it shows no text and the list icon drawable.
        PelrorenDataBaseStorage db = new PelrorenDataBaseStorage(this);
        int records = db.getTotalRecords();
        if (list_icon != null) {


            if (records > 0)
            {
                list_icon.setBackgroundColor(getResources().getColor(R.color.white));
                list_icon.setTextColor(getResources().getColor(R.color.black_color));
                list_icon.setText("" + records);


            } else {
                list_icon.setText("");
                list_icon.setBackground(getResources().getDrawable(R.drawable.productsearch_icon_list));
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The save button toggles. If the item's product id is not yet stored, the item is
        // inserted and the label becomes "REMOVE FROM LIST"; otherwise it is deleted by that id
        // and the label becomes "SAVE TO LIST".
        if (v.getId() == save_list.getId()) {
            try {
                // productDetailScreenObj is this activity, so assigning through it sets the same
                // db field that the bare db reads just below use.
                productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);

                System.out.println("Total Records: " + db.getTotalRecords());
                productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);
                if (db.isProductAvailable(((ProductItem) Product.getProductItem().get(position)).getProductId()) == false) {
                    productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);
                    productDetailScreenObj.db.insert(((ProductItem) Product.getProductItem().get(position)).getGoogleId(),

                            Product.getProductItem().get(position).getTitle(),
                            ((ProductItem) Product.getProductItem().get(position)).getBrand(),

                            Product.getProductItem().get(position).getDescription(),
                            Product.getProductItem().get(position).getPrice(),
                            Product.getProductItem().get(position).getThumbImage(),
                            ((ProductItem) Product.getProductItem().get(position)).getStoreId());

                    // This closes the storage object's inner database handle right after the
                    // insert, which is why a new storage instance is created before the count is
                    // read again.
                    productDetailScreenObj.db.db.close();

                    save_list.setText("REMOVE FROM LIST");
                    System.out.println("Added successfully");

                    productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);
                    // The count button is updated with the same rule as onResume, so it changes
                    // right away without leaving the screen.
                    int records = db.getTotalRecords();
                    if (records > 0) {
                        list_icon.setBackgroundColor(getResources().getColor(R.color.white));
                        list_icon.setTextColor(getResources().getColor(R.color.black_color));
                        list_icon.setText("" + records);

                    } else {
                        list_icon.setText("");
                        list_icon.setBackground(getResources().getDrawable(R.drawable.productsearch_icon_list));
                    }

                } else {
                    try {
                        productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);
                        // On the delete path, the inner catch stops an SQLException from reaching
                        // the outer handlers. The label only changes after the delete call returns
                        // normally.
                        db.deleteProductFromGoogleId(
                                ((ProductItem) Product.getProductItem().get(position)).getProductId());
                        save_list.setText("SAVE TO LIST");
                        productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);
                        int records = db.getTotalRecords();
                        if (records > 0) {
                            list_icon.setBackgroundColor(getResources().getColor(R.color.white));
                            list_icon.setTextColor(getResources().getColor(R.color.black_color));
                            list_icon.setText("" + records);

                        } else {
                            list_icon.setText("");
                            list_icon.setBackground(getResources().getDrawable(R.drawable.productsearch_icon_list));
                        }
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (SQLiteConstraintException e) {

                Log.d("Error:::", "error name - " + e.toString() + "error message" + e.getMessage());
                AlertDialog.Builder alert = new AlertDialog.Builder(productDetailScreenObj);
                alert.setMessage("This product is already added...").setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                productDetailScreenObj.finish();
                            }
                        }).show();

            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d("Error:::", "error name - " + e.toString() + "error message" + e.getMessage());
            }


        } else if (v.getId() == list_txt.getId()) {
            // list_txt and list_icon both open ShoppingList with request code 4, and the result
            // comes back through onActivityResult, which refills this screen.
            Intent intent = new Intent(productDetailScreenObj, ShoppingList.class);
            startActivityForResult(intent, 4);
        } else if (v.getId() == list_icon.getId()) {
            Intent intent = new Intent(productDetailScreenObj, ShoppingList.class);
            startActivityForResult(intent, 4);

        } else if (v.getId() == (productImage.getId())) {
            // Both the product image and the zoom icon open OpenImage with the item's thumbnail
            // URL under "img_url".
            Intent intent = new Intent(productDetailScreenObj, OpenImage.class);
            System.out.println("Image is" + Product.getProductItem().get(position).getThumbImage());
            intent.putExtra("img_url", ((ProductItem) Product.getProductItem().get(position)).getThumbImage());
            startActivity(intent);
        } else if (v.getId() == (zoomImage.getId())) {
            Intent intent = new Intent(productDetailScreenObj, OpenImage.class);
            System.out.println("Image is" + Product.getProductItem().get(position).getThumbImage());
            intent.putExtra("img_url", ((ProductItem) Product.getProductItem().get(position)).getThumbImage());
            startActivity(intent);
        } else if (v.getId() == search_list.getId()) {
            // Opens a search for the same retailer, passing its store id, the brand as the title
            // and the original search key, with request code 6.
            Intent intent = new Intent(productDetailScreenObj, ProductSearchScreen.class);
            intent.putExtra("retailerId", Product.getProductItem().get(position).storeId);
            intent.putExtra("title", ((ProductItem) Product.getProductItem().get(position)).getBrand());
            intent.putExtra("searchingKey", searchingKey);
            Log.d("checking for retailerId in productdetail", " " + ((ProductItem) Product.getProductItem().get(position)).storeId);
            startActivityForResult(intent, 6);
        } else if (v.getId() == twitterBtn.getId()) {
            // isAuthenticated is checked on a background thread. When the user is not signed in,
            // the message is also built there, because getTweetMsg makes a network call, and it is
            // handed to PrepareRequestTokenActivity as "tweet_msg". When signed in, sendTweet
            // builds its own message on its own thread.
            new AsyncTask<SharedPreferences, Object, Boolean>()
            {
                private String tweetMsg;

                @Override
                protected Boolean doInBackground(SharedPreferences... prefs) {

                    boolean authenticated = TwitterUtils.isAuthenticated(prefs[0]);
                    if (!authenticated) {
                        tweetMsg = getTweetMsg();
                    }
                    return authenticated;
                }

                @Override
                protected void onPostExecute(Boolean isAuthenticated) {

                    if (isAuthenticated)
                    {
                        sendTweet();
                    }
                    else
                    {
                        Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
                        i.putExtra("tweet_msg",tweetMsg);
                        startActivity(i);
                    }
                }
            }.execute(prefs);

        } else if (v.getId() == facebookBtn.getId()) {
            // The post text is "<title> from <mall name>" with the thumbnail as its image. The
            // link uses Uri.encode, which writes a space as %20, whereas getTweetMsg uses
            // URLEncoder, which writes it as '+'.
            faceBookGeneric.onClickPostStatusUpdate(productTitle.getText().toString()  + " from " + MyUtility.getSavedMallName(productDetailScreenObj), ((ProductItem) Product.getProductItem().get(position)).getThumbImage(), null, null, null, websiteUrl.substring(0, websiteUrl.indexOf(".")) + ".com/product_search?search=" + Uri.encode(productTitle.getText().toString()), null
            );
        } else if (v.getId() == pinterestBtn.getId()) {
            Intent intent = new Intent(productDetailScreenObj, Pinterest.class);
            intent.putExtra("imageUrl", ((ProductItem) Product.getProductItem().get(position)).getThumbImage());
            productDetailScreenObj.startActivity(intent);
        } else if (v.getId() == storeNameTv.getId()) {
            // The store name is resolved to a store page by the two-request lookup in GetTenatID.
            GetTenatID getTenatID = new GetTenatID();
            getTenatID.execute();
        }
    }

    /**
     * Each call starts a new thread, because getTweetMsg does a blocking HTTP request and sending
     * the tweet is network work too. Any exception is only printed, so the "Tweet Sent!" toast
     * appears only on success.
     */
    public void sendTweet() {

        Thread t = new Thread() {
            public void run() {
                try {
                    String tweetMsg = getTweetMsg();
                    TwitterUtils.sendTweet(prefs, tweetMsg);
                    mTwitterHandler.post(mUpdateTwitterNotification);

                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Asks the short-URL endpoint on MyUtility.SERVER for the product search link and returns
     * "<item title> from <mall name>", the short URL and "at <local date>" on three lines. Only
     * the title part of the long URL is encoded; for example, "Red Shoes" becomes "Red+Shoes".
     */
    private String getTweetMsg()
    {

        tinyUrl="";
        tinyUrl1="";


        try
        {
            HTTPConnect httpConn = new HTTPConnect();
            tinyUrl = httpConn.openHttpConnection(MyUtility.SERVER + "/tinyurl/api-create.php?url=" + websiteUrl.substring(0, websiteUrl.indexOf(".")) + ".com/product_search?search=" + URLEncoder.encode(productTitle.getText().toString(), "UTF-8"));
            System.out.println("tiny url is" + tinyUrl);

            tinyUrl1 = tinyUrl;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return  (((ProductItem) Product.getProductItem().get(position)).getTitle() + " from " +MyUtility.getSavedMallName(productDetailScreenObj) + "\n" + tinyUrl1.toString() + "\nat " + new Date().toLocaleString());
    }

    public void run() {
    }

    /**
     * Fills the screen from the list item at position. It runs from onCreate and after every
     * returned activity, and shows the same item each time.
     */
    public void dataFetcher() {
        // Each run makes a new storage instance and sets the save label from whether the item's
        // product id is already stored.
        productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);
        try {
            productDetailScreenObj.db = new PelrorenDataBaseStorage(productDetailScreenObj);

            if (db.isProductAvailable(((ProductItem) Product.getProductItem().get(position)).getProductId()) == true) {

                save_list.setText("REMOVE FROM LIST");

            } else {

                save_list.setText("SAVE TO LIST");

            }
            // setImage only starts an asynchronous load, so the progress dialog is shown and
            // dismissed within this same UI-thread pass.
            dialog = MyUtility.progressDialog(productDetailScreenObj, "Loading..");
            dialog.show();
            productTitle.setText(Product.getProductItem().get(position).getTitle());
            storeNameTv.setText(Product.getProductItem().get(position).getBrand());
            // The price is shown with a "$" prefix; for example, "19.99" becomes "$19.99".
            productPrice.setText("$" + Product.getProductItem().get(position).getPrice());
            ProductAccountName.setText(Product.getProductItem().get(position).getAccountName());
            productDescription.setText(((ProductItem) Product.getProductItem().get(position)).getDescription());


            String imageUrl = ((ProductItem) Product.getProductItem().get(position)).getThumbImage();

            setImage(imageUrl, productImage, options);
            ProductItem skuBeen = new ProductItem();


            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The listener methods are all empty; what the user sees while loading, on failure or for an
     * empty URL comes only from the placeholders in the options.
     */
    private void setImage(String url, ImageView imageView, DisplayImageOptions displayImageOptions) {
        universalImageLoader.displayImage(url, imageView, displayImageOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });


    }

    /**
     * Results for request codes 4 and 6 and the Facebook login flow all arrive here. The active
     * Facebook Session gets every result first, and then the screen is refilled so the save label
     * matches the database again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);

        dataFetcher();
    }

    /**
     * The Facebook session state goes into the bundle that onCreate later receives and hands to
     * FaceBookGeneric.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session session = Session.getActiveSession();
        Session.saveSession(session, outState);
    }

    /**
     * Finds the store page for the current item in two steps. The first request maps the item's
     * store id to a tenant id through the mall's retailer list; the second fetches every tenant's
     * details and opens StoreDetail for the matching one.
     */
    private class GetTenatID extends AsyncTask<String, Void, String>
    {
        private ProgressDialog dialog;
        /**
         * -1 means no tenant was found. doInBackground sets it, and onPostExecute reads it
         * afterwards on the UI thread, with AsyncTask passing the value between the two threads.
         */
        private int tenatId = -1;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(productDetailScreenObj);
            dialog.setMessage(getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The request URL is MyUtility.storeDetailUrl, then "=", then the saved mall id.
            String url = MyUtility.storeDetailUrl + "=" + MyUtility.getSavedMallId(productDetailScreenObj);
            HTTPConnect hc = new HTTPConnect();
            String response = hc.openHttpConnection(url);
            Log.i(TAG, "Response: " + response);
            String storeId = ((ProductItem) Product.getProductItem().get(position)).getStoreId();
            try {

                // Each element should hold tenant_retailigence_retailer, which holds
                // retailigence_retailer, which holds retailer_id. The first element whose
                // retailer_id equals the item's store id supplies tenant_id, parsed from a string.
                // Missing keys or a non-array response put tenatId back to -1.
                JSONArray jsonArray = new JSONArray(response);
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    JSONObject tenantJsonObject = jsonObject.getJSONObject("tenant_retailigence_retailer");
                    JSONObject retailigenceJsonObject = tenantJsonObject.getJSONObject("retailigence_retailer");
                    String retailerId = retailigenceJsonObject.getString("retailer_id");
                    if (retailerId.equals(storeId)) {
                        tenatId = Integer.parseInt(tenantJsonObject.getString("tenant_id"));
                        break;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                tenatId = -1;
            }
            // The raw response is returned, but onPostExecute only uses tenatId.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            // The same dialog is dismissed here and shown again below for the second request, then
            // dismissed on either outcome of that request.
            dialog.dismiss();

            if (tenatId != -1) {

                // For a mall id of 12 this builds serverAddress +
                // "/12/tenant_categories/all_tenants_detail".
                final String url = MyUtility.serverAddress + "/" + MyUtility.getSavedMallId(productDetailScreenObj) + "/tenant_categories/all_tenants_detail";
                Log.d("SHOPAPP", "Store detail url: " + url);
                dialog.show();
                // onPostExecute runs on the UI thread, so the second request needs its own thread,
                // which posts back with runOnUiThread to parse the response and start StoreDetail.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HTTPConnect hc = new HTTPConnect();
                            response = hc.openHttpConnection(url);
                            productDetailScreenObj.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    System.out.println("Response: " + response);
                                    try {
                                        // The tenant whose "tenant" object has an id equal to
                                        // tenatId is passed to StoreDetail as its JSON text, along
                                        // with the mall id and mall name. If no entry matches,
                                        // only the dialog is dismissed.
                                        JSONArray tenantArray = new JSONArray(response);
                                        int length = tenantArray.length();
                                        for (int i=0; i<length; i++) {
                                            JSONObject jsonObject = tenantArray.getJSONObject(i);
                                            JSONObject temp = jsonObject.getJSONObject("tenant");
                                            if (temp.getInt("id") == tenatId) {
                                                Intent intent = new Intent(productDetailScreenObj, StoreDetail.class);
                                                intent.putExtra("StoreDescription", temp.toString());
                                                intent.putExtra("mallId", MyUtility.getSavedMallId(productDetailScreenObj));
                                                intent.putExtra("mallName", MyUtility.getSavedMallName(productDetailScreenObj));
                                                productDetailScreenObj.startActivity(intent);
                                                break;
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            productDetailScreenObj.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }).start();

            } else {
                // Shown when no retailer matched the item's store id or the first response could
                // not be parsed.
                Toast.makeText(productDetailScreenObj, "Unable to get TenantId", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
