/*
 * Holds one product's fields as a plain Serializable bean. The five public fields, title,
 * accountName, brand, price and storeId, can be read and written directly as well as through their
 * accessors.
 */
package com.pelroren.data;

import java.io.Serializable;

/**
 * A product of a search result or of the saved shopping list.
 */
public class ProductItem implements Serializable {

	/**
	 * Numeric id, separate from the string googleId and productId; it is 0 until set.
	 */
	private int id;
	private String googleId;
	private String productId;
	private String accountId;
	/**
	 * Public, so code can set it without setTitle; both routes write the same field.
	 */
	public String title;
	public String accountName;
	public String brand;
	private String description;
	private String mainImage;
	private String link;
	public String price;
	private String thumbImage;
	public String storeId;
	private String store;
	/**
	 * False for a new item; it is not transient, so it is serialized along with the other fields.
	 */
	private boolean checked;

	/**
	 * Leaves every String null and id at 0, so any getter whose field was never set returns null
	 * or 0.
	 */
	public ProductItem() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGoogleId() {
		return googleId;
	}

	public void setGoogleId(String googleId) {
		this.googleId = googleId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
