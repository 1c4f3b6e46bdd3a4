/*
 * Holds one draw record as four strings (type, issue, kjjg and kjDate) with plain getters and
 * setters and no logic; it is Serializable so it can be stored or passed whole.
 */
package com.jalvatia.caitong.model;

import java.io.Serializable;

public class Lottery  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String type;
	private String issue;
	private String kjjg;
	private String kjDate;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getIssue() {
		return issue;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public String getKjjg() {
		return kjjg;
	}
	public void setKjjg(String kjjg) {
		this.kjjg = kjjg;
	}
	public String getKjDate() {
		return kjDate;
	}
	public void setKjDate(String kjDate) {
		this.kjDate = kjDate;
	}

}
