/*
 * Holds one lottery draw's detail record as plain String properties, with a getter and a setter
 * for each and no behaviour of its own. Prize data sits in fifteen numbered pairs, jj1..jj15 and
 * zs1..zs15, linked only by their shared suffix. The draw's identity, dates and result sit beside
 * them. Nothing is parsed, checked or derived: each setter stores exactly the String it is given
 * and each getter returns it, so every field is null until it is set. Unlike LotterySub and
 * MatchMod in this package, the class does not implement Serializable.
 */
package com.jalvatia.caitong.model;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * and must be filled through the setters.
 */
public class LotteryDtails {
	/**
	 * The field name is upper-case, while setID's parameter is the lower-case id, so setID assigns
	 * it without "this." and the two names never clash.
	 */
	private String ID;
	/**
	 * Amounts and counts are kept as Strings, so any arithmetic on them means the caller must
	 * parse them and handle null or non-numeric text.
	 */
	private String jj1;// 一等奖奖金
	private String zs1;// 一等奖注数
	private String jj2;// 二等奖奖金
	private String zs2;// 二等奖注数
	private String jj3;// 三等奖奖金
	private String zs3;// 三等奖注数
	private String jj4;// 四等奖奖金
	private String zs4;// 四等奖注数
	private String jj5;// 五等奖奖金
	private String zs5;// 五等奖注数
	/**
	 * Pairs 6 to 15 follow the same jjN/zsN naming as pairs 1 to 5. Nothing in the class ties a jj
	 * value to its zs value beyond that shared suffix, so setting one never touches the other.
	 */
	private String jj6;
	private String zs6;
	private String jj7;
	private String zs7;
	private String jj8;
	private String zs8;
	private String jj9;
	private String zs9;
	private String jj10;
	private String zs10;
	private String jj11;
	private String zs11;
	private String jj12;
	private String zs12;
	private String jj13;
	private String zs13;
	private String jj14;
	private String zs14;
	private String jj15;
	private String zs15;
	private String jqlx;
	/**
	 * issue, kjrq and endDate are plain Strings with no enforced format, so comparing or sorting
	 * draws by them depends entirely on the text that was stored.
	 */
	private String issue;// 期号
	private String kjrq;// 开奖日期
	private String kjjg;// 开奖结果
	private String endDate;// 最后投注时间
	private String jcgc;
	private String jcgc2;
	private String bqxl;
	/**
	 * ID, issue, sjh, kjjg and kjrq also exist with the same names in LotterySub, so those values
	 * can be copied field by field between the two classes. endDate has no exact match there,
	 * because LotterySub spells it enddate.
	 */
	private String sjh;
	private String fieldName;
	private String bqxl2;
	/**
	 * Accessors are listed alphabetically rather than in field order, and each returns the stored
	 * reference unchanged.
	 */
	public String getBqxl() {
		return bqxl;
	}
	public String getBqxl2() {
		return bqxl2;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getFieldName() {
		return fieldName;
	}
	public String getID() {
		return ID;
	}
	public String getIssue() {
		return issue;
	}
	public String getJcgc() {
		return jcgc;
	}
	public String getJcgc2() {
		return jcgc2;
	}
	public String getJj1() {
		return jj1;
	}
	public String getJj10() {
		return jj10;
	}
	public String getJj11() {
		return jj11;
	}
	public String getJj12() {
		return jj12;
	}
	public String getJj13() {
		return jj13;
	}
	public String getJj14() {
		return jj14;
	}
	public String getJj15() {
		return jj15;
	}
	public String getJj2() {
		return jj2;
	}
	public String getJj3() {
		return jj3;
	}
	public String getJj4() {
		return jj4;
	}
	public String getJj5() {
		return jj5;
	}
	public String getJj6() {
		return jj6;
	}
	public String getJj7() {
		return jj7;
	}
	public String getJj8() {
		return jj8;
	}
	public String getJj9() {
		return jj9;
	}
	public String getJqlx() {
		return jqlx;
	}
	public String getKjjg() {
		return kjjg;
	}
	public String getKjrq() {
		return kjrq;
	}
	public String getSjh() {
		return sjh;
	}
	public String getZs1() {
		return zs1;
	}
	public String getZs10() {
		return zs10;
	}
	public String getZs11() {
		return zs11;
	}
	public String getZs12() {
		return zs12;
	}
	public String getZs13() {
		return zs13;
	}
	public String getZs14() {
		return zs14;
	}
	public String getZs15() {
		return zs15;
	}
	public String getZs2() {
		return zs2;
	}
	public String getZs3() {
		return zs3;
	}
	public String getZs4() {
		return zs4;
	}
	public String getZs5() {
		return zs5;
	}
	public String getZs6() {
		return zs6;
	}
	public String getZs7() {
		return zs7;
	}
	public String getZs8() {
		return zs8;
	}
	public String getZs9() {
		return zs9;
	}
	/**
	 * Setters follow the same alphabetical order and overwrite the previous value without any
	 * check, so passing null clears a field.
	 */
	public void setBqxl(String bqxl) {
		this.bqxl = bqxl;
	}
	public void setBqxl2(String bqxl2) {
		this.bqxl2 = bqxl2;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public void setID(String id) {
		ID = id;
	}
	public void setIssue(String issue) {
		this.issue = issue;
	}
	public void setJcgc(String jcgc) {
		this.jcgc = jcgc;
	}
	public void setJcgc2(String jcgc2) {
		this.jcgc2 = jcgc2;
	}
	public void setJj1(String jj1) {
		this.jj1 = jj1;
	}
	public void setJj10(String jj10) {
		this.jj10 = jj10;
	}
	public void setJj11(String jj11) {
		this.jj11 = jj11;
	}
	public void setJj12(String jj12) {
		this.jj12 = jj12;
	}
	public void setJj13(String jj13) {
		this.jj13 = jj13;
	}
	public void setJj14(String jj14) {
		this.jj14 = jj14;
	}
	public void setJj15(String jj15) {
		this.jj15 = jj15;
	}
	public void setJj2(String jj2) {
		this.jj2 = jj2;
	}
	public void setJj3(String jj3) {
		this.jj3 = jj3;
	}
	public void setJj4(String jj4) {
		this.jj4 = jj4;
	}
	public void setJj5(String jj5) {
		this.jj5 = jj5;
	}
	public void setJj6(String jj6) {
		this.jj6 = jj6;
	}
	public void setJj7(String jj7) {
		this.jj7 = jj7;
	}
	public void setJj8(String jj8) {
		this.jj8 = jj8;
	}
	public void setJj9(String jj9) {
		this.jj9 = jj9;
	}
	public void setJqlx(String jqlx) {
		this.jqlx = jqlx;
	}
	public void setKjjg(String kjjg) {
		this.kjjg = kjjg;
	}
	public void setKjrq(String kjrq) {
		this.kjrq = kjrq;
	}
	public void setSjh(String sjh) {
		this.sjh = sjh;
	}
	public void setZs1(String zs1) {
		this.zs1 = zs1;
	}
	public void setZs10(String zs10) {
		this.zs10 = zs10;
	}
	public void setZs11(String zs11) {
		this.zs11 = zs11;
	}
	public void setZs12(String zs12) {
		this.zs12 = zs12;
	}
	public void setZs13(String zs13) {
		this.zs13 = zs13;
	}
	public void setZs14(String zs14) {
		this.zs14 = zs14;
	}
	public void setZs15(String zs15) {
		this.zs15 = zs15;
	}
	public void setZs2(String zs2) {
		this.zs2 = zs2;
	}
	public void setZs3(String zs3) {
		this.zs3 = zs3;
	}
	public void setZs4(String zs4) {
		this.zs4 = zs4;
	}
	public void setZs5(String zs5) {
		this.zs5 = zs5;
	}
	public void setZs6(String zs6) {
		this.zs6 = zs6;
	}
	public void setZs7(String zs7) {
		this.zs7 = zs7;
	}
	public void setZs8(String zs8) {
		this.zs8 = zs8;
	}
	public void setZs9(String zs9) {
		this.zs9 = zs9;
	}
	
}
