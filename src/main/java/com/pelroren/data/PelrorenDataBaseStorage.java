/*
 * Stores saved products in one SQLite table created by the nested OpenHelper, and offers insert,
 * delete, count, lookup and list operations on it. The constructor opens a writable database into
 * db. Every query and delete method closes db when it finishes, while insert leaves it open, so
 * callers must call openDatabase before another operation on the same instance. listSelectAll maps
 * each row into a ProductItem.
 */
package com.pelroren.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import java.util.ArrayList;

public class PelrorenDataBaseStorage {

	public static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// googleId is UNIQUE, so inserting a second row with an existing googleId fails with a
			// constraint error instead of adding a duplicate.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "googleId TEXT UNIQUE,  " + "productAccountID TEXT, " + "productTitle TEXT, "
					+ "productaccountName TEXT," + "productbrand TEXT, " + "productdescription TEXT, "
					+ "productimages TEXT, " + "productlink TEXT, " + "productprice TEXT, "
					+ "productThumbImage TEXT, " + "storeId TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example", "Upgrading database, this will drop tables and recreate.");
			// Any version change discards all stored products: the table is dropped and then
			// rebuilt empty by onCreate.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}

	private Context context;
	public SQLiteDatabase db;
	public SQLiteDatabase myDataBase;

	public static final String DATABASE_NAME = "pelrorenDatabase.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which wipes the table.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String TABLE_NAME = "pelrorenDatabaseTable";

	public static final String id = "id";
	public static final String INSERT = "INSERT INTO "
			+ TABLE_NAME
			+ "(googleId,productAccountID,productTitle,productaccountName,productbrand,productdescription,productimages,productlink,productprice,productThumbImage,storeId) values (?,?,?,?,?,?,?,?,?,?,?)";

	public SQLiteStatement insertStmt;
	PelrorenDataBaseStorage objPelrorenDataBaseStorage;

	private static String DB_PATH = "/data/data/com.pelroren/databases/";

	// Constructor...
	public PelrorenDataBaseStorage(Context context) {
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		this.db = openHelper.getWritableDatabase();
	}

	public SQLiteDatabase openDatabase(Context context) {
		this.context = context;
		OpenHelper openHelper = new OpenHelper(this.context);
		db = openHelper.getWritableDatabase();
		return db;
	}

	public void ifOpenCloseDb() {
		if (db.isOpen()) {
			db.close();
		}
	}

	public long insert(String GoogleID, String productTitle, String productbrand, String productdescription,
			String productPrice, String productThumbImage, String productstoreId) {
		// A new statement is compiled on each call and kept in insertStmt. Only parameters 1, 3,
		// 5, 6, 9, 10 and 11 are bound, so the account ID, account name, images and link columns
		// (2, 4, 7, 8) stay unbound and are stored as NULL. bindString throws on a null value. The
		// result is the new row id.
		this.insertStmt = this.db.compileStatement(INSERT);
		this.insertStmt.bindString(1, GoogleID);
		this.insertStmt.bindString(3, productTitle);
		this.insertStmt.bindString(5, productbrand);
		this.insertStmt.bindString(6, productdescription);
		this.insertStmt.bindString(9, productPrice);
		this.insertStmt.bindString(10, productThumbImage);
		this.insertStmt.bindString(11, productstoreId);
		return this.insertStmt.executeInsert();
	}

	public void deleteAll() {
		db.delete(TABLE_NAME, null, null);
		db.close();

	}

	public int deleteNote(int callerId) {
		// The int is turned into its decimal string, for example 42 becomes "42", to match the id
		// column through the ? placeholder. The return is the number of rows deleted, which is 0
		// when no row has that id.
		String[] whereArgs = new String[] { callerId + "" };

		int delStatus = db.delete(TABLE_NAME, id + "=?", whereArgs);
		db.close();
		return delStatus;

	}

	public int deleteProductFromGoogleId(String GoogleId) {
		String[] whereArgs = new String[] { GoogleId + "" };

		// Because googleId is UNIQUE, this deletes at most one row and returns 1 or 0.
		int delStatus = db.delete(TABLE_NAME, "googleId" + "=?", whereArgs);
		db.close();
		return delStatus;

	}

	public int getTotalRecords() {
		int count = 0;
		String countQuery = "select count(*) from " + TABLE_NAME;

		Cursor cur = db.rawQuery(countQuery, null);
		// On an empty table count(*) still returns one row holding 0, so count stays 0.
		if (cur.moveToFirst()) {
			count = cur.getInt(0);
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		db.close();
		return count;
	}
// This Sql Query and check particular GoogleId is available or not, if exist then return true else false..
	public boolean isProductAvailable(String GoogleId) {
		boolean available = false;
		int count = 0;
		Log.d("PELROREN", "GoogleID :" + GoogleId);
		String countQuery = "select count(*) from " + TABLE_NAME + " where googleId = ?";

		Cursor cur = db.rawQuery(countQuery, new String[] { String.valueOf(GoogleId) });
		if (cur.moveToFirst()) {
			count = cur.getInt(0);
		}
		if (cur != null && !cur.isClosed()) {
			cur.close();
		}
		db.close();
		// Any nonzero count means the product is available; with the UNIQUE constraint the count
		// is at most 1.
		if (count != 0) {
			available = true;
		}

		return available;
	}

	public ArrayList<ProductItem> listSelectAll() {

		ArrayList<ProductItem> list = new ArrayList<ProductItem>();

		Cursor mCursor = this.db.query(TABLE_NAME,
				new String[] { id, "googleId", "productAccountID", "productTitle", "productaccountName",
						"productbrand", "productdescription", "productimages", "productlink", "productprice",
						"productThumbImage", "storeId" }, null, null, null, null, null);
		// moveToFirst is false on an empty table, so an empty list is returned; otherwise rows
		// come in the table's default order, since no ORDER BY is given.
		if (mCursor.moveToFirst()) {
			do {

				ProductItem productObj = new ProductItem();
				productObj.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
				productObj.setGoogleId(mCursor.getString(mCursor.getColumnIndex("googleId")));
				productObj.setAccountId(mCursor.getString(mCursor.getColumnIndex("productAccountID")));
				productObj.setTitle(mCursor.getString(mCursor.getColumnIndex("productTitle")));
				productObj.setAccountName(mCursor.getString(mCursor.getColumnIndex("productaccountName")));
				productObj.setBrand(mCursor.getString(mCursor.getColumnIndex("productbrand")));
				productObj.setDescription(mCursor.getString(mCursor.getColumnIndex("productdescription")));
				productObj.setMainImage(mCursor.getString(mCursor.getColumnIndex("productimages")));
				productObj.setLink(mCursor.getString(mCursor.getColumnIndex("productlink")));
				productObj.setPrice(mCursor.getString(mCursor.getColumnIndex("productprice")));
				productObj.setThumbImage(mCursor.getString(mCursor.getColumnIndex("productThumbImage")));
				productObj.setStoreId(mCursor.getString(mCursor.getColumnIndex("storeId")));
				list.add(productObj);
			} while (mCursor.moveToNext());
		}
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		db.close(); // Closing database connection
		return list;
	}

	/* Checks if external storage is mounted read-only */
	public boolean isExternalStorageReadOnly() {
		String state = Environment.getExternalStorageState();
		// True only for the read-only mounted state; unmounted or missing storage also gives
		// false.
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

}
