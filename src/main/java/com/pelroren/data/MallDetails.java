package com.pelroren.data;

/**
 * One row of a mall's list (a tenant category): its title, id and store id.
 */
public class MallDetails {

	private String listTitle;
	private String id;
	private String storeId;

	public MallDetails() {
	}

	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
}
