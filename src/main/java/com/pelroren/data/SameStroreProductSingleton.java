/*
 * Lazily creates a single instance that holds one product list. addProductList replaces the held
 * list with the caller's own list object rather than appending. clearVideoList empties whatever
 * list is currently held, including that caller's list.
 */
package com.pelroren.data;

import java.util.ArrayList;

public class SameStroreProductSingleton {
	private static SameStroreProductSingleton sameStroreProductSingleton;

	public static SameStroreProductSingleton getInstance() {
		if (sameStroreProductSingleton == null) {
			sameStroreProductSingleton = new SameStroreProductSingleton();
		}
		return sameStroreProductSingleton;
	}

	private ArrayList<ProductItem> productList = new ArrayList<ProductItem>();

	private SameStroreProductSingleton() {
	}

	public void addProductList(ArrayList<ProductItem> list) {		
		productList = list;
	}

	public ArrayList<ProductItem> getProductList() {
		return productList;
	}

	public void clearVideoList() {
		productList.clear();
	}
}
