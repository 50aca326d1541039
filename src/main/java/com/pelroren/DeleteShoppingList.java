/*
 * Lists the saved shopping-list products from PelrorenDataBaseStorage so the user can tick items
 * and delete them. onCreate loads all rows into productList and binds them through
 * EfficientAdapter, whose rows show the title, the price, the account name and a thumbnail loaded
 * by ImageThreadLoader. Tapping a row toggles both its checkbox and the item's checked flag. The
 * done action removes the ticked items from the list and the database, and the clear action
 * deletes everything after a confirmation. Both actions set result code 2 and finish the activity.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroren.data.PelrorenDataBaseStorage;
import com.pelroren.data.ProductItem;

import java.util.ArrayList;

public class DeleteShoppingList extends NewCustomMainScreen implements
		View.OnClickListener {
	DeleteShoppingList deleteShoppingList;
	ListView deleteShoppingListView;
	EfficientAdapter ef;
	/**
	 * productList mirrors the database rows and holds each item's checked flag, and tempList
	 * gathers the ticked items during the done action.
	 */
	public ArrayList<ProductItem> productList, tempList;
	LayoutInflater inflater;
	ImageThreadLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deleteShoppingList = this;
		inflater = LayoutInflater.from(this);
		imageLoader = new ImageThreadLoader(this);
		FrameLayout container = (FrameLayout) super
				.findViewById(R.id.content_frame);
		RelativeLayout shoppingListLayout = (RelativeLayout) inflater.inflate(
				R.layout.delete_shopping_list, null);
		container.addView(shoppingListLayout);
		super.setTitle("Shopping List");
		getActionBar().setSubtitle("Shopping");
		PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(this);
		// The rows are read once here; after that, deletions are applied to this list and to the
		// database separately.
		productList = objDataBaseHelper.listSelectAll();
		tempList = new ArrayList<ProductItem>();
		deleteShoppingListView = (ListView) findViewById(R.id.delete_shopping_list_listview);
		deleteShoppingListView.setCacheColorHint(0x00000000);
		ef = new EfficientAdapter(this);
		deleteShoppingListView.setAdapter(ef);
		ef.notifyDataSetChanged();
		ef.notifyDataSetInvalidated();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.delete_shopping_list, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The adapter reads productList directly, so the list must be changed before the adapter is
	 * rebuilt or notified.
	 */
	class EfficientAdapter extends BaseAdapter {
		LayoutInflater mInflater;

		public EfficientAdapter(Context c) {

			mInflater = LayoutInflater.from(c);

		}

		public int getCount() {
			return productList.size();
		}

		public Object getItem(int position) {
			return productList.get(position);
		}

		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when earlier rows are deleted.
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			productList.get(position);

			productList.get(position);
			// A recycled convertView keeps its old image, spinner and checkbox state, so every
			// view below is reset for the current item.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.delete_shopping_list_row,
						null);
			}
			TextView upperTextView = (TextView) convertView
					.findViewById(R.id.delete_shopping_row_details_upper_textview);
			TextView lowerTextView1 = (TextView) convertView
					.findViewById(R.id.delete_shopping_row_details_lower_textview1);
			TextView lowerTextView2 = (TextView) convertView
					.findViewById(R.id.delete_shopping_row_details_lower_textview2);

			upperTextView
					.setText(productList.get(position).title);
			lowerTextView1.setText("$"
					+ productList.get(position).price);
			lowerTextView2.setText(productList
					.get(position).accountName);

			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.delete_shopping_row_imageview);
			final ProgressBar spinner = (ProgressBar) convertView.findViewById(R.id.delete_shopping_row_spinner);
			spinner.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(null);
			final ProductItem rowItem = productList.get(position);
			// Tagging the image view with its item lets the loader callback tell whether the row
			// still shows that item.
			imageView.setTag(rowItem);

			try {
				System.out.println("Image path: "
						+ productList.get(position).getThumbImage());
				Bitmap bm = imageLoader.loadImage(productList.get(position)
						.getThumbImage(), new ImageThreadLoader.ImageLoadedListener() {

					public void imageLoaded(Bitmap imageBitmap) {
						// If the row has been rebound to another item before the image arrives,
						// the bitmap is dropped so it does not appear on the wrong row.
						if (imageView.getTag() != rowItem) {
							return;
						}
						spinner.setVisibility(View.GONE);
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(imageBitmap);
					}
				});
				// A non-null return is shown at once; otherwise the spinner stays visible until
				// imageLoaded delivers the bitmap.
				if (bm != null) {
					spinner.setVisibility(View.GONE);
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageBitmap(bm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			final CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.delete_shopping_row_details_checkbox);
			// The checkbox ignores direct taps, so the row listener is the only place that toggles
			// it, which keeps the box and the item's flag in step.
			checkBox.setClickable(false);
			// Recycled rows must show this item's state
			checkBox.setChecked(productList.get(position).isChecked());
			RelativeLayout deleteRowLayout = (RelativeLayout) convertView
					.findViewById(R.id.delete_shopping_row_details_layout);
			deleteRowLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						checkBox.setChecked(false);
						productList.get(position).setChecked(false);
						System.out.println("index that is unchecked: "
								+ position);
					} else {
						checkBox.setChecked(true);
						productList.get(position).setChecked(true);
						System.out.println("index that is checked: " + position);
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.action_clear:
			AlertDialog.Builder dialog = new AlertDialog.Builder(deleteShoppingList);
			dialog.setTitle(R.string.clear_list_title);
			dialog.setMessage(R.string.clear_list_desc);
			// The positive button is labelled Cancel and does nothing, and the deletion runs from
			// the negative button.
			dialog.setPositiveButton("Cancel", null);
			dialog.setNegativeButton("Delete All", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Removing the list from itself empties it, so the rebuilt adapter shows no
					// rows after the table is cleared.
					productList.removeAll(productList);
					PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(deleteShoppingList);
					objDataBaseHelper.deleteAll();
					ef = new EfficientAdapter(deleteShoppingList);
					deleteShoppingListView.setAdapter(ef);
					ef.notifyDataSetChanged();
					ef.notifyDataSetInvalidated();
					deleteShoppingListView.invalidate();
					Intent resultIntent = new Intent();
					// The caller receives result code 2 from both delete paths.
					deleteShoppingList.setResult(2);
					deleteShoppingList.finish();
				}
			}).show();
			return true;
		case R.id.action_done:
			System.out.println("I clicked tick:-");
			// The first pass only collects ticked items and does not change productList, so the
			// indices it walks stay valid.
			tempList.clear();
			int length = productList.size();
			for (int i = 0; i < length; i++) {
				System.out.println(i + " " + productList.get(i).isChecked());
				if (productList.get(i).isChecked()) {
					System.out.println("Index to be deleted: " + i);
					tempList.add(productList.get(i));
				}
			}
			for (int j = 0; j < tempList.size(); j++) {
				try {
					// Walking backwards means a removal only shifts items already checked, and
					// every item with the same googleId is removed, not only the ticked one: ids
					// [a, b, a] with the first a ticked become [b].
					for (int k = productList.size()-1; k >= 0; k--) {
						if(tempList.get(j).getGoogleId().equals(productList.get(k).getGoogleId())){
							productList.remove(k);
						}
					}
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				}
			}
			Log.d("PELROREN", "Delete List Size: " + tempList.size());
			for (int i = 0; i < tempList.size(); i++) {
				// Each ticked item is deleted from storage by its googleId, using a new storage
				// object for each item.
				PelrorenDataBaseStorage objDataBaseHelper = new PelrorenDataBaseStorage(deleteShoppingList);
				objDataBaseHelper
						.deleteProductFromGoogleId(tempList.get(i).getGoogleId());
			}
			// The adapter is rebuilt on the shortened list before the activity finishes.
			ef = new EfficientAdapter(deleteShoppingList);
			deleteShoppingListView.setAdapter(ef);
			ef.notifyDataSetChanged();
			ef.notifyDataSetInvalidated();
			deleteShoppingListView.invalidate();
			Intent resultIntent = new Intent();
			deleteShoppingList.setResult(2);
			deleteShoppingList.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View arg0) {

	}

}
