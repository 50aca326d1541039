/*
 * Shows one saved shopping-list product at a time from the local database. The user can step
 * through the saved products, save or remove the one shown, share it to Twitter or Facebook, open
 * its image, and look up the store that sells it. onCreate inflates the layout into the parent's
 * content frame, loads the saved rows once into productList, reads the start index from the
 * "index" extra and calls dataFetcher, which fills every view from productList at position.
 * onClick tells taps apart by view id; navigation and removal change position and call dataFetcher
 * again. Store lookups run off the main thread and return through runOnUiThread before opening
 * StoreDetail.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelroren.data.PelrorenDataBaseStorage;
import com.pelroren.data.ProductItem;
import com.pelroren.facebook.FaceBookGeneric;
import com.pelroren.twitter.PrepareRequestTokenActivity;
import com.pelroren.twitter.TwitterUtils;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;
import com.pelroren.util.WebServiceConnection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for its own views, so onClick can only tell taps apart by
 * view id; every view it listens to needs a distinct id.
 */
public class ShoppingListProductDetailScreen extends
		NewCustomMainScreen implements View.OnClickListener {

	
	private View customView;
    /**
     * Built in onCreate with the saved instance state; the Facebook button posts through it.
     */
    private FaceBookGeneric faceBookGeneric;
    /**
     * Default shared preferences, passed to TwitterUtils both for the authentication check and for
     * sending the tweet.
     */
    private SharedPreferences prefs;
	
	TextView productItemRange, productTitle, productPrice, ProductAccountName, storeNameTv,list_txt;
	ImageButton next, previous;
	ImageView productImage, arrowImage, zoomImage;
	/**
	 * Replaced with a fresh PelrorenDataBaseStorage by dataFetcher and by several onClick
	 * branches; the insert path closes its inner database right after inserting.
	 */
	public PelrorenDataBaseStorage db;
	TextView productDescription;
	ImageButton search_online_btn, addToShopingList_btn;
	/**
	 * Index into productList of the product on screen. When the "index" extra is missing it is -1,
	 * so productList.get(-1) in dataFetcher throws IndexOutOfBoundsException and the screen
	 * closes.
	 */
	int position;
	ArrayList<ProductItem> productList;
	Button list_icon;
	PelrorenDataBaseStorage dataBaseStorage;
	ImageThreadLoader imageLoader;
	/**
	 * Written by worker threads and then read inside runOnUiThread runnables; GetTenatID's second
	 * request also writes response.
	 */
	String response = "", result = "";
	ShoppingListProductDetailScreen detailScreen;
	LayoutInflater inflater;
	String storeDetail;
	String websiteUrl,mallId;
	/**
	 * Set by the arrow-image lookup's first request and compared against each tenant in its second
	 * request; "" means no store matched.
	 */
	String tenantId;
    private TextView save_list;
    RelativeLayout search_layout;
	private TextView search_list;
	ImageView twitterBtn, facebookBtn;
	 /**
	  * Created while the activity is constructed on the main thread, so runnables posted from
	  * sendTweet's worker thread run on the main thread and can show toasts.
	  */
	 private final Handler mTwitterHandler = new Handler();
	/**
	 * Filled by getTweetMsg; both stay "" when the short-link request fails.
	 */
	String tinyUrl, tinyUrl1;
	private DisplayImageOptions options;
	private ImageLoader universalImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so that anonymous listeners, threads and inner tasks can reach the activity without
		// qualified this.
		detailScreen = this;
		
		inflater = LayoutInflater.from(this);
		imageLoader = new ImageThreadLoader(this);
		// The product layout is added inside the parent screen's content_frame, so findViewById on
		// the activity finds its views as well as the parent's.
		FrameLayout frameLayout = (FrameLayout) super
				.findViewById(R.id.content_frame);
		RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(
				R.layout.product_detail_screen, null);
		frameLayout.addView(relativeLayout);
		dataBaseStorage = new PelrorenDataBaseStorage(this);
		// Snapshot of the saved list taken once. Removals in onClick keep it in step with the
		// database.
		productList = dataBaseStorage.listSelectAll();
		
		websiteUrl = MyUtility.getSavedWebsiteUrl(detailScreen);
		// Position listeners below are attached once, based on this start value; onClick checks
		// the bounds again on every tap.
		position = getIntent().getIntExtra("index", -1);
		
		faceBookGeneric = new FaceBookGeneric(detailScreen,
				savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		super.setTitle("Product Detail");
		
		mallId = MyUtility.getSavedMallId(detailScreen); 
		
		list_icon = (Button) detailScreen.findViewById(R.id.list_icon);
		list_icon.setOnClickListener(this);
		list_txt = (TextView) detailScreen.findViewById(R.id.list_txt);
		list_txt.setOnClickListener(this);

		
		 // Stub image while loading, ic_empty for an empty URI and ic_error on failure, so
		 // setImage only needs to handle success. RGB_565 stores two bytes per pixel instead of
		 // four.
		 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) 
		.showImageForEmptyUri(R.drawable.ic_empty) 
		.showImageOnFail(R.drawable.ic_error) 
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.build();
		



		//Universal loader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).build();
		ImageLoader.getInstance().init(config);
		

		new ImageLoaderConfiguration.Builder(
				this)
		.build();

				ImageLoader.getInstance().init(config); 


		// Singleton reference used by setImage for every product picture.
		universalImageLoader = ImageLoader.getInstance();
		universalImageLoader.init(ImageLoaderConfiguration.createDefault(this)); 

		RelativeLayout relative_totalItemsOrNextBtn = (RelativeLayout) findViewById(R.id.relative_totalItemsOrNextBtn);
        // Alpha runs from 0 to 255, so 120 makes the bar background a little under half opaque.
        relative_totalItemsOrNextBtn.getBackground().setAlpha(120);
		productItemRange = (TextView) findViewById(R.id.text_items);
		next = (ImageButton) findViewById(R.id.nextButton);
		if (position < productList.size())
			next.setOnClickListener(this);

		previous = (ImageButton) findViewById(R.id.previousButton);
		if (position >= 0)
			previous.setOnClickListener(this);

		productTitle = (TextView) findViewById(R.id.productTitle_text);
		productPrice = (TextView) findViewById(R.id.productPrice_text);
		ProductAccountName = (TextView) findViewById(R.id.productAccountName_Text);
		arrowImage = (ImageView) findViewById(R.id.arrow_image);
		arrowImage.setOnClickListener(this);

		
		productImage = (ImageView) findViewById(R.id.product_image);
		productImage.setOnClickListener(this);
		productDescription = (TextView) findViewById(R.id.product_description);
		search_online_btn = (ImageButton) findViewById(R.id.product_search_online_btn);
		search_online_btn.setVisibility(View.GONE);
		addToShopingList_btn = (ImageButton) findViewById(R.id.product_addToShopingList_btn);
		addToShopingList_btn.setOnClickListener(this);
		// On this screen the button removes the shown product from the list; see the
		// addToShopingList_btn branch in onClick.
		addToShopingList_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_from_list));

		storeNameTv = (TextView) relativeLayout.findViewById(R.id.storename_Text);
		storeNameTv.setOnClickListener(this);
		// mTitleTextView belongs to the parent screen's layout.
		mTitleTextView.setText("PRODUCTS");
		save_list = (TextView) relativeLayout.findViewById(R.id.save_list);

		search_list = (TextView) relativeLayout.findViewById(R.id.search_list);
		search_list.setVisibility(View.GONE);
		
		save_list.setOnClickListener(detailScreen);
		
		search_layout = (RelativeLayout) relativeLayout.findViewById(R.id.search_layout);
		
		search_layout.setVisibility(View.GONE);
		
		twitterBtn = (ImageView) relativeLayout.findViewById(R.id.twitter);
		twitterBtn.setOnClickListener(detailScreen);

		facebookBtn = (ImageView) relativeLayout.findViewById(R.id.facebook);
		facebookBtn.setOnClickListener(detailScreen);

		// Fills the views for the start position; on a bad index it finishes the activity straight
		// away.
		dataFetcher();

	}
	
	/**
	 * Hands loading to the universal image loader with the given options. Only completion has work
	 * to do: it makes the view visible. Failure and cancellation fall back to the images set in
	 * options.
	 */
	private void setImage(final String imgUrl, final ImageView img,
			DisplayImageOptions options) {
		universalImageLoader.displayImage(imgUrl, img, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						img.setVisibility(ImageView.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}

				});

	}

	/**
	 * The ShoppingList screen opened from onClick can change the saved rows, so the badge is recounted on every return.
	 * A count above zero shows as text on white; zero restores the list icon.
	 */
	@Override
	public void onResume() {
		super.onResume();
		PelrorenDataBaseStorage db = new PelrorenDataBaseStorage(this);
		int totalRecords = db.getTotalRecords();
		if(list_icon!=null){
		if (totalRecords > 0) {
			list_icon.setBackgroundColor(getResources().getColor(R.color.white));
			list_icon. setTextColor(getResources().getColor(R.color.black_color));
			list_icon.setText("" + totalRecords);
		} else {
			list_icon.setText("");
			list_icon.setBackground(getResources().getDrawable(R.drawable.productsearch_icon_list));
		}
		}
		}
	/**
	 * Refreshes the badge from the row count, sets the save label from the current database rows,
	 * then copies the item at position into every text view and starts its image load. It must run
	 * on the main thread, because it touches views directly.
	 */
	public void dataFetcher() {
		
		try {
			dataBaseStorage = new PelrorenDataBaseStorage(this);
			// For example, three saved rows show "3" in black on white. Zero rows clear the text
			// and restore the list icon drawable.
			int totalRecords = dataBaseStorage.getTotalRecords();
			if(list_icon!=null)
			{
			if (totalRecords > 0) {
				list_icon.setBackgroundColor(getResources().getColor(R.color.white));
				list_icon. setTextColor(getResources().getColor(R.color.black_color));
				list_icon.setText("" + totalRecords);
			} else {
				list_icon.setText("");
				list_icon.setBackground(getResources().getDrawable(R.drawable.productsearch_icon_list));
			}
			}
			// Products come from listSelectAll, but the label can remove a row while the product
			// stays in productList, so the label follows the current database rows.
			String googleId = productList.get(position).getGoogleId();
			// The loop checks every row even after a match. A product without a googleId never
			// counts as saved, so it always offers "SAVE TO LIST".
			boolean saved = false;
			for (ProductItem item : dataBaseStorage.listSelectAll()) {
				if (googleId != null && googleId.equals(item.getGoogleId()))
					saved = true;
			}
			save_list.setText(saved ? "REMOVE FROM LIST" : "SAVE TO LIST");
			detailScreen.db = new PelrorenDataBaseStorage(detailScreen);

			// With position 0 in a five-item list this reads "1 of 5 results".
			productItemRange.setText((position + 1) + " of "
					+ productList.size() + " results");

			productTitle.setText(productList.get(position).getTitle());
			// The price string is shown as stored, with only a "$" in front.
			productPrice.setText("$" + productList.get(position).getPrice());
			storeNameTv.setText(productList.get(position).getBrand());
			ProductAccountName.setText(productList.get(position).getAccountName());
			
			productDescription.setText(productList.get(position).getDescription());

			String accountUrl = productList.get(position).getThumbImage();
			storeDetail = productList.get(position).getStoreId();
			
			// Clears the previous product's bitmap before the new load, so a stale picture is not
			// left on screen if the load fails early.
			productImage.setImageBitmap(null);
			setImage(accountUrl, productImage, options);

		} catch (IndexOutOfBoundsException e) {
			// no product left at this position: close the screen
			e.printStackTrace();
			Intent returnIntent = new Intent();
			// Uses the same result code as onBackPressed, so ShoppingList handles an emptied list
			// the same way as a back press.
			detailScreen.setResult(ShoppingList.SHOPPING_LIST_PRODUCT_DETAIL_RES);
			detailScreen.finish();
		}
	}


	/**
	 * The first if/else-if chain handles previous and next. A second, separate chain handles every
	 * other view, so a navigation tap is also tested against it but matches none of its branches.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == previous.getId()) {
			System.out.println("CLICKED PREVIOUS");
			next.setSelected(false);
			previous.setSelected(true);
			// At the first item the tap only changes the buttons' selected state.
			if (position > 0) {
				--position;
				dataFetcher();
			}
		} else if (v.getId() == next.getId()) {

			System.out.println("CLICKED Next");
			next.setSelected(true);
			previous.setSelected(false);
			// For example, with five items and position 4 the test 4 < 4 fails, so next does
			// nothing at the end.
			if (position < productList.size() - 1) {
				++position;
				dataFetcher();
			}
		}
		// The label, not a database query, decides between insert and delete. It stays correct
		// because dataFetcher and both branches below set it to match the database.
		if (v.getId() == save_list.getId()) {
			try {
				detailScreen.db = new PelrorenDataBaseStorage(detailScreen);

				if(save_list.getText().toString().equals("SAVE TO LIST"))
				{
					detailScreen.db = new PelrorenDataBaseStorage(detailScreen);
					// Stores the seven fields of the shown product as a new row.
					detailScreen.db
							.insert(productList.get(position).getGoogleId(),
									productList.get(position).getTitle(),
									productList.get(position).getBrand(),
									productList.get(position).getDescription(),
									productList.get(position).getPrice(),
									productList.get(position).getThumbImage(),
									productList.get(position).getStoreId());
					// Closes the helper's underlying database through its db field. The badge is
					// then counted through a new instance.
					detailScreen.db.db.close();
					save_list.setText("REMOVE FROM LIST");
					System.out.println("Added successfully");
					
					detailScreen.db = new PelrorenDataBaseStorage(detailScreen);
					int totalRecords = detailScreen.db.getTotalRecords();
					if(list_icon!=null){
					if (totalRecords > 0) {
						list_icon.setBackgroundColor(getResources().getColor(R.color.white));
						list_icon. setTextColor(getResources().getColor(R.color.black_color));
						list_icon.setText("" + totalRecords);
					} else {
						list_icon.setText("");
						list_icon.setBackground(getResources().getDrawable(R.drawable.productsearch_icon_list));
					}
					}
					
				}
				else
				{
					// Deletes by googleId but leaves the product in productList, so the user can
					// still view it and save it again.
					try {  db = new PelrorenDataBaseStorage(this);	db.deleteProductFromGoogleId(productList.get(position).getGoogleId());

					save_list.setText("SAVE TO LIST");
					detailScreen.db = new PelrorenDataBaseStorage(detailScreen);
					int totalRecords =  detailScreen.db.getTotalRecords();
					if(list_icon!=null){
					if (totalRecords > 0) {
						list_icon.setBackgroundColor(getResources().getColor(R.color.white));
						list_icon. setTextColor(getResources().getColor(R.color.black_color));
						list_icon.setText("" + totalRecords);
					} else {
						list_icon.setText("");
						list_icon.setBackground(getResources().getDrawable(R.drawable.productsearch_icon_list));
					}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				}

			} catch (SQLiteConstraintException e) {

				Log.d("Error:::", "error name - " + e.toString()
						+ "error message" + e.getMessage());
				 

				AlertDialog alertDialog = new AlertDialog.Builder(detailScreen)
						.setMessage("This product is already added...")
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								detailScreen.finish();

							}
						}).show();

			} catch (IllegalStateException e){
				e.printStackTrace();
				Log.d("Error:::", "error name - " + e.toString()
						+ "error message" + e.getMessage());
			}
		} else if (v.getId() == addToShopingList_btn.getId()) {
			try {
				Log.d("PELROREN", "Position: " + position);
				dataBaseStorage = new PelrorenDataBaseStorage(this);
				dataBaseStorage.deleteProductFromGoogleId(productList.get(
						position).getGoogleId());
				productList.remove(position);
				--position;
				
				Log.d("PELROREN", "Position after decrement: " + position);
				
				if(position == -1 && productList.size() > 0)
					++position;
				
				dataFetcher();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		else if (v.getId() == productImage.getId()) {
			
		// Opens the full image screen with the thumbnail URL in the "img_url" extra.
		Intent intent = new Intent(detailScreen, OpenImage.class);
		intent.putExtra("img_url",
		productList.get(position).getThumbImage());
		startActivity(intent);
		 
		}
		else if (v.getId() == list_icon.getId()) {
			
			// Request code 4. After ShoppingList returns, onResume recounts the badge.
			Intent in = new Intent(this,ShoppingList.class);
			startActivityForResult(in, 4);
	        			
		}
		else if (v.getId() == list_txt.getId()) {

			Intent in = new Intent(this,ShoppingList.class);
			startActivityForResult(in, 4);
			
		}
		
		else if (v.getId() == storeNameTv.getId()) {
			// The store name starts the GetTenatID lookup, which differs from the arrow-image
			// lookup below.
			GetTenatID tenatID = new GetTenatID();
			tenatID.execute();
		} else if (v.getId() == twitterBtn.getId()) {
			// The authentication check runs in the background. If already authenticated, sendTweet
			// builds its own message. Otherwise the message, which needs a network call for the
			// short link, is built off the main thread and handed to PrepareRequestTokenActivity
			// in the "tweet_msg" extra.
			@SuppressWarnings("unused")
			AsyncTask<SharedPreferences, Object, Boolean> updateTwitterTask = new AsyncTask<SharedPreferences, Object, Boolean>() {
				private String tweetMsg;

				@Override
				protected Boolean doInBackground(SharedPreferences... prefs) {
					if (TwitterUtils.isAuthenticated(prefs[0])) {
						return true;
					}
					tweetMsg = getTweetMsg();
					return false;
				}

				@Override
				protected void onPostExecute(Boolean isAuthenticated) {
					if (isAuthenticated) {
						sendTweet();
					} else {
						Intent i = new Intent(getApplicationContext(),
								PrepareRequestTokenActivity.class);
						i.putExtra("tweet_msg", tweetMsg);
						startActivity(i);
					}
				}
			}.execute(prefs);

		} else if (v.getId() == facebookBtn.getId()) {

			 
			// Posts "<title> from <mall name>" with the thumbnail. The link keeps websiteUrl up to
			// its first dot, then adds ".com/product_search?search=" and the title through
			// Uri.encode, which turns spaces into %20. websiteUrl must contain a dot for the
			// substring call.
			faceBookGeneric
					.onClickPostStatusUpdate(
							productTitle.getText().toString()
									+ " from "
							+MyUtility.getSavedMallName(detailScreen),
							productList.get(position).getThumbImage(),
							null,
							null,
							null,
							websiteUrl.substring(0, websiteUrl.indexOf("."))
									+ ".com/product_search?search="
									+ Uri.encode(productTitle.getText().toString()), null);
		}
		else if (v.getId() == arrowImage.getId()) {
			// Two-step lookup. The mall's store list maps the product's store id to a tenant id,
			// then the all-tenants detail list is searched for that tenant. The progress dialog is
			// shown before the first thread starts.
			final String url = MyUtility.storeDetailUrl + "=" + mallId;
			final String urlTenant = MyUtility.serverAddress+ "/"+MyUtility.getSavedMallId(this)+"/tenant_categories/all_tenants_detail";
			Log.d("PELROREN", "Store detail url: " + url);

			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("Please wait...");
			progressDialog.show();

			Thread cat = new Thread(new Runnable() {
				@Override
				public void run() {

					try {

						HTTPConnect httpConnect = new HTTPConnect();
						// A blocking request on a worker thread; parsing happens back on the UI
						// thread through the shared response field.
						response = httpConnect.openHttpConnection(url);

						detailScreen.runOnUiThread(new Runnable() {
							public void run() {

								progressDialog.dismiss();

								System.out.println("First Response : "
										+ response);

								try {

									JSONArray st_tenants = new JSONArray(response);

									// Reset before the scan. Every entry whose store_id equals the
									// product's store id, ignoring case, overwrites tenantId, so
									// with several matches the last one wins.
									tenantId = "";
									for (int pos = 0; pos < st_tenants.length(); pos++) {

										JSONObject tenentobj = st_tenants
												.getJSONObject(pos);
										JSONObject t_value = tenentobj
												.getJSONObject("tenant_the_find_store");

										String tempStr = t_value
												.getString("store_id");
										if ( productList.get(position).getStoreId().equalsIgnoreCase(t_value
												.getString("store_id"))) {

											tenantId = t_value
													.getString("tenant_id");

											System.out.println("TenantId :" + tenantId);

										}

									}
					
									
									// The second request is started from the UI thread only after
									// the first response has been parsed, so tenantId is final
									// before any comparison.
									Thread cat = new Thread() {
										
										@Override
										public void run() {

											
											HTTPConnect httpConnect = new HTTPConnect();
											 result = httpConnect.openHttpConnection(urlTenant);

											
											detailScreen.runOnUiThread(new Runnable() {
												public void run() {

													progressDialog.dismiss();

													System.out
															.println("Second Response : "
																	+ result);

													try {

														JSONArray st_tenants = new JSONArray(result);

														// Each tenant whose suite tenant_id matches opens
														// StoreDetail, with the tenant JSON, mall id and
														// mall name. When tenantId is "", the not-found
														// alert fires on the last entry, and its Ok closes
														// this screen. A non-empty tenantId with no match
														// shows nothing.
														for (int pos = 0; pos < st_tenants
																.length(); pos++) {

															JSONObject tenentobj = st_tenants
																	.getJSONObject(pos);
															JSONObject t_value = tenentobj
																	.getJSONObject("tenant");

															String suiteString = "suite";
															JSONObject suitObj = t_value
																	.getJSONObject(suiteString);
															System.out.println("tenant_id "+suitObj
																	.getString("tenant_id"));
															if (tenantId
																	.equalsIgnoreCase(suitObj
																			.getString("tenant_id"))) {

																Intent descriptionIntent = new Intent(detailScreen, StoreDetail.class);
																descriptionIntent.putExtra("StoreDescription", t_value.toString());
																descriptionIntent.putExtra("mallId", MyUtility.getSavedMallId(detailScreen));
																descriptionIntent.putExtra("mallName", MyUtility.getSavedMallName(detailScreen));
																detailScreen.startActivity(descriptionIntent);
															}
															else if(tenantId.length() == 0 && pos == st_tenants.length() - 1){
																
																detailScreen.showAlert(getResources().getString(R.string.not_found));
															}
													

														}

													} catch (Exception e) {
														Toast.makeText(detailScreen, "Unable to get store detail",
																Toast.LENGTH_SHORT).show();

														e.printStackTrace();

													}

												}
											});

										}
									};

									cat.start();

								} catch (Exception e) {

									e.printStackTrace();

								}

							}
						});

					} catch (Exception e) {
						e.printStackTrace();
						// Only a failure of the first request reaches here. The dialog must be
						// dismissed on the UI thread, because this code runs on the worker.
						detailScreen.runOnUiThread(new Runnable() {

							public void run() {
								progressDialog.dismiss();
							}
						});
					}
				}
			});

			cat.start();

		} 

	}

	/**
	 * getTweetMsg makes a blocking network call, so both building and sending the tweet happen on
	 * a worker thread. Each outcome is posted through mTwitterHandler so its toast shows on the
	 * main thread. Any exception from either step shows "Tweet not sent".
	 */
	public void sendTweet() {
        Thread t = new Thread() {
            public void run() {

                try {
                    String tmpmsg=getTweetMsg();
                    TwitterUtils.sendTweet(prefs, tmpmsg);
                    mTwitterHandler.post(mUpdateTwitterNotification);
                } catch (final Exception ex) {
                    ex.printStackTrace();
                    mTwitterHandler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(getBaseContext(), "Tweet not sent",
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };
        t.start();
    }

    final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {

            Toast tst = Toast.makeText(getBaseContext(), "Tweet Sent!",
                    Toast.LENGTH_LONG);
            tst.show();

        }
    };

    /**
     * Asks the short-link service on MyUtility.SERVER for a link to the product search and returns
     * the tweet text: title, " from ", mall name, the short link, then "at " and the current date
     * in the device's locale. It blocks, so callers run it off the main thread.
     */
    private String getTweetMsg() {
        tinyUrl = "";
        tinyUrl1 = "";
        try {

            try {
                // URLEncoder.encode with UTF-8 turns spaces into "+", unlike the Uri.encode used
                // for Facebook. A websiteUrl without a dot makes substring throw here; the catch
                // leaves tinyUrl as "", and the tweet goes out without a link.
                HTTPConnect hCO = new HTTPConnect();
                tinyUrl = hCO
                        .openHttpConnection(MyUtility.SERVER + "/tinyurl/api-create.php?url="
                                + websiteUrl.substring(0,
                                        websiteUrl.indexOf("."))
                                + ".com/product_search?search="
                                + URLEncoder.encode(productTitle.getText()
                                        .toString(), "UTF-8"));

                System.out.println("tiny url is" + tinyUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }

            tinyUrl1 = tinyUrl;

        } catch (Exception e) {
            e.printStackTrace();

        }

        // Takes the title from productList while the link uses productTitle's text. Both come from
        // the same item, because dataFetcher sets productTitle from productList at position.
        return productList.get(position).getTitle()
                + " from "
                + MyUtility.getSavedMallName(detailScreen)
                + "\n"
              
                  + tinyUrl1.toString()
                + "\nat " +
                 new Date().toLocaleString();
      
    }

	/**
	 * Shows a cancelable message whose Ok both dismisses the dialog and finishes the activity. The
	 * arrow-image lookup uses it when no store matches.
	 */
	public void showAlert(String message) {
				   
		       AlertDialog.Builder builder = null;
		       if(builder == null)
		       builder = new AlertDialog.Builder(this);
		       builder.setMessage(message)
		       .setCancelable(true)
		       .setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		               dialog.cancel();
		               detailScreen.finish();
		           }
		       });
		
		       AlertDialog alert = builder.create();
		       alert.show();
	}

	/**
	 * Store-name lookup. doInBackground finds the first store-list entry whose retailer_id exactly
	 * equals the product's store id and keeps its tenant_id as an int. onPostExecute then fetches
	 * all tenant details and opens StoreDetail for the tenant with that id.
	 */
	private class GetTenatID extends AsyncTask<String, Void, String> {

		/**
		 * -1 means no match or a parse failure; onPostExecute checks it instead of the returned
		 * response.
		 */
		private int tenatId = -1;
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(detailScreen);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {

			String url = MyUtility.storeDetailUrl + "="
			 + MyUtility.getSavedMallId(detailScreen);
			

			HTTPConnect hc = new HTTPConnect();
			String response = hc.openHttpConnection(url);
			// Read from productList on the background thread; position is not changed until this
			// finishes only if the user leaves the screen alone.
			String storeId = productList.get(position).getStoreId();

			try {
				JSONArray jsonArray = new JSONArray(response);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject tenantJsonObject = jsonArray.getJSONObject(i)
							.getJSONObject("tenant_retailigence_retailer");

					if (tenantJsonObject.getJSONObject("retailigence_retailer")
							.getString("retailer_id").equals(storeId)) {
						tenatId = Integer.parseInt(tenantJsonObject
								.getString("tenant_id"));
						break;
					}
				}

				return response;

			} catch (JSONException e) {

				e.printStackTrace();
				tenatId = -1;
			}

			return response;

		}

		@Override
		protected void onPostExecute(String result) {

			dialog.dismiss();

			// Reuses the same dialog: it was dismissed above and is shown again for the second
			// request.
			if (tenatId != -1) {
				final String url = MyUtility.serverAddress+ "/"+MyUtility.getSavedMallId(detailScreen)+"/tenant_categories/all_tenants_detail";
				Log.d("PELROREN", "Store detail url: " + url);

				dialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {

						try {

							HTTPConnect httpConnect = new HTTPConnect();
							// This response is the activity's shared field, since GetTenatID has
							// no field of that name.
							response = httpConnect.openHttpConnection(url);
							detailScreen.runOnUiThread(new Runnable() {
								public void run() {

									dialog.dismiss();

									System.out.println("Response: " + response);

									try {

										JSONArray st_tenants = new JSONArray(response);

										for (int pos = 0; pos < st_tenants
												.length(); pos++) {

											JSONObject tenentobj = st_tenants
													.getJSONObject(pos);
											JSONObject t_value = tenentobj
													.getJSONObject("tenant");

											if (t_value.getInt("id") == tenatId) {

												Intent descriptionIntent = new Intent(
														detailScreen,
														StoreDetail.class);
														descriptionIntent.putExtra(
														"StoreDescription",
														t_value.toString());
														descriptionIntent.putExtra("mallId", MyUtility.getSavedMallId(detailScreen));
														descriptionIntent.putExtra("mallName", MyUtility.getSavedMallName(detailScreen));
														detailScreen.startActivity(descriptionIntent);
												// Returning after the first match keeps StoreDetail
												// from opening more than once. If no tenant matches,
												// the dialog just closes.
												return;
											}

										}

									} catch (Exception e) {

										e.printStackTrace();

									}
								}

							});

						} catch (Exception e) {
							e.printStackTrace();
							detailScreen.runOnUiThread(new Runnable() {

								public void run() {
									dialog.dismiss();
								}
							});
						}

					}
				}).start();
			} else {
				Toast.makeText(detailScreen, "Unable to get TenantId",
						Toast.LENGTH_SHORT).show();
			}
		}

	}
	
	 /**
	  * Sets the result code ShoppingList expects from this screen before finishing, instead of the
	  * default back behaviour.
	  */
	 @Override
	    public void onBackPressed() {
			Log.d("CDA", "onBackPressed Called");
			setResult(ShoppingList.SHOPPING_LIST_PRODUCT_DETAIL_RES);
			finish();
	       
	    }
	
 
	
	/**
	 * Sends property_id set to mallId to the URL in params[0] through
	 * WebServiceConnection.getData, then stores the matching tenant_id in the static
	 * MyUtility.tenantId. With several matches, the last one wins.
	 */
	private class Tenant extends AsyncTask<String, Void, String>
	{
		ProgressDialog progressDialog; 
		
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			
			ArrayList<NameValuePair> parameter = new ArrayList<NameValuePair>();
			
			parameter.add(new BasicNameValuePair("property_id",mallId));
			
			final String res = WebServiceConnection.getData(parameter,params[0]);
			return res;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			Log.i("IM", "Response of Tenants: "+result);
			try {
				JSONArray tenFindStore = new JSONArray(result);
				for (int pos = 0; pos < tenFindStore
						.length(); pos++) {

					JSONObject tenentobj = tenFindStore
							.getJSONObject(pos);
					JSONObject t_value = tenentobj
							.getJSONObject("tenant_the_find_store");

					String tempStr = t_value
							.getString("store_id");
					// Matched ignoring case, the same way as in the arrow-image lookup, unlike the
					// exact match in GetTenatID.
					if ( productList.get(position).getStoreId().equalsIgnoreCase(t_value
							.getString("store_id"))) {

						String tenantId = t_value
								.getString("tenant_id");
						

						System.out.println("TenantId :" + tenantId);
						MyUtility.tenantId= tenantId;

					}

				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
