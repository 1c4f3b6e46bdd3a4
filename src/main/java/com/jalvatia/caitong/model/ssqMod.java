/*
 * Holds one record as eight plain strings: ID, OrderID, LotID, regex, PlayWay, EntityKey, Explain
 * and EntityState. Every setter stores its argument untouched, every getter returns it as stored,
 * and nothing is validated or converted.
 */
package com.jalvatia.caitong.model;

public class ssqMod {
	private String ID;
	private String OrderID;
	private String LotID;
	private String regex;//间隔符
	private String PlayWay;
	private String EntityKey;
	private String Explain;
	private String EntityState;
	public String getEntityKey() {
		return EntityKey;
	}
	public String getEntityState() {
		return EntityState;
	}
	public String getExplain() {
		return Explain;
	}
	public String getID() {
		return ID;
	}
	public String getLotID() {
		return LotID;
	}
	public String getOrderID() {
		return OrderID;
	}
	public String getPlayWay() {
		return PlayWay;
	}
	/**
	 * Returned as stored text. Nothing here compiles it or checks that it is a valid pattern, so
	 * any split done with it uses whatever was set.
	 */
	public String getRegex() {
		return regex;
	}
	public void setEntityKey(String entityKey) {
		EntityKey = entityKey;
	}
	public void setEntityState(String entityState) {
		EntityState = entityState;
	}
	public void setExplain(String explain) {
		Explain = explain;
	}
	public void setID(String id) {
		ID = id;
	}
	public void setLotID(String lotID) {
		LotID = lotID;
	}
	public void setOrderID(String orderID) {
		OrderID = orderID;
	}
	public void setPlayWay(String playWay) {
		PlayWay = playWay;
	}
	public void setRegex(String regex) {
		this.regex = regex;
	}
	
	
	
}
