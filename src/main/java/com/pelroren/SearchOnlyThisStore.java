/*
 * Shows a paged grid of one retailer's products that match a search key passed in the launching
 * Intent. Each load builds a GET URL from the key, retailer id, saved mall id and page number, and
 * runs ListAsyntask. In the background, ListAsyntask reads the response's "count", parses its
 * "results" array into ProductItem objects and hands them to SameStroreProductSingleton. On the
 * main thread, onPostExecute copies the singleton's list into the static PRODUCTLIST, sets the
 * Next/Previous visibility and rebinds EfficientAdapter. EfficientAdapter draws each row and loads
 * its thumbnail through the Universal Image Loader. Next and Previous change the page and rerun
 * the same task, and tapping a cell opens the detail screen with that cell's position.
 */
package com.pelroren;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelroren.data.PelrorenDataBaseStorage;
import com.pelroren.data.Product;
import com.pelroren.data.ProductItem;
import com.pelroren.data.SameStroreProductSingleton;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOnlyThisStore extends NewCustomMainScreen implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tvShowNext, tvShowPrevious;
	// for setting image urls
	private ImageLoader universalImageLoader;
	private DisplayImageOptions options;
	/**
	 * Replaced by the singleton's list every time createList() runs; EfficientAdapter reads it
	 * directly for its count and rows, so the grid shows whatever list it points to at bind time.
	 */
	public static ArrayList<ProductItem> PRODUCTLIST;
	GridView searchOnlyThisStoreListView;
	EfficientAdapter adapter;
	String response = "", url, title, retailerId;
	ImageThreadLoader imageLoader;
	ProgressDialog dialog;
	LayoutInflater inflater;
	String highPrice, lowPrice;
	float high, low, tem, smallest, highest;
	EditText searchEditText, lowPriceEditText, highPriceEditText;
	Button doneBtn;
	String searchingFor;
	private Button totalButton;
	private ImageButton refreshBtn;
	TextView totalIProductsAvailable;
	ListAsyntask listAsyntask;
	private SameStroreProductSingleton sameStroreProductSingleton;
	SearchOnlyThisStore searchOnlyThisStore;
	int mallId;
	/**
	 * Item count from the last response's "count" field, starting at 1; createList() shows Next
	 * only when this and the current list size are both at least 10.
	 */
	private int count = 1;
	/**
	 * One-based page number sent as the page parameter; Previous never lowers it below 1, and Next
	 * raises it without an upper bound.
	 */
	int page = 1;
	/**
	 * Set to 1 after each successfully parsed item and to 0 when addLimitResult fails outside the
	 * per-item handling.
	 */
	int isMore = 1;
	private View customView;
	PelrorenDataBaseStorage dataBaseStorage;
	public static ArrayList<Float> arrayList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchOnlyThisStore = this;
		inflater = LayoutInflater.from(this);
		FrameLayout frameLayout = (FrameLayout) super
				.findViewById(R.id.content_frame);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.productsearchscreen, null);
		frameLayout.addView(layout);
		imageLoader = new ImageThreadLoader(this);
		PRODUCTLIST = new ArrayList<ProductItem>();
		sameStroreProductSingleton = SameStroreProductSingleton.getInstance();
		customView = inflater.inflate(R.layout.shopping_cart, null);
		ActionBar bar = getActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setCustomView(customView);
		// The saved mall id is stored as a string, so a non-numeric value makes parseInt throw
		// NumberFormatException here.
		mallId = Integer.parseInt(MyUtility.getSavedMallId(searchOnlyThisStore));

		title = getIntent().getStringExtra("title");
		retailerId = getIntent().getStringExtra("retailerId");
		searchingFor = getIntent().getStringExtra("searchingKey");

		System.out.println("Searching for is:-" + searchingFor);
		totalButton = (Button) customView.findViewById(R.id.total_product);
		refreshBtn = (ImageButton) customView.findViewById(R.id.listButton);
		// code to setTitle in action bar
		TextView title = (TextView) customView.findViewById(R.id.title);
		title.setText(this.title);

		// A stub shows while loading, and separate drawables show for an empty URI or a failure;
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(config);
		new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);

		// initializing imageloader
		universalImageLoader = ImageLoader.getInstance();

		universalImageLoader.init(ImageLoaderConfiguration
				.createDefault(SearchOnlyThisStore.this));

		refreshBtn.setOnClickListener(this);

		// The dialog is not cancelable, so only the task's dismiss calls or onStop close it.
		dialog = MyUtility.progressDialog(searchOnlyThisStore, "Loading..");
		dialog.setCancelable(false);
		dialog.show();

		System.out.println("Starting the thread and apge is " + page);
		// For the key "red shoes", Uri.encode gives "red%20shoes", so the URL ends with
		// "red%20shoes&retailer_id=<id>&property_id=<mall>&page=1".
		url = MyUtility.searchOnlyOnthisStore
				+ Uri.encode(searchingFor) + "&retailer_id="
				+ retailerId + "&property_id=" + mallId + "&page=" + page;
		System.out.println("URL:-" + url);
		// onPostExecute is posted to the main thread, so it runs only after onCreate has assigned
		// the grid, the nav labels and the adapter below.
		listAsyntask = new ListAsyntask();
		listAsyntask.execute();

		searchOnlyThisStoreListView = (GridView) findViewById(R.id.product_list);

		tvShowNext = (TextView) findViewById(R.id.show_Next);
		tvShowNext.setOnClickListener(this);
		tvShowPrevious = (TextView) findViewById(R.id.show_previous);
		tvShowPrevious.setOnClickListener(this);
		searchOnlyThisStoreListView.setCacheColorHint(0);
		searchOnlyThisStoreListView.setOnItemClickListener(this);

		// The adapter is created here, but it is attached to the grid only in setAdapter(), after
		// the first load finishes.
		adapter = new EfficientAdapter(this);
	}

	/**
	 * Reattaches the adapter and notifies it, so the grid rebuilds from whatever PRODUCTLIST
	 * points to now.
	 */
	private void setAdapter() {
		searchOnlyThisStoreListView.setAdapter(adapter);

		adapter.notifyDataSetChanged();
		adapter.notifyDataSetInvalidated();

		searchOnlyThisStoreListView.invalidate();
	}

	/**
	 * Runs on the main thread after each load and replaces PRODUCTLIST with the singleton's
	 * current list before any rebinding.
	 */
	private void createList() {
		PRODUCTLIST = sameStroreProductSingleton.getProductList();

		System.out.println("At create list count is  " + count);
		System.out.println("Total Product" + Product.getProductItem().size());

		// Next is shown only when a full page arrived. With count 25 and 10 items, Next is shown;
		// with count 7, or a list of 6, it is hidden.
		if ((PRODUCTLIST.size() >= 10) && (count >= 10)) {
			tvShowNext.setVisibility(View.VISIBLE);
		} else {
			tvShowNext.setVisibility(View.INVISIBLE);
		}

		// Previous is hidden on the first page, since there is nothing before it.
		if (page == 1) {
			tvShowPrevious.setVisibility(View.INVISIBLE);

		} else {
			tvShowPrevious.setVisibility(View.VISIBLE);
		}

		Log.d("PELROREN", "DATA SIZE: " + PRODUCTLIST.size());
	}

	/**
	 * Row count and row data come from PRODUCTLIST at call time, and each item id is simply its
	 * position.
	 */
	public class EfficientAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public EfficientAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return PRODUCTLIST.size();
		}

		@Override
		public Object getItem(int position) {

			return PRODUCTLIST.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProductItem items = PRODUCTLIST.get(position);
			// A recycled row is reused as is; only a missing convertView is inflated. The child
			// views are looked up again on every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.serach_only_this_store_row,
						null);

			}
			TextView title = (TextView) convertView
					.findViewById(R.id.search_only_this_store_Ptitle);
			TextView accountName = (TextView) convertView
					.findViewById(R.id.search_only_this_store_accountName);
			TextView price = (TextView) convertView
					.findViewById(R.id.search_only_this_store_price);

			title.setText(items.getTitle());

			// The price string from the response is shown after a "$" with no number formatting.
			price.setText("$" + items.getPrice());

			// The brand field holds the location name (see addLimitResult), so the row reads " >
			// <store name>".
			accountName.setText(" > " + items.getBrand());

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.search_only_this_store_row_imageview);

			ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.search_only_this_store_row_spinner);
			// The spinner is shown again on every bind, including recycled rows, and setImage's
			// listener hides it only in onLoadingComplete.
			progressBar.setVisibility(View.VISIBLE);
			setImage(items.getThumbImage(), imageView, options, progressBar);

			return convertView;
		}

	}

	/**
	 * The cart button opens ShoppingList. Previous and Next adjust page, rebuild the URL and start
	 * a new ListAsyntask, which shows the dialog again in onPreExecute.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == refreshBtn.getId()) {
			startActivity(new Intent(searchOnlyThisStore,
					ShoppingList.class));
		} else if (v.getId() == tvShowPrevious.getId()) {
			System.out.println("I am calling previous Btton");
			dialog.show();
			// On page 1, Previous reloads page 1 instead of going lower.
			if (page > 1) {
				page--;
			}

			url = MyUtility.searchOnlyOnthisStore
					+ Uri.encode(searchingFor) + "&retailer_id="
					+ retailerId + "&property_id=" + mallId + "&page=" + page;
			System.out.println("URL is-" + url);
			listAsyntask = new ListAsyntask();
			listAsyntask.execute();
		} else if (v.getId() == tvShowNext.getId()) {
			System.out.println("I am calling next Btton");
			dialog.show();
			page++;

			System.out.println("URL is-" + url);
			url = MyUtility.searchOnlyOnthisStore
					+ Uri.encode(searchingFor) + "&retailer_id="
					+ retailerId + "&property_id=" + mallId + "&page=" + page;
			listAsyntask = new ListAsyntask();
			listAsyntask.execute();
		}
	}

	/**
	 * Only the grid position travels in the Intent, under "Position"; no product data is passed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent(searchOnlyThisStore,
				StoreProductDetailScreen.class);
		intent.putExtra("Position", position);
		startActivity(intent);

	}

	/**
	 * Refreshes the cart badge from the database each time the screen returns to the foreground,
	 * so items added elsewhere show up here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (totalButton != null) {
			dataBaseStorage = new PelrorenDataBaseStorage(SearchOnlyThisStore.this);

			totalButton.setText("" + dataBaseStorage.getTotalRecords());
		}
	}

	/**
	 * Dismissing the dialog here keeps it from staying on screen while the activity is stopped.
	 */
	@Override
	public void onStop() {
		dialog.dismiss();
		super.onStop();
	}

	/**
	 * Called from doInBackground, so the UI work is posted to the main thread; it hides both nav
	 * labels and tells the user that no products were found.
	 */
	private void noItemDialog() {
		runOnUiThread(new Thread(new Runnable() {
			public void run() {
				dialog.cancel();
				tvShowPrevious.setVisibility(View.INVISIBLE);
				tvShowNext.setVisibility(View.INVISIBLE);
				new AlertDialog.Builder(searchOnlyThisStore)
						.setTitle("No result found")
						.setMessage("No More Product found ")
						.setPositiveButton("Ok", null).show();

			}
		}));
	}

	/*
	 * Asynctask for listview
	 */
	private class ListAsyntask extends AsyncTask<Void, String, Void> {
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		/**
		 * Fetches the current page and reads "count"; a positive count parses the results into the
		 * singleton, and zero shows the no-result alert. Any exception (network failure, malformed
		 * JSON or a missing "count") picks its alert by whether a network is available.
		 */
		@Override
		protected Void doInBackground(Void... params) {

			try {
				response = getSearchProduct();

				JSONObject job = new JSONObject(response);
				count = Integer.parseInt(job.getString("count"));
				System.out
						.println("I am calculating count size inside background "
								+ count);

				if (count > 0) {
					createList(response);
				} else {
					dialog.dismiss();
					System.out.println("my count is:" + count);
					noItemDialog();

				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (MyUtility.isNetworkAvailable(searchOnlyThisStore) == false) {
					searchOnlyThisStore.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							dialog.dismiss();
							new AlertDialog.Builder(searchOnlyThisStore)
									.setTitle("No Network")
									.setMessage("Please check your Internet.")
									.setPositiveButton("Ok", null).show();
						}
					});

				} else {
					searchOnlyThisStore.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							dialog.dismiss();
							new AlertDialog.Builder(searchOnlyThisStore)
									.setTitle("No Response")
									.setMessage(
											"Unable to get response from server, please try again.")
									.setPositiveButton("Ok", null).show();
						}
					});
				}
			}
			// onPostExecute runs after this even when the load failed, so the grid is rebuilt from
			// whatever the singleton holds at that point.
			return null;
		}

		/**
		 * Runs on the main thread, where createList() and setAdapter() may touch views.
		 */
		@Override
		protected void onPostExecute(Void result) {

			dialog.dismiss();
			createList();
			setAdapter();
		}

	}

	/*
	 * setImageInImgaeView
	 */
	private void setImage(String uri, ImageView imageView,
			DisplayImageOptions options, final ProgressBar spinner) {
		// The listener acts only on completion, hiding the spinner and showing the image; failures
		// fall back to the options' error drawable.
		universalImageLoader.displayImage(uri, imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * Rebuilds url from the current page so that the request always matches page. It does a
	 * blocking HTTP GET, so it must be called off the main thread, as doInBackground does.
	 */
	public String getSearchProduct() {
		System.out.println("I am in getProductSearch ");
		url = MyUtility.searchOnlyOnthisStore
				+ Uri.encode(searchingFor) + "&retailer_id="
				+ retailerId + "&property_id=" + mallId + "&page=" + page;
		return HTTPConnect.getDataUsingHttpGet(url);
	}

	/**
	 * Wraps the raw response for addLimitResult; a JSONException hides Next and shows a server
	 * error alert.
	 */
	public void createList(String resp) {

		try {

			System.out.println("createList.....tryBlock");
			JSONObject productObject = new JSONObject(resp);

			addLimitResult(productObject);

		} catch (JSONException e) {
			System.out.println("createList.....catchBlock");
			e.printStackTrace();
			tvShowNext.setVisibility(View.INVISIBLE);

			new AlertDialog.Builder(searchOnlyThisStore)
					.setMessage("Unable to get response from server")
					.setPositiveButton("Ok", null).show();
		}
		dialog.dismiss();
	}

	/**
	 * Reads "count" and "results". If "results" is missing, temp stays null, temp.length() throws
	 * NullPointerException, the outer catch sets isMore to 0, and nothing is added to the
	 * singleton.
	 */
	public void addLimitResult(JSONObject productObject) {

		JSONArray temp = null;
		try {
			count = Integer.parseInt(productObject.getString("count"));
			System.out.println("I am calculating count size inside addlimit"
					+ count);
			temp = productObject.getJSONArray("results");
			System.out.println("addLimitResult.....tryBlock");
			System.out.println("temp array size" + temp.length());

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {

			int length = temp.length();
			System.out.println("JSON LENGTH" + temp.length());
			sameStroreProductSingleton = SameStroreProductSingleton
					.getInstance();
			// A fresh list is built for each page and handed to the singleton only after every
			// item has been parsed or skipped.
			ArrayList<ProductItem> productItemsList = new ArrayList<ProductItem>();
			productItemsList.clear();

			for (int i = 0; i < length; i++) {
				System.out.println("value of i " + i);
				try {
				ProductItem items = new ProductItem();

				// Expected shape per element:
				// {"SearchResult":{"product":{"id","name","descriptionLong","images":[{"ImageInfo":{"link"}}]},"location":{"id","name","retailer":{"id"}},"price"}}.
				JSONObject jsonOnjectSearchResult = temp.getJSONObject(i)
						.getJSONObject("SearchResult");
				JSONObject jsonOnjectProduct = jsonOnjectSearchResult
						.getJSONObject("product");
				JSONObject jsonOnjectLocation = jsonOnjectSearchResult
						.getJSONObject("location");
				JSONArray jsonArrayProductImage = jsonOnjectProduct
						.getJSONArray("images");
				System.out.println("jsonArrayProductImage"
						+ jsonArrayProductImage.length());
				items.setTitle(jsonOnjectProduct.getString("name"));
				items.setDescription(jsonOnjectProduct
						.getString("descriptionLong"));
				items.setStoreId(jsonOnjectLocation.getJSONObject("retailer")
						.getString("id"));
				items.setProductId(jsonOnjectProduct.getString("id"));
				// The same product id is stored as both the product id and the Google id.
				items.setGoogleId(jsonOnjectProduct.getString("id"));
				items.setAccountId(jsonOnjectLocation.getString("id"));
				items.setStore(jsonOnjectLocation.getString("name"));
				// The location name fills both store and brand, and brand is what the grid row
				// shows.
				items.setBrand(jsonOnjectLocation.getString("name"));
				items.setPrice(jsonOnjectSearchResult.getString("price"));
				// The first image's link is used as the thumbnail. A product with an empty images
				// array throws here, which skips only that product.
				items.setThumbImage(jsonArrayProductImage.getJSONObject(0)
						.getJSONObject("ImageInfo").getString("link"));

				System.out.println("Now i am adding items");
				productItemsList.add(items);
				isMore = 1;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// The page's list is handed over even when it is empty; how it combines with earlier
			// pages is up to SameStroreProductSingleton.
			sameStroreProductSingleton.addProductList(productItemsList);
			System.out.println("productItems.size() is--"
					+ productItemsList.size());

		} catch (Exception e) {
			isMore = 0;
		}

	}

}
