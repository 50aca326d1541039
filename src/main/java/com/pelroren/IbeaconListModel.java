/*
 * Keeps one process-wide list of TransmitterAttributes, created on the first getInstance call;
 * callers add entries, read the list and clear it.
 */
package com.pelroren;

import java.util.ArrayList;

public class IbeaconListModel {

	

	private static IbeaconListModel ibeaconListModel ;
	private ArrayList<TransmitterAttributes> attributes;

	private IbeaconListModel() {
	attributes = new ArrayList<TransmitterAttributes>();
		
	}

	public static IbeaconListModel getInstance() {
		if (ibeaconListModel == null) {
			ibeaconListModel = new IbeaconListModel();
		}
		return ibeaconListModel;
	}
	
	public void addBeacon(TransmitterAttributes data){
		attributes.add(data);
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<TransmitterAttributes> getBeacon(){
		return attributes;
	}
	
	public void clearVideoList(){
		this.attributes.clear();
	}
	

}
