/*
 * Runs a paged product search: it builds a query URL from the search text, mall id, page number
 * and optional price range, fetches it on a background thread through run(), and parses the JSON
 * into ProductItem objects. Parsed items replace the static list held by Product, and the UI
 * thread then rebuilds a grid adapter that reads that list directly. The worker thread and the UI
 * therefore share Product's lists and this activity's fields such as url, page, total, the load
 * flags and dialog. Every request path shows the progress dialog before the thread starts, because
 * the parse, empty-result and error branches dismiss or cancel it. Grid rows can add a product to
 * a database-backed shopping list, and its record count is shown on the list button.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelroren.data.PelrorenDataBaseStorage;
import com.pelroren.data.Product;
import com.pelroren.data.ProductItem;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own Runnable for the fetch thread and as the click and grid-item listener; onClick
 * tells the source views apart by comparing view ids.
 */
public class ProductSearchScreen extends NewCustomMainScreen implements
		Runnable, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the prices parsed from the response being read; addLimitResult rebuilds it for each
	 * item and takes highest and smallest from it.
	 */
	public static ArrayList<Float> arrayList;
	public PelrorenDataBaseStorage db;
	View view_search_screen;
	FrameLayout container;
	LayoutInflater mInflater;
	TextView totalIProductsAvailable;
	RelativeLayout listViewHeaderLayout, listViewFooterLayout;
	TextView loadMoreTextView, loadMorePreviousTextView;
	GridView productList;
	Button doneBtn;
	RelativeLayout middleAreaLayout;
	RelativeLayout listContainerLayout;
	EditText searchEditText;
	Spinner sortingSpinner;
	private ImageView next;
	private ImageView previous;
	private ImageView cancel_btn;
	String url;
	/**
	 * total comes from the response's count field and drives the paging controls; page is the
	 * 1-based page number sent in the query and is reset to 1 for each new search.
	 */
	int total = 0, page = 1;
	String response = "";
	ProgressDialog dialog;
	ProductSearchScreen productSearchScreen;
	int mallId;
	float smallest, highest;
	private TextView page_number, filter, list;
	/**
	 * Page size: fetchResponse compares total against it, and the trim methods remove this many
	 * rows at a time.
	 */
	int limit = 10;
	/**
	 * When set, fetchResponse moves current_number and trims the shared list before adding the new
	 * page; both flags are cleared after each successful load.
	 */
	Boolean loadMore = false, loadPrev = false;
	Button viewShoppingList;
	EditText lowPriceEditText, highPriceEditText;
	private int current_number;
	private Button list_icon;
	private RelativeLayout filter_layout;
	RelativeLayout search_text_container, note_layout;
	private DisplayImageOptions options;
	ImageThreadLoader imageLoader;
	private ImageLoader universalImageLoader;
	String searchingFor;
	ProgressDialog listDialog;
	/**
	 * A non-empty retailerId makes run use the store-only search instead of the general one.
	 */
	String retailerId, propertyId;
	float low, high, tem;
	/**
	 * Sent unchanged as price_low and price_high by next, previous and done; they are read from
	 * the price fields only at startup and when done is pressed.
	 */
	String lowPrice, highPrice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = LayoutInflater.from(this);
		imageLoader = new ImageThreadLoader(this);

		// Because inflate is given a root, it attaches the layout to the frame and returns that
		// frame, so later lookups on view_search_screen search the whole content area.
		container = (FrameLayout) super.findViewById(R.id.content_frame);

		view_search_screen = mInflater.inflate(R.layout.productsearchscreen,
				container);

		// The footer and header rows are inflated without a parent; this class only changes their
		// visibility and click handling.
		listViewFooterLayout = (RelativeLayout) mInflater.inflate(
				R.layout.load_more, null);
		loadMoreTextView = (TextView) listViewFooterLayout
				.findViewById(R.id.show_more);
		listViewFooterLayout.setOnClickListener(this);

		listViewHeaderLayout = (RelativeLayout) mInflater.inflate(
				R.layout.load_more_above, null);
		loadMorePreviousTextView = (TextView) listViewHeaderLayout
				.findViewById(R.id.show_more_above);
		listViewHeaderLayout.setOnClickListener(this);

		page_number = (TextView) view_search_screen
				.findViewById(R.id.page_number);
		search_text_container = (RelativeLayout) view_search_screen
				.findViewById(R.id.search_text_container);

		note_layout = (RelativeLayout) view_search_screen
				.findViewById(R.id.note_layout);

		filter = (TextView) view_search_screen.findViewById(R.id.filter);
		filter.setOnClickListener(this);
		list = (TextView) view_search_screen.findViewById(R.id.list);
		list.setOnClickListener(this);
		filter_layout = (RelativeLayout) view_search_screen
				.findViewById(R.id.relative_totalItems);

		next = (ImageView) view_search_screen.findViewById(R.id.next);
		previous = (ImageView) view_search_screen.findViewById(R.id.previous);
		cancel_btn = (ImageView) view_search_screen
				.findViewById(R.id.cancel_btn);
		list_icon = (Button) view_search_screen.findViewById(R.id.list_icon);
		searchEditText = (EditText) view_search_screen
				.findViewById(R.id.search_text);

		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		list_icon.setOnClickListener(this);

		productSearchScreen = this;

		// A missing mallId extra makes parseInt(null) throw NumberFormatException, so the saved
		// mall id is used; if that also fails to parse, the exception leaves onCreate.
		try {
			this.mallId = Integer.parseInt(getIntent().getStringExtra("mallId"));
		} catch (NumberFormatException e) {
			this.mallId = Integer.parseInt(MyUtility
					.getSavedMallId(productSearchScreen));
		} catch (Exception e) {
			this.mallId = Integer.parseInt(MyUtility
					.getSavedMallId(productSearchScreen));
		}

		// With no searchingKey extra, searchingFor is null and equals throws, the catch swallows
		// it, and no search starts until the user searches.
		try {
			this.searchingFor = getIntent().getStringExtra("searchingKey");
			if (!this.searchingFor.equals("")) {
				searchEditText.setText(this.searchingFor);
				// The value is read back from the field and trimmed, so a key such as "  lamp " is
				// sent as "lamp".
				this.searchingFor = searchEditText.getText().toString().trim();
				this.page = 1;
				page_number.setText("Page " + this.page);
				System.out
						.println("page........................ at edit search icon :: "
								+ this.page);
				// For the key "red shoes" and mall 12 this gives
				// ?search=red%20shoes&property_id=12&page=1, with no price parameters.
				this.url = MyUtility.productSearchAddress + "?search="
						+ Uri.encode(this.searchingFor) + "&property_id="
						+ this.mallId + "&page=" + this.page;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				// Empties both shared lists so the grid holds no rows from the previous search
				// while the new one loads.
				Product.getProductItem().clear();
				Product.getSortByRelevanceList().clear();
				dialog = MyUtility.progressDialog(productSearchScreen,
						"Loading..");
				dialog.show();
				new Thread(productSearchScreen).start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		retailerId = getIntent().getStringExtra("retailerId");
		Log.d("checking for retailerId ", " " + retailerId);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// A store search dismisses any dialog from the keyed search, hides the search box and
		// note, and starts its own fetch; run builds the store URL itself.
		if (retailerId != null && !retailerId.equals("")) {

			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = MyUtility.progressDialog(productSearchScreen, "Loading..");
			dialog.show();
			search_text_container.setVisibility(View.GONE);
			note_layout.setVisibility(View.GONE);
			new Thread(productSearchScreen).start();
		}

		viewShoppingList = (Button) view_search_screen
				.findViewById(R.id.View_shopping_list);
		viewShoppingList.setOnClickListener(this);

		totalIProductsAvailable = (TextView) view_search_screen
				.findViewById(R.id.text_totalItems);
		middleAreaLayout = (RelativeLayout) view_search_screen
				.findViewById(R.id.middleArea);
		listContainerLayout = (RelativeLayout) view_search_screen
				.findViewById(R.id.list_container);

		searchEditText.setText(this.searchingFor);

		productList = (GridView) view_search_screen
				.findViewById(R.id.product_list);

		// Clearing the text also fires the text watcher below, which blanks both price fields.
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});

		// Shows the stub drawable while loading, ic_empty for an empty URI and ic_error on
		// failure, and caches images in memory and on disk as RGB_565 bitmaps.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ProductSearchScreen.this).build();
		// Universal Image Loader keeps the first configuration it receives; later init calls on
		// the initialized singleton do not replace it.
		ImageLoader.getInstance().init(config);
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				this);
		builder.build();
		ImageLoader.getInstance().init(config);
		this.universalImageLoader = ImageLoader.getInstance();
		universalImageLoader
				.init(ImageLoaderConfiguration.createDefault(this));

		// Every change to the search text, including setText calls, puts a single space in both
		// price fields. Done trims them to empty strings, so after editing the search text the
		// next done press searches without a price range.
		searchEditText.addTextChangedListener(new TextWatcher() {

			
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				System.out.println("On text change");
				highPriceEditText.setText(" ");
				lowPriceEditText.setText(" ");
			}

			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				System.out.println("Before text changes");
			}

			
			public void afterTextChanged(Editable s) {
				System.out.println("After text changed");
			}
		});

		// An empty field gets the previous term back and any other text becomes the new term. Only
		// the keyboard's search action starts a fetch and returns true; other actions return false
		// and keep their default handling.
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				String tempStr = searchEditText.getText().toString().trim();
				System.out.println("tempStr" + tempStr);
				if (tempStr.matches("")) {
					searchEditText.setText(searchingFor);
				} else {
					System.out.println("I am here at else");
					searchingFor = searchEditText.getText().toString().trim();
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchingFor = searchEditText.getText().toString().trim();
					page = 1;
					page_number.setText("Page " + page);
					System.out
							.println("page........................ at edit search icon :: "
									+ page);
					// Unlike the next, previous and done paths, this URL carries no price
					// parameters.
					url = MyUtility.productSearchAddress + "?search="
							+ Uri.encode(searchingFor) + "&property_id="
							+ mallId + "&page=" + page;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
					Product.getProductItem().clear();
					Product.getSortByRelevanceList().clear();
					dialog = MyUtility.progressDialog(productSearchScreen,
							"Loading..");
					dialog.show();
					new Thread(productSearchScreen).start();
					handled = true;
				}
				return handled;
			}
		});
		this.productSearchScreen.db = new PelrorenDataBaseStorage(
				this.productSearchScreen);
		lowPriceEditText = (EditText) findViewById(R.id.low_price_txt);

		// These first reads take whatever text the layout gives the price fields before the user
		// types.
		lowPrice = lowPriceEditText.getText().toString().trim();
		System.out.println("low price :: " + lowPrice);

		highPriceEditText = (EditText) findViewById(R.id.high_price_txt);

		highPrice = highPriceEditText.getText().toString().trim();
		System.out.println("high price :: " + highPrice);

		doneBtn = (Button) findViewById(R.id.done_btn);
		doneBtn.setOnClickListener(this.productSearchScreen);

		mTitleTextView.setText("PRODUCT SEARCH");

	}

	/**
	 * Runs after onCreate and again on each return, for example from the shopping list, so the
	 * badge shows the current number of saved products.
	 */
	@Override
	public void onResume() {
		super.onResume();

		this.productSearchScreen.db = new PelrorenDataBaseStorage(
				this.productSearchScreen);

		this.productSearchScreen.db.openDatabase(getApplicationContext());
		int records = this.productSearchScreen.db.getTotalRecords();
		// A positive count is shown as white-backed black text on the list button; zero restores
		// the list icon drawable with no text.
		if (records > 0) {
			list_icon
					.setBackgroundColor(getResources().getColor(R.color.white));
			list_icon.setTextColor(getResources().getColor(R.color.black_color));
			list_icon.setText("" + records);
		} else {
			list_icon.setText("");
			list_icon
					.setBackground(getResources().getDrawable(
							R.drawable.productsearch_icon_list));
		}

	}

	/**
	 * The spinner is hidden and the image shown only when loading completes; on failure or cancel
	 * neither view changes, so the row keeps its spinner.
	 */
	private void setImage(String imageUrl, final ImageView imageview,
			DisplayImageOptions options, final ProgressBar spinner) {

		universalImageLoader.displayImage(imageUrl, imageview, options,
				new ImageLoadingListener() {

					
					public void onLoadingStarted(String arg0, View arg1) {
					}

					
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						spinner.setVisibility(View.GONE);
						imageview.setVisibility(View.VISIBLE);
					}

					
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});

	}

	
	/**
	 * Runs on the worker thread. It fetches the store or general search and hands the body to
	 * createList. Any exception that escapes, including a count that is not numeric, dismisses the
	 * dialog on the UI thread and shows a message.
	 */
	public void run() {
		try {
			Log.d("checking for search on main", " " + retailerId);
			if (retailerId != null && !retailerId.equals("")) {
				Log.d("checking for search store", " " + retailerId);
				this.response = getSearchProductSearStore();
				createList(this.response);
			} else {
				Log.d("checking for search product", " " + retailerId);
				this.response = getSearchProduct();
				createList(this.response);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Without a network the user sees No Network; otherwise the failure is reported as no
			// response from the server.
			if (!MyUtility.isNetworkAvailable(this.productSearchScreen)) {
				this.productSearchScreen.runOnUiThread(new Runnable() {
					
					public void run() {
						dialog.dismiss();
						new AlertDialog.Builder(productSearchScreen)
								.setTitle("No Network")
								.setMessage("Please check your Internet.")
								.setPositiveButton("Ok", null).show();

					}
				});
			} else {
				this.productSearchScreen.runOnUiThread(new Runnable() {
					
					public void run() {
						dialog.dismiss();
						// Showing a dialog for an activity whose window is gone throws
						// BadTokenException; it is caught so the UI thread does not crash.
						try {
							new AlertDialog.Builder(productSearchScreen)
									.setTitle("No Response")
									.setMessage(
											"Unable to get response from server, please try again.")
									.setPositiveButton("Ok", null).show();
						} catch (WindowManager.BadTokenException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}
		}
	}

	/**
	 * Uses url exactly as the caller last built it; onCreate, the editor action and onClick each
	 * set it before starting the thread.
	 */
	public String getSearchProduct() {
		return HTTPConnect.getDataUsingHttpGet(this.url);
	}

	/**
	 * count is read as a string and parsed: "0" leads to the no-result dialog, and a positive
	 * value leads to fetchResponse. A body that is not valid JSON only shows an alert here, while
	 * a non-numeric count throws NumberFormatException up to run.
	 */
	public void createList(String resp) {
		try {
			JSONObject productObject = new JSONObject(resp);
			int cnt = Integer.parseInt(productObject.getString("count"));
			if (cnt > 0) {
				fetchResponse(productObject);
			} else {
				noItemDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.productSearchScreen.runOnUiThread(new Runnable() {
				public void run() {
					new AlertDialog.Builder(productSearchScreen)
							.setMessage("Unable to get response from server")
							.setPositiveButton("Ok", null).show();
				}
			});
		}

	}

	/**
	 * Runs on the worker thread. addLimitResult posts the list swap to the UI thread before this
	 * method posts its own runnable, and both go to the same main queue, so the UI work below sees
	 * the new items.
	 */
	public void fetchResponse(JSONObject productObject) {
		try {
			JSONArray temp = productObject.getJSONArray("results");
			this.total = productObject.getInt("count");
			System.out.println("At fetch function TOTAL IS" + this.total);
			// With loadMore the list is trimmed at the top before the new page arrives; with
			// loadPrev it is trimmed at the bottom. Either trim applies only when more than 40
			// items are held.
			if (this.loadMore) {
				this.current_number += 1;
				if (Product.getProductItem().size() > 40) {
					removeTopLimit();
				}
				addLimitResult(temp);
			} else {

				if (this.loadPrev) {

					this.current_number -= 1;
					if (Product.getProductItem().size() > 40) {
						removeBottomLimit();
					}
					addLimitResult(temp);
				} else {
					addLimitResult(temp);
				}
			}
			this.productSearchScreen.runOnUiThread(new Runnable() {
				
				public void run() {
					System.out.println("TOTAL IS" + total);

					dialog.dismiss();

					// With limit 10: a total of 7 hides all paging controls, a total of 10 shows
					// the footer and next, and a total of 25 changes nothing in this block.
					if (total < limit) {
						listViewHeaderLayout.setVisibility(View.INVISIBLE);
						listViewFooterLayout.setVisibility(View.INVISIBLE);
						next.setVisibility(View.INVISIBLE);
						previous.setVisibility(View.INVISIBLE);
						page_number.setVisibility(View.INVISIBLE);
					} else if(total == limit){
                        listViewFooterLayout.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);
                    }else {
						
						if (total == 0) {
							totalIProductsAvailable.setText("0 results");
							page_number.setVisibility(View.VISIBLE);
							page_number.setText("Page " + 0);
							next.setVisibility(View.VISIBLE);
							previous.setVisibility(View.VISIBLE);
							listViewHeaderLayout.setVisibility(View.INVISIBLE);
							listViewFooterLayout.setVisibility(View.INVISIBLE);
							noItemDialog();
						}
					}

					System.out.println("**page:: " + page);
					// Previous and the header row appear from page 2 on and are hidden on page 1.
					if (page > 1) {
						System.out.println("**listViewHeaderLayout :");
						listViewHeaderLayout.setVisibility(View.VISIBLE);
						previous.setVisibility(View.VISIBLE);
					}
					if (page == 1) {
						listViewHeaderLayout.setVisibility(View.INVISIBLE);
						previous.setVisibility(View.INVISIBLE);
					}

					// These lines run for every total. They show the page label again even after
					// the total < limit branch hid it; next is shown only for a full page.
					page_number.setVisibility(View.VISIBLE);
					page_number.setText("Page " + page);
					// Next appears whenever the total fills at least one page; with limit 10 a
					// total of 25 shows it on every page.
					if (total >= limit) {
						next.setVisibility(View.VISIBLE);
					}
                    totalIProductsAvailable
                            .setText(total + " results");
                    listContainerLayout
                            .setVisibility(View.VISIBLE);
                    middleAreaLayout
                            .setVisibility(View.INVISIBLE);

                    // Keeps a copy of the list in server order so sortByRelavence can restore it
                    // after a price sort.
                    Product.sortByRelevanceList = (ArrayList<ProductItem>) Product
                            .getProductItem().clone();
                    // A fresh adapter is set on each load; it reads Product's list directly, so it
                    // shows whatever that list holds at draw time.
                    final EfficientAdapter adapter = new EfficientAdapter(
                            productSearchScreen);
                    productList.setAdapter(adapter);
                    adapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetChanged();

                    // Scrolls to the start of the last page-sized block: with 20 items and limit
                    // 10 the grid shows position 10.
                    productList.setSelection(Product
                            .getProductItem().size()
                            - limit);
                    loadPrev = false;
                    loadMore = false;

                    productList
                            .setOnItemClickListener(productSearchScreen);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}
	}

	/**
	 * Builds a new list on the worker thread from each results entry's SearchResult object. A
	 * missing field throws inside the per-item try, and that item is skipped while the loop
	 * continues.
	 */
	public void addLimitResult(JSONArray temp) {
		ProductItem item;
		try {

			int length = temp.length();
			final ArrayList<ProductItem> productItems = new ArrayList<ProductItem>();
			// Each response replaces the shared list rather than appending to it, so the
			// removeTopLimit and removeBottomLimit trims made before a request are overwritten
			// when this list is swapped in below.

			for (int i = 0; i < length; i++) {
				try {

				item = new ProductItem();

				JSONObject jsonOnjectSearchResult = temp.getJSONObject(i)
						.getJSONObject("SearchResult");
				JSONObject jsonOnjectProduct = jsonOnjectSearchResult
						.getJSONObject("product");
				// Store id, store name and brand all come from the location's retailer, and both
				// product id and Google id take the product's id.
				JSONObject jsonOnjectLocation = jsonOnjectSearchResult
						.getJSONObject("location");
				JSONArray jsonArrayProductImage = jsonOnjectProduct
						.getJSONArray("images");

				item.setTitle(jsonOnjectProduct.getString("name"));
				item.setDescription(jsonOnjectProduct
						.getString("descriptionLong"));
				item.setStoreId(jsonOnjectLocation.getJSONObject("retailer")
						.getString("id"));
				item.setProductId(jsonOnjectProduct.getString("id"));
				item.setGoogleId(jsonOnjectProduct.getString("id"));

				item.setAccountId(jsonOnjectLocation.getString("id"));
				item.setStore(jsonOnjectLocation.getJSONObject("retailer")
						.getString("name"));
				item.setBrand(jsonOnjectLocation.getJSONObject("retailer")
						.getString("name"));
				// Price comes from the search result, not the product object; results without one
				// get "0.00".
				if (jsonOnjectSearchResult.has("price")) {
					item.setPrice(jsonOnjectSearchResult.getString("price"));
				} else {
					item.setPrice("0.00");
				}
				// Only the first image is used. A product with an empty images array throws here,
				// and that product is skipped while the loop goes on.
				item.setThumbImage(jsonArrayProductImage.getJSONObject(0)
						.getJSONObject("ImageInfo").getString("link"));
				productItems.add(item);

				// This list is rebuilt from the start after every item, so highest and smallest
				// always cover every price read so far, and a non-numeric price throws and skips
				// the price update for that item.
				arrayList = new ArrayList<Float>();
				for (int j = 0; j < productItems.size(); j++) {
					ProductItem productItem = productItems.get(j);
					arrayList.add(Float.parseFloat(productItem.price));
				}
				highest = Collections.max(arrayList);
				smallest = Collections.min(arrayList);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The shared list is replaced on the UI thread because the grid adapter reads it from
			// there; if an adapter is already set it is told to redraw.
			runOnUiThread(new Runnable() {
				public void run() {
					Product.getProductItem().clear();
					Product.getProductItem().addAll(productItems);
					if (productList.getAdapter() != null) {
						((BaseAdapter) productList.getAdapter()).notifyDataSetChanged();
					}
				}
			});
			System.out.println("productItems.size() is--"
					+ productItems.size());
		} catch (Exception e) {
			System.out.println("Exception While inserting to databas"
					+ e.toString());

		}

	}

	public void onStop() {
		super.onStop();
	}

	
	/**
	 * Clears the cache kept by the ImageThreadLoader created in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (imageLoader != null)
			imageLoader.trimCache(ProductSearchScreen.this);
	}

	/**
	 * Acts only when the shared list holds more than 100 items, and then removes one page worth of
	 * entries.
	 */
	public void listResult() {
		if (Product.getProductItem().size() - 100 >= 1) {

			for (int i = 0; i < limit; i++) {
				ProductItem item = Product.productItem.remove(i);
			}
		}
	}

	/**
	 * Drops the first limit items once more than 40 are held: 45 items become 35.
	 */
	public void removeTopLimit() {
		if (Product.getProductItem().size() > 40) {
			System.out.println("RemoveTopLimit");
			Product.getProductItem().subList(0, limit).clear();

		}
	}

	/**
	 * Clears the limit items just before the last one once more than 40 are held: with 45 items
	 * and limit 10 it removes indices 34 through 43 and keeps index 44.
	 */
	public void removeBottomLimit() {
		if (Product.getProductItem().size() > 40) {
			System.out.println("Product.getProductItem().size()"
					+ Product.getProductItem().size());
			int size = Product.getProductItem().size();

			Product.getProductItem()
					.subList(
							Product.getProductItem().size() - limit - 1,
							Product.getProductItem().size() - 1).clear();

		}
	}

	/**
	 * Removes the last limit items, counting down from the end: with 45 items and limit 10,
	 * indices 44 through 35 go.
	 */
	public void listResultPreviousClick() {

		int i, size;
		size = Product.getProductItem().size();
		for (i = size; i > size - limit; i--) {
			ProductItem item = Product.productItem.remove(i - 1);
		}
	}

	
	/**
	 * The shopping-list button, the list label and the list icon all open ShoppingList; filter
	 * shows or hides the price filter area.
	 */
	public void onClick(View v) {
		if (v.getId() == viewShoppingList.getId()) {

			Intent intent = new Intent(this.productSearchScreen,
					ShoppingList.class);
			startActivity(intent);
		} else if (v.getId() == filter.getId()) {
			if (filter_layout.getVisibility() == View.VISIBLE) {

				filter_layout.setVisibility(View.GONE);
			} else {
				filter_layout.setVisibility(View.VISIBLE);
			}
		} else if (v.getId() == list.getId()) {
			Intent intent = new Intent(this.productSearchScreen,
					ShoppingList.class);
			startActivity(intent);
		} else if (v.getId() == list_icon.getId()) {
			Intent intent = new Intent(this.productSearchScreen,
					ShoppingList.class);
			startActivity(intent);
		} else if (v.getId() == next.getId()) {
			// An empty search field gets the last term back, but the URL is built from
			// searchingFor either way.
			String tempStr = searchEditText.getText().toString().trim();
			Log.d("checking for click", " " + tempStr);
			if (tempStr.matches("")) {
				searchEditText.setText(searchingFor);
			}
			System.out.println("Low Price  that I filled" + lowPrice);
			System.out.println("high Price that I filled" + highPrice);
			System.out.println("listViewFooterLayout click :: ");
			// Reuses the dialog created by the last search rather than creating a new one.
			dialog.show();
			removeTopLimit();
			// Page goes up by one and is sent with the last price range read by done or onCreate,
			// not with what the price fields show now.
			page++;
			page_number.setText("Page " + page);
			System.out
					.println("page At footer........................ :: " + page);
			url = MyUtility.productSearchAddress
					+ "?search="
					+ Uri.encode(searchingFor)
					+ "&property_id="
					+ mallId
					+ "&page="
					+ page
					+ "&price_low="
					+ lowPrice
					+ "&price_high=" + highPrice;
			new Thread(productSearchScreen).start();

		} else if (v.getId() == previous.getId()) {
			String tempStr = searchEditText.getText().toString().trim();
			if (tempStr.matches("")) {
				searchEditText.setText(searchingFor);
			}
			System.out.println("listViewHeaderLayout click :: ");
			dialog.show();
			removeBottomLimit();
			// Page never drops below 1, so pressing previous on page 1 fetches page 1 again.
			if (page > 1) {
				page = page - 1;
				page_number.setText("Page " + page);
			}
			System.out
					.println("page At header........................ :: " + page);
			url = MyUtility.productSearchAddress
					+ "?search="
					+ Uri.encode(searchingFor)
					+ "&property_id="
					+ mallId
					+ "&page="
					+ page
					+ "&price_low="
					+ lowPrice
					+ "&price_high=" + highPrice;
			new Thread(productSearchScreen).start();
		}

		// Checked outside the chain above, so it runs after it for any click whose id matches
		// done.
		if (doneBtn.getId() == v.getId()) {
			String tempStr = searchEditText.getText().toString().trim();
			if (tempStr.matches("")) {
				searchEditText.setText(searchingFor);
			} else {
				System.out.println("I am here at else");
				searchingFor = searchEditText.getText().toString().trim();
			}

			lowPrice = lowPriceEditText.getText().toString().trim();
			highPrice = highPriceEditText.getText().toString().trim();

			page = 1;
			page_number.setText("Page " + page);
			// If either price field is empty, the search runs at page 1 with the empty value in
			// its parameter. Only when both are filled are they compared as numbers.
			if (lowPrice.equalsIgnoreCase("") || lowPrice.equalsIgnoreCase(null)||highPrice.equalsIgnoreCase("") || highPrice.equalsIgnoreCase(null)) {
				
				System.out
						.println("page at done click........................ :: "
								+ page);
				url = MyUtility.productSearchAddress
						+ "?search="
						+ Uri.encode(searchingFor)
						+ "&property_id="
						+ mallId
						+ "&page="
						+ page
						+ "&price_low="
						+ lowPrice
						+ "&price_high=" + highPrice;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
				Product.getProductItem().clear();
				Product.getSortByRelevanceList().clear();
				searchingFor = searchEditText.getText().toString().trim();
				dialog = MyUtility.progressDialog(productSearchScreen,
						"Loading..");
				dialog.show();
				new Thread(productSearchScreen).start();
			} else {
				
				// A low price above the high one, such as 20 and 5, shows the price alert and
				// starts no request.
				if (Float.parseFloat(lowPrice) > Float.parseFloat(highPrice)) {
					priceDialog();
				} else {
					url = MyUtility.productSearchAddress
							+ "?search="
							+ Uri.encode(searchingFor)
							+ "&property_id="
							+ mallId
							+ "&page="
							+ page
							+ "&price_low="
							+ lowPrice
							+ "&price_high=" + highPrice;
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchEditText.getWindowToken(), 0);
					Product.getProductItem().clear();
					Product.getSortByRelevanceList().clear();
					searchingFor = searchEditText.getText().toString().trim();
					dialog = MyUtility.progressDialog(productSearchScreen,
							"Loading..");
					dialog.show();
					new Thread(productSearchScreen).start();
				}

			}
		}

	}

	/**
	 * runOnUiThread only calls the wrapper's run method on the UI thread, so no extra thread is
	 * started. The dialog is cancelled, paging controls are hidden and the count reads 0 results
	 * before the alert shows.
	 */
	private void noItemDialog() {
		runOnUiThread(new Thread(new Runnable() {
			
			public void run() {
				dialog.cancel();
				listViewHeaderLayout.setVisibility(View.INVISIBLE);
				listViewFooterLayout.setVisibility(View.INVISIBLE);
				next.setVisibility(View.INVISIBLE);
				previous.setVisibility(View.INVISIBLE);
				totalIProductsAvailable.setText("0 results");
				new AlertDialog.Builder(productSearchScreen)
						.setTitle("No result found")
						.setMessage("No more product found")
						.setPositiveButton("Ok", null).show();
			}
		}));
	}

	/**
	 * Shows the price_alert string with an Ok button that only closes the alert.
	 */
	public void priceDialog() {

		AlertDialog.Builder alart_dialog = new AlertDialog.Builder(this);

		alart_dialog
				.setMessage(
						getResources().getString(R.string.price_alert))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).create().show();

	}

	
	/**
	 * Opens the detail screen with the tapped position minus one and the current search term.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(productSearchScreen,
				ProductDetailScreen.class);
		intent.putExtra("Position", position - 1);
		intent.putExtra("searchingKey", searchingFor);
		startActivity(intent);
	}

	/**
	 * Limits the search field to 150 characters and stores the text as it was before each change
	 * in CurrentWord.
	 */
	public void searchEditText() {
		searchEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				150) });
		searchEditText.addTextChangedListener(new TextWatcher() {
			String CurrentWord;

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				CurrentWord = s.toString();
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
	}

	/**
	 * Every method reads Product.getProductItem() at call time, so that list must only change on
	 * the UI thread, followed by notifyDataSetChanged. getItem returns the position, not the item.
	 */
	public class EfficientAdapter extends BaseAdapter {
		LayoutInflater inflater;

		public EfficientAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		
		public int getCount() {
			return Product.getProductItem().size();
		}

		
		public Object getItem(int position) {
			return position;
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled row views are reused, so each call sets the title, the price with a dollar
			// sign, the brand and the image again.
			final ProductItem items = Product.getProductItem().get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.product_list_row_layout, null);

			}

			((TextView) convertView.findViewById(R.id.product_Ptitle))
					.setText(items.getTitle());
			((TextView) convertView.findViewById(R.id.product_price))
					.setText("$" + items.getPrice());
			((TextView) convertView.findViewById(R.id.product_accountName))
					.setText(items.getBrand());
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.product_row_imageview);

			final ProgressBar spinner = (ProgressBar) convertView
					.findViewById(R.id.product_row_spinner);
			// The stub image is hidden and the spinner shown until setImage's completion callback
			// swaps them.
			spinner.setVisibility(View.VISIBLE);
			imageView
					.setImageDrawable(productSearchScreen.getResources()
							.getDrawable(R.drawable.ic_launcher));
			imageView.setVisibility(View.GONE);
			setImage(items.getThumbImage(), imageView, options, spinner);
			ImageView product_add_btn = (ImageView) convertView
					.findViewById(R.id.product_add_btn);
			// The click reads the list entry at this row's position when tapped. A product whose
			// id is already stored is not inserted again; otherwise it is saved and the badge
			// shows the new record count. Any exception here is swallowed.
			product_add_btn.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					try {
						productSearchScreen.db = new PelrorenDataBaseStorage(
								productSearchScreen);
						System.out.println("Total Records: "
								+ productSearchScreen.db.getTotalRecords());
						productSearchScreen.db = new PelrorenDataBaseStorage(
								productSearchScreen);
						boolean alreadySaved = productSearchScreen.db
								.isProductAvailable(Product.getProductItem()
										.get(position).getProductId());
						if (!alreadySaved) {
							productSearchScreen.db = new PelrorenDataBaseStorage(
									productSearchScreen);

							productSearchScreen.db.insert(
									Product.getProductItem().get(position)
											.getGoogleId(),
									Product.getProductItem().get(position)
											.getTitle(),
									Product.getProductItem().get(position)
											.getBrand(),
									Product.getProductItem().get(position)
											.getDescription(),
									Product.getProductItem().get(position)
											.getPrice(),
									Product.getProductItem().get(position)
											.getThumbImage(),
									Product.getProductItem().get(position)
											.getStoreId());

							productSearchScreen.db = new PelrorenDataBaseStorage(
									productSearchScreen);

							int records = productSearchScreen.db
									.getTotalRecords();
							System.out.println("Total Records: " + records);
							list_icon.setBackgroundColor(getResources()
									.getColor(R.color.white));
							list_icon.setTextColor(getResources().getColor(
									R.color.black_color));
							list_icon.setText("" + records);

							productSearchScreen.db.db.close();

						}
					} catch (Exception e) {

					}
				}
			});
			return convertView;

		}

	}

	/**
	 * Shows the message_productSearch string; Ok closes this activity.
	 */
	private void dataNotFoundActivity() {

		new AlertDialog.Builder(productSearchScreen)
				.setMessage(
						getResources().getString(R.string.message_productSearch))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						productSearchScreen.finish();

					}
				}).show();

	}
	
	// Price sorting
	private void sortByRelavence() {
		// Points the item list at the saved server-order list itself, so a later sort reorders
		// that saved list too.
		Product.productItem = Product.getSortByRelevanceList();
	}

	/**
	 * Saves the current order and then sorts prices as numbers, so "9.99" comes before "10.00",
	 * which plain string order would reverse. A price that does not parse throws
	 * NumberFormatException.
	 */
	private void sortByLowToHigh() {
		Product.sortByRelevanceList = (ArrayList<ProductItem>) Product
				.getProductItem().clone();
		Collections.sort(Product.getProductItem(), new Comparator<ProductItem>() {
			
			public int compare(final ProductItem s1, final ProductItem s2) {
				Double d1 = Double.parseDouble(s1.getPrice());
				Double d2 = Double.parseDouble(s2.getPrice());

				return Double.compare(d1, d2);
			}
		});
	}

	/**
	 * Sorts ascending and then reverses, giving highest first; unlike the low-to-high sort it does
	 * not refresh the saved server-order list.
	 */
	private void sortByHighToLow() {
		Collections.sort(Product.getProductItem(), new Comparator<ProductItem>() {
			
			public int compare(final ProductItem s1, final ProductItem s2) {
				Double d1 = Double.parseDouble(s1.getPrice());
				Double d2 = Double.parseDouble(s2.getPrice());

				return Double.compare(d1, d2);
			}
		});
		Collections.reverse(Product.getProductItem());
	}

	// Get method for ProductSearch by Store ********************************

	public String getSearchProductSearStore() {
		// Overwrites the shared url with the store-only address, search term, retailer, mall and
		// page; no price parameters are added.
		String response = "";
		System.out.println("I am in getProductSearch ");
		this.url = MyUtility.searchOnlyOnthisStore
				+ Uri.encode(this.searchingFor) + "&retailer_id="
				+ retailerId + "&property_id=" + mallId + "&page="
				+ this.page;
		response = HTTPConnect.getDataUsingHttpGet(this.url);
		return response;

	}

	// Get Method Ends Here ********************************

}
