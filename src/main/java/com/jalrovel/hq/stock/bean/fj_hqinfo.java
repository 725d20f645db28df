/*
 * Getter/setter bean with three parallel groups of fields prefixed m_, b_ and a_, each holding a
 * float yjl, a code and name string and a short jingzhi, plus shared Close, Now, bRate and aRate.
 * Each accessor stores or returns the field as it is, with no checks or conversion, so unset
 * floats and ints read 0 and strings read null.
 */
package com.jalrovel.hq.stock.bean;

public class fj_hqinfo {
	private float m_yjl;
	private String m_code;
	private String m_name;
	private short m_jingzhi;
	
	private float b_yjl;
	private String b_code;
	private String b_name;
	private short b_jingzhi;
	
	private float a_yjl;
	private String a_code;
	private String a_name;
	private short a_jingzhi;
	
	/**
	 * Fields outside the three prefixed groups.
	 */
	private float Close;
	private int bRate;
	private int aRate;
	private float Now;
	/**
	 * Accessors are not grouped by prefix, so find each pair by name before adding a field.
	 */
	public String getM_code() {
		return m_code;
	}
	public void setM_code(String m_code) {
		this.m_code = m_code;
	}
	public String getM_name() {
		return m_name;
	}
	public void setM_name(String m_name) {
		this.m_name = m_name;
	}
	public float getM_yjl() {
		return m_yjl;
	}
	public void setM_yjl(float m_yjl) {
		this.m_yjl = m_yjl;
	}
	public String getB_name() {
		return b_name;
	}
	public void setB_name(String b_name) {
		this.b_name = b_name;
	}
	public float getB_yjl() {
		return b_yjl;
	}
	public void setB_yjl(float b_yjl) {
		this.b_yjl = b_yjl;
	}
	public String getA_name() {
		return a_name;
	}
	public void setA_name(String a_name) {
		this.a_name = a_name;
	}
	public float getA_yjl() {
		return a_yjl;
	}
	public void setA_yjl(float a_yjl) {
		this.a_yjl = a_yjl;
	}
	public short getA_jingzhi() {
		return a_jingzhi;
	}
	/**
	 * Takes a short, so callers holding an int must cast and lose bits above 16.
	 */
	public void setA_jingzhi(short a_jingzhi) {
		this.a_jingzhi = a_jingzhi;
	}
	public short getB_jingzhi() {
		return b_jingzhi;
	}
	public void setB_jingzhi(short b_jingzhi) {
		this.b_jingzhi = b_jingzhi;
	}
	public short getM_jingzhi() {
		return m_jingzhi;
	}
	public void setM_jingzhi(short m_jingzhi) {
		this.m_jingzhi = m_jingzhi;
	}
	public String getB_code() {
		return b_code;
	}
	public void setB_code(String b_code) {
		this.b_code = b_code;
	}
	public String getA_code() {
		return a_code;
	}
	public void setA_code(String a_code) {
		this.a_code = a_code;
	}
	public float getClose() {
		return Close;
	}
	/**
	 * Parameter and field differ only in case, so plain assignment reaches the field without this.
	 */
	public void setClose(float close) {
		Close = close;
	}
	public int getbRate() {
		return bRate;
	}
	public void setbRate(int bRate) {
		this.bRate = bRate;
	}
	public int getaRate() {
		return aRate;
	}
	public void setaRate(int aRate) {
		this.aRate = aRate;
	}
	public float getNow() {
		return Now;
	}
	public void setNow(float now) {
		Now = now;
	}
	
	
}
