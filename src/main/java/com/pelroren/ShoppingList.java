/*
 * Shows the shopping list saved in local database storage as a grid, with each row's thumbnail
 * fetched through Universal Image Loader behind a spinner. The in-memory productList is what the
 * adapter reads, so every change goes to both the list and the database, followed by a fresh
 * adapter and a new item count. A long press or a row's remove button deletes an item after a
 * confirmation dialog. The email button rebuilds the list from the database as JSON and hands it
 * to SendEmail. Tapping a row opens the detail screen for a result, and a matching result reloads
 * everything through refreshList.
 */
package com.pelroren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.pelroren.data.ProductItem;
import com.pelroren.util.MyUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingList extends NewCustomMainScreen implements AdapterView.OnItemLongClickListener,View.OnClickListener,AdapterView.OnItemClickListener{

	LayoutInflater inflater;
	ShoppingList shoppingList;
	TextView totalItemsTextView;
	GridView shoppingListView;
	private RelativeLayout shopping_list_empty;
	/**
	 * Request code for the detail screen, paired with the response code below; onActivityResult
	 * reloads the list only when both match.
	 */
	public static int SHOPPING_LIST_PRODUCT_DETAIL_REQ=3;
	public static int SHOPPING_LIST_PRODUCT_DETAIL_RES=4;
	EfficientAdapter efficientAdapter;
	ArrayList<String> sendList;
	/**
	 * Read directly by EfficientAdapter on every call, so grid positions are indices into this
	 * list; edit it before rebuilding the adapter, never after.
	 */
	public ArrayList<ProductItem> productList;
	ImageButton emailButton;
	JSONArray jsonArray;
	ImageThreadLoader imageLoader;
	String mallId;
	private ImageButton refreshBtn;
	String text;
	/**
	 * Shared by every row: a stub image while loading, separate images for an empty URI and for a
	 * failure, memory and disk caching, and RGB_565 bitmaps, which use half the memory per pixel
	 * of ARGB_8888.
	 */
	private DisplayImageOptions options;
	private ImageLoader universalImageLoader;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		shoppingList = this;
		inflater = LayoutInflater.from(shoppingList);
		imageLoader = new ImageThreadLoader(this);
		FrameLayout container = (FrameLayout) super.findViewById(R.id.content_frame);
		RelativeLayout shoppingListLayout = (RelativeLayout) inflater.inflate(R.layout.shopping_list, null);
		container.addView(shoppingListLayout);
		mallId = MyUtility.getSavedMallId(this);
		PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(shoppingList);
		// Must be loaded before the adapter is created, because getCount and the empty check below
		// read its size.
		productList= objDataBaseHelper.listSelectAll();
		options =  new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)       // resource or drawable
		.showImageForEmptyUri(R.drawable.ic_empty)  // resource or drawable
		.showImageOnFail(R.drawable.ic_error)       // resource or drawable
		.cacheInMemory(true)
	    .cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration
				.Builder(this)
				.build();

		ImageLoader.getInstance().init(config);
        
		new ImageLoaderConfiguration.Builder(this).build();
		ImageLoader.getInstance().init(config);

		// setImage uses this singleton, so it has to be initialised here before the grid asks for
		// its first row.
		universalImageLoader = ImageLoader.getInstance();
		universalImageLoader.init(ImageLoaderConfiguration.createDefault(this));	


		mTitleTextView.setText("SHOPPING LIST");
		shoppingListView = (GridView) findViewById(R.id.shopping_list_listview);
		// A cache colour hint of 0 is transparent, so the grid's background stays visible while it
		// scrolls.
		shoppingListView.setCacheColorHint(0);
		shoppingListView.setOnItemLongClickListener(shoppingList);
		shoppingListView.setOnItemClickListener(this);
		shopping_list_empty = (RelativeLayout)  findViewById(R.id.shopping_list_empty);
		totalItemsTextView = (TextView)  findViewById(R.id.shopping_list_total_iteams_textview);
		// The label is the list size plus " items", so three saved products show "3 items";
		// deletes and refreshList update it the same way.
		totalItemsTextView.setText(productList.size()+" items");
		emailButton = (ImageButton)findViewById(R.id.shopping_list_edit_button);
		emailButton.setOnClickListener(this);
		efficientAdapter = new EfficientAdapter(shoppingList);
		// With no saved items, no adapter is attached: the empty placeholder shows and the top bar
		// is hidden.
		if(efficientAdapter!=null && efficientAdapter.getCount()>0) {
			shopping_list_empty.setVisibility(View.GONE);
			shoppingListView.setAdapter(efficientAdapter);
			efficientAdapter.notifyDataSetChanged();
			efficientAdapter.notifyDataSetInvalidated();
			RelativeLayout shopping_list_top_bar = (RelativeLayout)findViewById(R.id.shopping_list_top_bar);
			shopping_list_top_bar.setVisibility(View.VISIBLE);

		} else  {
			shopping_list_empty.setVisibility(View.VISIBLE);
			RelativeLayout shopping_list_top_bar = (RelativeLayout)findViewById(R.id.shopping_list_top_bar);
			shopping_list_top_bar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * onLoadingComplete and onLoadingFailed swap the spinner for the image. The other callbacks
	 * leave the row as getView set it.
	 */
	private void setImage(String img_url ,final ImageView image , DisplayImageOptions options, final ProgressBar spinner)
	{
		// The listener closes over this row's image and spinner, so a finished or failed load
		// swaps the spinner for the image in the row that asked for it.
		universalImageLoader.displayImage(img_url, image, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				spinner.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				spinner.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	

	/**
	 * Returns true, so the long press is reported as consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
			long id) {
		System.out.println("onItemLongClick");
		AlertDialog.Builder builder = new AlertDialog.Builder(shoppingList);
		builder.setTitle("Alert");
		builder.setMessage("Do you really want to delete this item?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The item is read before it is removed so that its id can still delete the
				// matching database row; the list and the database must drop the same entry.
				ProductItem item = productList.get(position);
				productList.remove(position);
				PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(shoppingList);
				objDataBaseHelper.deleteNote(item.getId());
				// A new adapter is attached rather than relying on notify alone, so the grid
				// rebinds every row against the shortened list and each row's captured position is
				// refreshed.
				efficientAdapter = new EfficientAdapter(shoppingList);
				shoppingListView.setAdapter(efficientAdapter);
				efficientAdapter.notifyDataSetChanged();
				efficientAdapter.notifyDataSetInvalidated();
				shoppingListView.invalidate();
				totalItemsTextView.setText(productList.size()+" items");
			}
		});
		builder.setNegativeButton("No",null).show();
		return true;
	}

	@Override
	public void onClick(View v) {
		
		
		// Only the email button is handled; clicks from any other view fall through and do
		// nothing.
		if(v.getId()==emailButton.getId())
		{
			ArrayList<ProductItem> productItemArrayList = new ArrayList<ProductItem>();
			productItemArrayList.clear();
			sendList = new ArrayList<String>();
			PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(shoppingList);
			// The database count, not productList, decides the branch: with zero records an alert
			// is shown and no screen is started.
			int records = objDataBaseHelper.getTotalRecords();
			if(records>0)
			{
				PelrorenDataBaseStorage objDataBaseHelper1 = new PelrorenDataBaseStorage(shoppingList);
				// The products are reread from the database, so the email reflects stored data
				// even if productList is out of step.
				productItemArrayList = objDataBaseHelper1.listSelectAll();
				StringBuffer sb = new StringBuffer();
				System.out.println("productItemArrayList.size() :"+productItemArrayList.size());
				try{
					jsonArray = new JSONArray();
					// Each product becomes one object with the keys name, description, price,
					// image_url and site_name; two saved items give an array of two objects.
					for (int i = 0 ; i < productItemArrayList.size(); i++){
						JSONObject jsonObjks = new JSONObject();
						jsonObjks.put("name", productItemArrayList.get(i).getTitle());
						jsonObjks.put("description",productItemArrayList.get(i).getDescription());
						jsonObjks.put("price",productItemArrayList.get(i).getPrice());
						jsonObjks.put("image_url",productItemArrayList.get(i).getThumbImage());
						jsonObjks.put("site_name",productItemArrayList.get(i).getBrand());
						jsonArray.put(jsonObjks);

					}}catch(Exception e){
						System.out.println("exception ::"+e);
					}

				Intent secondPage = new Intent(this, SendEmail.class);
				// The array travels as a string extra named "list", which the receiving screen has
				// to parse back.
				secondPage.putExtra("list",jsonArray.toString());
				startActivity(secondPage);

			} else  {
				AlertDialog.Builder builder = new AlertDialog.Builder(shoppingList);
				builder.setTitle("No item");
				builder.setMessage("Your shopping list is empty.");
				builder.setPositiveButton("Ok", null).show();
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either of the two request/result pairs reloads the list; any other result leaves it as
		// it was.
		if (requestCode == 1 && resultCode == 2 ) {
			refreshList();
		}  else if (requestCode== SHOPPING_LIST_PRODUCT_DETAIL_REQ && resultCode==SHOPPING_LIST_PRODUCT_DETAIL_RES) {
			refreshList();
		}
	}

	/**
	 * Replaces productList with a fresh database read and attaches a new adapter, so the grid and
	 * the count label match storage again.
	 */
	public void refreshList() {
		System.out.println("On Activity Result");
		
		PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(shoppingList);
		productList= objDataBaseHelper.listSelectAll();
		efficientAdapter = new EfficientAdapter(shoppingList);
		shoppingListView.setAdapter(efficientAdapter);
		efficientAdapter.notifyDataSetChanged();
		efficientAdapter.notifyDataSetInvalidated();
		shoppingListView.invalidate();
		totalItemsTextView.setText(productList.size()+" items");	
	}

	/**
	 * Keeps no data of its own: each call reads the outer productList, so a change to that list
	 * only shows once the adapter is rebuilt or notified.
	 */
	class EfficientAdapter extends BaseAdapter  {

		LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return productList.size();
		}

		@Override
		public Object getItem(int position) {
			return productList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position, so it changes whenever an earlier item is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ProductItem item1= productList.get(position);
			int val=position;
			ProductItem item2= productList.get(val);
			// A recycled convertView keeps its old contents, so every text, image and listener
			// below is set on each call.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.shopping_list_item, null);
			}
			((TextView)convertView.findViewById(R.id.shopping_Ptitle)).setText(productList.get(position).title);
			((TextView)convertView.findViewById(R.id.shopping_price)).setText("$"+productList.get(position).price);
			((TextView)convertView.findViewById(R.id.shopping_accountName)).setText(productList.get(position).brand);
			Log.d("testing for names ",productList.get(position).price+" "+productList.get(position).brand);


			final ImageView image=(ImageView) convertView.findViewById(R.id.shopping_row_imageview);
			final ProgressBar spinner = (ProgressBar)convertView.findViewById(R.id.shopping_row_spinner);
			
			// The spinner is shown and the image hidden before loading starts, so a recycled row
			// never shows the previous product's picture; setImage's listener reverses this.
			spinner.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			setImage(productList.get(position).getThumbImage(), image, options,spinner); 

			ImageView shopping_remove_btn = (ImageView)convertView.findViewById(R.id.shopping_remove_btn);
			// A new listener is set on each bind and captures this row's position; its confirm
			// path does the same delete, adapter rebuild and count update as a long press.
			shopping_remove_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("onItemLongClick");
					AlertDialog.Builder builder = new AlertDialog.Builder(shoppingList);
					builder.setTitle("Alert");
					builder.setMessage("Do you really want to delete this item?");
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ProductItem item = productList.get(position);
							productList.remove(position);
							PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(shoppingList);
							objDataBaseHelper.deleteNote(item.getId());
							efficientAdapter = new EfficientAdapter(shoppingList);
							shoppingListView.setAdapter(efficientAdapter);
							efficientAdapter.notifyDataSetChanged();
							efficientAdapter.notifyDataSetInvalidated();
							shoppingListView.invalidate();
							totalItemsTextView.setText(productList.size()+" items");
						}
					});

					builder.setNegativeButton("No",null).show();
				}
			});


			return convertView;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position is passed as "index", and the screen is started for a result so that
		// onActivityResult can reload the list when it returns.
		Intent i = new Intent(shoppingList, ShoppingListProductDetailScreen.class);
		i.putExtra("index", position);
		startActivityForResult(i, SHOPPING_LIST_PRODUCT_DETAIL_REQ);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");
		// Sets result code 5 for the calling screen before this screen finishes.
		setResult(5);
		finish();
	}

}
