/*
 * Mutable holder that pairs an event's date with its message text; both fields start null.
 */
package com.valbevex.adapter;

import java.util.Date;

public class EventBean {
	private Date mDate;
	private String mMsg;

	public Date getDate() {
		return mDate;
	}

	public void setDate(Date mDate) {
		this.mDate = mDate;
	}

	public String getMsg() {
		return mMsg;
	}

	public void setMsg(String mMsg) {
		this.mMsg = mMsg;
	}

}
