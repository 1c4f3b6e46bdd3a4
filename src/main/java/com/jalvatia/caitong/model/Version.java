/*
 * Carries the details of the newest released version as five plain strings: ID, code, name, path
 * and Lots. Each setter stores its argument as given and each getter returns it unchanged, with no
 * parsing or checks, so null stays null.
 */
package com.jalvatia.caitong.model;

/*
 * 最新版本实体类
 * 
 */
public class Version {

	private String ID;
	private String VersionCode;
	private String VersionName;
	private String VersionPath;
	private String Lots;
	
	public String getID(){
		return ID;
	}
	public String getLots(){
		return Lots;
	}
	public String getVersionCode(){
		return VersionCode;
	}
	public String getVersionName(){
		return VersionName;
	}
	public String getVersionPath(){
		return VersionPath;
	}
	public void setID(String id){
		ID=id;
	}
	public void setLots(String lots){
		Lots=lots;
	}
	public void setVersionCode(String vercode){
		VersionCode=vercode;
	}
	public void setVersionName(String vername){
		VersionName=vername;
	}
	public void setVersionPath(String verpath){
		VersionPath=verpath;
	}
	
	
}
