/*
 * Holds a short summary of one lottery draw as seven String properties with plain getters and
 * setters. It implements Serializable, so an instance can be written out whole. Several fields
 * share names with LotteryDtails, but the deadline field here is spelled enddate rather than
 * endDate, and rownum has no counterpart there.
 */
package com.jalvatia.caitong.model;

import java.io.Serializable;

public class LotterySub implements Serializable {
	private String ID;
	private String issue;// 期号
	private String sjh;
	private String kjjg;// 开奖结果
	private String enddate;// 最后投注日期
	private String kjrq;// 开奖日期
	private String rownum;
	public String getEnddate() {
		return enddate;
	}
	public String getID() {
		return ID;
	}
	public String getIssue() {
		return issue;
	}
	public String getKjjg() {
		return kjjg;
	}
	public String getKjrq() {
		return kjrq;
	}
	public String getRownum() {
		return rownum;
	}
	public String getSjh() {
		return sjh;
	}
	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}
	public void setID(String id) {
		ID = id;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public void setKjjg(String kjjg) {
		this.kjjg = kjjg;
	}
	public void setKjrq(String kjrq) {
		this.kjrq = kjrq;
	}
	public void setRownum(String rownum) {
		this.rownum = rownum;
	}
	public void setSjh(String sjh) {
		this.sjh = sjh;
	}
	
}
