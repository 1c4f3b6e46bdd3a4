/*
 * Holds one match entry as seven String properties with getters and setters and no logic, and
 * implements Serializable so an instance can be written out whole. vs1, vs2, rang, bak1 and
 * gametime share their names with fields of SoccerText. gametime is kept as raw text, so sorting
 * matches by time requires the caller to parse it first.
 */
package com.jalvatia.caitong.model;

import java.io.Serializable;

public class MatchMod implements Serializable {
	
	private String vs1;
	private String vs2;
	/**
	 * rang and rang2 carry the same description, but nothing here relates them or checks one
	 * against the other.
	 */
	private String rang;// 让球数
	private String rang2;// 让球数
	private String leg;// 联赛名称
	private String bak1;
	private String gametime;//比赛时间

	public String getBak1() {
		return bak1;
	}

	public String getGametime() {
		return gametime;
	}

	public String getLeg() {
		return leg;
	}
	
	public String getRang() {
		return rang;
	}

	public String getRang2() {
		return rang2;
	}
	
	public String getVs1() {
		return vs1;
	}

	public String getVs2() {
		return vs2;
	}
	
	public void setBak1(String bak1) {
		this.bak1 = bak1;
	}

	public void setGametime(String gametime) {
		this.gametime = gametime;
	}
	
	public void setLeg(String leg) {
		this.leg = leg;
	}

	public void setRang(String rang) {
		this.rang = rang;
	}

	public void setRang2(String rang2) {
		this.rang2 = rang2;
	}
	
	public void setVs1(String vs1) {
		this.vs1 = vs1;
	}

	public void setVs2(String vs2) {
		this.vs2 = vs2;
	}
}
