package com.ralmedex.hsldemo.library;

import java.io.Serializable;

/**
 * A name in one language; lang and val stay raw strings.
 */
public class Name implements Serializable{
	private String lang = null;
	private String val = null;
	
	public Name(String lang, String val){
		this.lang = lang;
		this.val = val;
	}

	public String getVal() {
		return val;
	}
}
