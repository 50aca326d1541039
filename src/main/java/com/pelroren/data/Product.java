/*
 * Holds two product lists in static fields, so every instance and caller shares them. Both getters
 * are static and create an empty list when none is stored. The setters are instance methods, yet
 * they replace the shared static list.
 */
package com.pelroren.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable {

	public static ArrayList<ProductItem> productItem;
	public static ArrayList<ProductItem> sortByRelevanceList;

	
public static ArrayList<ProductItem> getSortByRelevanceList() {
	if (sortByRelevanceList == null)
		sortByRelevanceList = new ArrayList<ProductItem>();
	return sortByRelevanceList;
}

public void setSortByRelevanceList(ArrayList<ProductItem> sortByRelevanceList) {
	this.sortByRelevanceList = sortByRelevanceList;
}

public static ArrayList<ProductItem> getProductItem() {
		if (productItem == null) {
			productItem = new ArrayList<ProductItem>();
		}
		return productItem;
	}

	public void setProductItem(ArrayList<ProductItem> productItem) {
		this.productItem = productItem;
	}

}
