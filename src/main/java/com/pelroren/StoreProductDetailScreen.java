/*
 * Shows one product from the shared static list SearchOnlyThisStore.PRODUCTLIST, starting at the
 * index passed in the "Position" extra. The screen offers previous/next paging, an add/remove
 * shopping-list toggle backed by PelrorenDataBaseStorage, sharing to Twitter, Facebook and
 * Pinterest, and a jump to the store's detail screen. onCreate wires the views and calls
 * dataFetcher, which redraws every product field for the current position. The handlers that show
 * or share a product read that same position field, so it must stay a valid list index. Each
 * database use opens a new PelrorenDataBaseStorage and closes its db afterwards.
 */
package com.pelroren;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.graphics.Bitmap;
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

import com.facebook.Session;
import com.pelroren.data.PelrorenDataBaseStorage;
import com.pelroren.data.ProductItem;
import com.pelroren.facebook.FaceBookGeneric;
import com.pelroren.twitter.PrepareRequestTokenActivity;
import com.pelroren.twitter.TwitterUtils;
import com.pelroren.util.HTTPConnect;
import com.pelroren.util.MyUtility;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreProductDetailScreen extends NewCustomMainScreen implements View.OnClickListener
{
	
	ArrayList<ProductItem> DATA;
	StoreProductDetailScreen detailScreen;
	TextView productTitle,ProductAccountName,productPrice,productItemRange;
	ImageView productImage;
	FrameLayout container;
	LayoutInflater mInflater;
	RelativeLayout productDetailScreen;
	ImageButton previous,next,search_online_btn,addToShopingList_btn;
	ImageThreadLoader imageLoader;
	/**
	 * Index into SearchOnlyThisStore.PRODUCTLIST of the shown product; read by dataFetcher, the
	 * click handlers, getTweetMsg and GetTenatID's background work.
	 */
	int position;
	TextView productDescription;
	Date d;
	ProgressDialog dialog;
	ImageView facebookBtn,twitterBtn,pinterestBtn;
	ImageView zoomImage;
	private Button totalButton;
	private ImageButton refreshBtn;
	boolean addShoppingListFlag=true;
	public PelrorenDataBaseStorage db;
	ImageView arrowImage;
	/**
	 * Written by the worker thread in GetTenatID.onPostExecute and read by the UI runnable that
	 * thread posts, so it carries the second network response between threads.
	 */
	String response = "";
	String responseReceived;
	private final String TAG = StoreProductDetailScreen.class.getSimpleName();
	
	private View customView;
	
	private FaceBookGeneric faceBookGeneric;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		detailScreen = this;
		mInflater = LayoutInflater.from(this);
		imageLoader=new ImageThreadLoader(this);
		// Inflated without a parent; it is filled by dataFetcher and only then added to container
		// at the end of onCreate.
		productDetailScreen = (RelativeLayout) mInflater.inflate(R.layout.product_detail_screen, null);
		super.setTitle("Product Detail");
		container = (FrameLayout) findViewById(R.id.content_frame);
		
		System.out.println("StoreProductDetailScreen :");
		customView = mInflater.inflate(R.layout.shopping_cart, null);
		
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(customView);
		
		((TextView) customView.findViewById(R.id.title)).setText("Product Detail");
		
		totalButton =  (Button)customView.findViewById(R.id.total_product);  
		refreshBtn = (ImageButton) customView.findViewById(R.id.listButton);
		refreshBtn.setOnClickListener(this);
		totalButton.setOnClickListener(this);
		// prefs must be set before any Twitter click, because the Twitter task and sendTweet both
		// pass it to TwitterUtils.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		productItemRange = (TextView)productDetailScreen.findViewById(R.id.text_items);
		next = (ImageButton)productDetailScreen.findViewById(R.id.nextButton);
		// The index comes from the launching list screen; dataFetcher reads PRODUCTLIST at this
		// index before the view is shown.
		position = getIntent().getIntExtra("Position", -1);
		// The listener is only attached here; stepping past the last item is blocked separately in
		// onClick. With 5 products and position 4, a next click keeps position at 4 because 4 < 4
		// fails.
		if(position<SearchOnlyThisStore.PRODUCTLIST.size())
		{
			next.setOnClickListener(this);
		}
		previous = (ImageButton)productDetailScreen.findViewById(R.id.previousButton);
		if(position>=0)
		{
			previous.setOnClickListener(this);
		}
		
		// Used to build the shared product link: the text before the first '.' plus
		// ".com/product_search?search=" and the URL-encoded title. For "abc.mall.net" and title
		// "Red Shoe" this gives "abc.com/product_search?search=Red+Shoe".
		websiteUrl=MyUtility.getSavedWebsiteUrl(detailScreen);
		System.out.println("S website url ::"+websiteUrl);
		productTitle = (TextView)productDetailScreen.findViewById(R.id.productTitle_text);
		productPrice = (TextView)productDetailScreen.findViewById(R.id.productPrice_text);
		ProductAccountName = (TextView)productDetailScreen.findViewById(R.id.productAccountName_Text);
		arrowImage = (ImageView) productDetailScreen.findViewById(R.id.arrow_image);
		arrowImage.setOnClickListener(this);
		
		productImage = (ImageView)productDetailScreen.findViewById(R.id.product_image);
		productImage.setOnClickListener(this);
		productDescription =  (TextView)productDetailScreen.findViewById(R.id.product_description);
		
		search_online_btn = (ImageButton)productDetailScreen.findViewById(R.id.product_search_online_btn);
		search_online_btn.setOnClickListener(this);
		search_online_btn.setVisibility(View.GONE);
		
		addToShopingList_btn = (ImageButton)productDetailScreen.findViewById(R.id.product_addToShopingList_btn);
		addToShopingList_btn.setOnClickListener(this);
		
		// Receives savedInstanceState so the Facebook session stored by onSaveInstanceState can be
		// restored.
		faceBookGeneric=new FaceBookGeneric(detailScreen,savedInstanceState);
		
		
		twitterBtn = (ImageView) productDetailScreen.findViewById(R.id.twitter);
		twitterBtn.setOnClickListener(this);


		facebookBtn = (ImageView) productDetailScreen.findViewById(R.id.facebook);
		facebookBtn.setOnClickListener(detailScreen);
		
		
		pinterestBtn= (ImageView) productDetailScreen.findViewById(R.id.pinterest);
		pinterestBtn.setOnClickListener(this);
		
		Log.d("Pelroren",""+SearchOnlyThisStore.PRODUCTLIST);
		Log.d("Pelroren","Position :"+position);
		
		dataFetcher();
		container.addView(productDetailScreen);

		((RelativeLayout)findViewById(R.id.relative_totalItemsOrNextBtn)).getBackground().setAlpha(120);
		
	}
	/**
	 * Refreshes the shopping-list badge each time the screen returns to the foreground, so items
	 * removed in ShoppingList are reflected here.
	 */
	public void onResume(){
		super.onResume();
		// A local instance that shadows the db field; it is closed before returning.
		PelrorenDataBaseStorage db=new PelrorenDataBaseStorage(this);
			if(totalButton!=null){
			totalButton.setText(""+db.getTotalRecords());
			}
		db.db.close();
		
	}
	@Override
	public void onClick(View v)
	{
		if(v.getId()==previous.getId())
		{
			System.out.println("CLICKED PREVIOUS");
			next.setSelected(false);
			previous.setSelected(true);
			// At position 0 the click only changes the selected state of the two buttons.
			if(position>0)
			{
				position--;
				dataFetcher();
				
			}
		}else if(v.getId()==next.getId())
		{
			System.out.println("CLICKED Next");
			next.setSelected(true);
			previous.setSelected(false);
			if(position<SearchOnlyThisStore.PRODUCTLIST.size()-1)
			{
				position++;
				dataFetcher();
			}
		}
		else if(v.getId()==twitterBtn.getId()){
			// The authentication check runs off the UI thread. If the user is not authenticated,
			// the tweet text is also built there, since getTweetMsg makes a network call. The text
			// is then handed to PrepareRequestTokenActivity as "tweet_msg". If the user is
			// authenticated, sendTweet builds the text again on its own thread.
			new AsyncTask<SharedPreferences, Object, Boolean>() {
				String tweetMsg;
				@Override
				protected Boolean doInBackground(SharedPreferences... params) {
					boolean isAuthenticated = TwitterUtils.isAuthenticated(params[0]);
					if (!isAuthenticated) {
						tweetMsg = getTweetMsg();
					}
					return isAuthenticated;
				}

				@Override
				protected void onPostExecute(Boolean isAuthenticated) {
					if (isAuthenticated) {
						sendTweet();
					} else {
						//load register screen here
						Intent i = new Intent(getApplicationContext(),
								PrepareRequestTokenActivity.class);
						i.putExtra("tweet_msg", tweetMsg);
						startActivity(i);
					}
				}
			}.execute(prefs);
		}
		else if(v.getId()==facebookBtn.getId()){			
		
			System.out.println("websiteUrl");
			try {
			// Posts "title from mall name" with the same product search link as the tweet, but
			// without shortening it.
			faceBookGeneric.onClickPostStatusUpdate(SearchOnlyThisStore.PRODUCTLIST.get(position).getTitle()+" from "+MyUtility.getSavedMallName(detailScreen),null, null, null, null, websiteUrl.substring(0, websiteUrl.indexOf("."))+".com/product_search?search="+URLEncoder.encode(productTitle.getText().toString(),"UTF-8"), null);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	
		} else if(v.getId()==pinterestBtn.getId()){
			Intent intent=new Intent(detailScreen,Pinterest.class);
			// Pinterest receives only the product's thumbnail URL.
			intent.putExtra("imageUrl", SearchOnlyThisStore.PRODUCTLIST.get(position).getThumbImage());
			detailScreen.startActivity(intent);
		}
		else if(v.getId()==addToShopingList_btn.getId()){

			try {
				db=new PelrorenDataBaseStorage(this);
				System.out.println("Total Records: "+db.getTotalRecords());
			
				// This is a toggle keyed on googleId. An unstored product is inserted and its icon
				// switches to remove. A stored product is deleted and its icon switches back to
				// add. After each change the badge count is read again from a fresh
				// PelrorenDataBaseStorage.
				if(!db.isProductAvailable(SearchOnlyThisStore.PRODUCTLIST.get(position).getGoogleId())){
					db.insert(SearchOnlyThisStore.PRODUCTLIST.get(position).getGoogleId() ,
							SearchOnlyThisStore.PRODUCTLIST.get(position).getTitle(),
							SearchOnlyThisStore.PRODUCTLIST.get(position).getStore(),
							SearchOnlyThisStore.PRODUCTLIST.get(position).getDescription(),
							SearchOnlyThisStore.PRODUCTLIST.get(position).getPrice(),
							SearchOnlyThisStore.PRODUCTLIST.get(position).getThumbImage(),
							SearchOnlyThisStore.PRODUCTLIST.get(position).getStoreId());
					
					db.db.close();

						addToShopingList_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_from_list));
						System.out.println("Added successfully");
					
					db=new PelrorenDataBaseStorage(this);
					totalButton.setText(""+db.getTotalRecords());
					db.db.close();
					
				}else {
					try{
						// Removing a stored product: the delete is keyed on googleId, the icon
						// reverts to add, and the count is reread from a new storage instance.
						db.deleteProductFromGoogleId(SearchOnlyThisStore.PRODUCTLIST.get(position).getGoogleId());
						addToShopingList_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_to_slist));

						db.db.close();
						db=new PelrorenDataBaseStorage(this);
						totalButton.setText(""+db.getTotalRecords());
				}catch (SQLException e) {
					e.printStackTrace();
				}
					db.db.close();
				}
				
			}catch (SQLiteConstraintException e)  {
				Log.d("Error:::", "error name - "+e.toString()+"error message" +e.getMessage());
				db.db.close();
				new AlertDialog.Builder(this)
				.setMessage("This product is already added...")
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						detailScreen.finish();
					}
				}).show();
				
			}catch (IllegalStateException e)  {
				e.printStackTrace();
				Log.d("Error:::", "error name - "+e.toString()+"error message" +e.getMessage());
			}
		}
		else if (v.getId() == refreshBtn.getId())
		{
			Intent shoppingListIntent = new Intent(StoreProductDetailScreen.this, ShoppingList.class);
			// Request code 4. onActivityResult ignores the request code and reacts only to result
			// codes 5 and 6.
			startActivityForResult(shoppingListIntent, 4);
		}
		else if (v.getId() == totalButton.getId())
		{
			Intent shoppingListIntent = new Intent(StoreProductDetailScreen.this, ShoppingList.class);
			startActivityForResult(shoppingListIntent, 4);
		}
		else if(v.getId()==productImage.getId())
		{
			// OpenImage receives the thumbnail URL under "img_url" for the enlarged view.
			Intent openProductImage = new Intent(this,OpenImage.class);
			openProductImage.putExtra("img_url", SearchOnlyThisStore.PRODUCTLIST.get(position).getThumbImage());
			startActivity(openProductImage);
		}
		else if(v.getId()==search_online_btn.getId())
		{
			// This button is hidden in onCreate, so this branch only runs if it is made visible
			// elsewhere.
			Intent opensearchOnlinePage = new Intent(this,SearchOnlyThisStore.class);
			opensearchOnlinePage.putExtra("title", SearchOnlyThisStore.PRODUCTLIST.get(position).getAccountName());
			startActivity(opensearchOnlinePage);
		}
		else if(v.getId()==arrowImage.getId())
		{
			// Runs two network lookups to find the tenant for the current product's store; see
			// GetTenatID.
			GetTenatID getTenatID = new GetTenatID();
			getTenatID.execute();
		}
	}

	
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the active Facebook session in the bundle so FaceBookGeneric can pick it up on
		// recreation.
		super.onSaveInstanceState(outState);
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	/**
	 * Runs on a new thread because getTweetMsg performs a network request. The success toast is
	 * posted through mTwitterHandler so it appears on the UI thread. A failure is only printed, so
	 * the user sees no message.
	 */
	public void sendTweet() {
		Thread t = new Thread() {
			public void run() {
				try {
					
					String tweetMsg=getTweetMsg();
					TwitterUtils.sendTweet(prefs,tweetMsg);
					mTwitterHandler.post(mUpdateTwitterNotification);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		t.start();
	}
	String tinyUrl,tinyUrl1;
	String websiteUrl;
	private SharedPreferences prefs;
	/**
	 * Builds "title from mall\nshort link\nat local date". Both URL fields are reset on each call,
	 * so if shortening throws, the link line is empty rather than a stale earlier link.
	 */
	private String getTweetMsg() {
		tinyUrl="";
		tinyUrl1="";
		try {
			HTTPConnect connect = new HTTPConnect();
			
			// shorten the product search link through tinyurl
			tinyUrl=connect.openHttpConnection(MyUtility.SERVER + "/tinyurl/api-create.php?url="+websiteUrl.substring(0, websiteUrl.indexOf("."))+".com/product_search?search="+URLEncoder.encode(productTitle.getText().toString(),"UTF-8"));
			System.out.println("tiny url is"+tinyUrl);
			tinyUrl1=tinyUrl;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return SearchOnlyThisStore.PRODUCTLIST.get(position).getTitle()+" from "+MyUtility.getSavedMallName(detailScreen)+"\n"+tinyUrl1.toString()+"\n"+"at "+new Date().toLocaleString();    
	}


	/**
	 * Created during construction on the main thread, so runnables posted from worker threads run
	 * there.
	 */
	private final Handler mTwitterHandler = new Handler();

    final Runnable mUpdateTwitterNotification = new Runnable() {
        public void run() {
            Toast.makeText(getBaseContext(), "Tweet Sent!", Toast.LENGTH_LONG).show();
        }
    };
	/**
	 * First sets the toggle icon from whether the product's googleId is already stored. It then
	 * fills the range text, title, "$"-prefixed price, brand and description, and starts the image
	 * load. For position 2 of 10 products the range reads "3 of 10 results". The progress dialog
	 * is shown and dismissed within this same UI-thread call.
	 */
	public void dataFetcher()
	{
		System.out.println("CURRENT POSITION IS:::::"+position);
		db=new PelrorenDataBaseStorage(this);
		if(db.isProductAvailable(SearchOnlyThisStore.PRODUCTLIST.get(position).getGoogleId())){

			addToShopingList_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.remove_from_list));
		}
		else
		{
			addToShopingList_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_to_slist));

		}

		db.db.close();
			dialog=MyUtility.progressDialog(this, "Loading..");
				dialog.show();
		
		productItemRange.setText(position+1+" of "+SearchOnlyThisStore.PRODUCTLIST.size()+" results");
		productTitle.setText(SearchOnlyThisStore.PRODUCTLIST.get(position).getTitle());
		productPrice.setText("$"+SearchOnlyThisStore.PRODUCTLIST.get(position).getPrice());
		ProductAccountName.setText(SearchOnlyThisStore.PRODUCTLIST.get(position).getBrand());
		productDescription.setText(SearchOnlyThisStore.PRODUCTLIST.get(position).getDescription());

		String image = SearchOnlyThisStore.PRODUCTLIST.get(position).getThumbImage();
		// Captured so a late image callback can tell whether the user paged away. If the image for
		// index 2 arrives after next moved to 3, the check 2 == 3 fails and the bitmap is dropped.
		final int requestedPosition = position;
		// Clears the previous product's picture so it does not stay visible while the new one
		// loads.
		productImage.setImageBitmap(null);
		try
		{
			Bitmap cachedImage = imageLoader.loadImage(image, new ImageThreadLoader.ImageLoadedListener() 
			{
				@Override
				public void imageLoaded(Bitmap imageBitmap)
				{
					if(requestedPosition==position)
						productImage.setImageBitmap(imageBitmap);
				}
			});
			// loadImage returns a bitmap immediately when it has one cached; otherwise it returns
			// null and the listener supplies the image later.
			if(cachedImage!=null)
				productImage.setImageBitmap(cachedImage);


		}catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		dialog.dismiss();
	}
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
		// Result codes 5 and 6 both restart the display from the first product in the list.
		if (resultCode==5)	
		{
			position = 0;
			dataFetcher();
		}else if(resultCode==6){
			position = 0;
			dataFetcher();

		}
	} 
	// Looks up the tenant for the current product's store and opens its store detail screen
	private class GetTenatID extends AsyncTask<String, Void, String>
	{
		private ProgressDialog dialog;
		/**
		 * -1 means no tenant matched; onPostExecute then shows a toast instead of the second
		 * request.
		 */
		private int tenatId = -1;
		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(StoreProductDetailScreen.this);
			dialog.setMessage(getString(R.string.please_wait));
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The first request fetches the mall's store list for the saved mall id.
			String url = MyUtility.storeDetailUrl + "=" + MyUtility.getSavedMallId(StoreProductDetailScreen.this);
			HTTPConnect hc = new HTTPConnect();
			String response = hc.openHttpConnection(url);
			Log.i(TAG, "Response: " + response);

			// The current product's store id is matched against each entry's retailer_id. The
			// first match supplies tenant_id, and the loop stops there.
			String storeId = SearchOnlyThisStore.PRODUCTLIST.get(position).getStoreId();
			try
			{
				JSONArray jsonArray =new JSONArray(response);

				JSONObject tenantJsonObject;
				for (int i = 0; i < jsonArray.length(); i++)
				{
					tenantJsonObject = jsonArray.getJSONObject(i).getJSONObject("tenant_retailigence_retailer");
					if(tenantJsonObject.getJSONObject("retailigence_retailer").getString("retailer_id").equals(storeId))
					{
						tenatId = Integer.parseInt(tenantJsonObject.getString("tenant_id"));
						break;
					}
				}
			}catch (JSONException ex)
			{
				System.out.println("hello");
				ex.printStackTrace();
				// A malformed or unexpected response leaves the sentinel, so the user gets the
				// "Unable to get TenantId" toast.
				tenatId = -1;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result)
		{
			dialog.dismiss();
			if(tenatId != -1)
			{
				final String url = MyUtility.serverAddress + "/" + MyUtility.getSavedMallId(StoreProductDetailScreen.this) + "/tenant_categories/all_tenants_detail";
				Log.d("PELROREN", "Store detail url: " + url);
				// The same dialog is shown again to cover the second request.
				dialog.show();
				// The second request runs on a plain thread, and parsing happens on the UI thread
				// through runOnUiThread, with the body passed via the outer response field.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							HTTPConnect hc = new HTTPConnect();
							response = hc.openHttpConnection(url);
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									dialog.dismiss();
									System.out.println("Response: " + response);
									try
									{
										JSONArray tenantArray = new JSONArray(response);
										int length = tenantArray.length();
										for (int i = 0; i < length; i++)
										{
											JSONObject temp = tenantArray.getJSONObject(i).getJSONObject("tenant");
											// Only the first tenant whose id equals tenatId opens
											// StoreDetail, with the tenant JSON as a string plus
											// the mall id and name. If none matches, nothing
											// further is shown.
											if (temp.getInt("id") == tenatId)
											{
												Intent intent = new Intent(StoreProductDetailScreen.this, StoreDetail.class);
												intent.putExtra("StoreDescription", temp.toString());
												intent.putExtra("mallId", MyUtility.getSavedMallId(StoreProductDetailScreen.this));
												intent.putExtra("mallName", MyUtility.getSavedMallName(StoreProductDetailScreen.this));
												startActivity(intent);
												break;
											}
										}
									}catch (Exception ex)
									{
										ex.printStackTrace();
									}
								}
							});
						}catch (Exception ex)
						{
							ex.printStackTrace();
							// On a request failure, the only visible effect is that the progress
							// dialog closes.
							runOnUiThread(new Runnable()
							{
								@Override
								public void run() 
								{
									dialog.dismiss();
								}
							});
						}
					}
				}).start();
			}else
			{
				Toast.makeText(StoreProductDetailScreen.this, "Unable to get TenantId", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
