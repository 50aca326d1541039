/*
 * Keeps the raw mall list response and the mall list in static fields shared by all callers.
 * getMallList creates an empty list whenever none is stored, so it never returns null, even after
 * setMallList(null).
 */
package com.pelroren.data;

import java.util.ArrayList;

public class MallStores {

	private static String mallListResponse;
	private static ArrayList<MallDetails> mallList;

	public static String getMallListResponse() {
		return mallListResponse;
	}

	public static void setMallListResponse(String mallListResponse) {
		MallStores.mallListResponse = mallListResponse;
	}

	public static ArrayList<MallDetails> getMallList() {
		if (mallList == null)
			mallList = new ArrayList<MallDetails>();
		return mallList;
	}

	public static void setMallList(ArrayList<MallDetails> vedioArray) {
		MallStores.mallList = vedioArray;
	}

}
