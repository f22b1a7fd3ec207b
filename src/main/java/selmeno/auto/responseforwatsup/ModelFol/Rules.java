/*
 * Holds the values of one rule: a received text, a reply text, a match type, latitude and
 * longitude kept as strings, a delay, an on/off flag, two contact flags, an id and a contact name.
 * The constructor sets every field, taking id first rather than in declaration order, and each
 * getter and setter reads or writes one field without checks. Implementing Serializable lets the
 * object be written and read through Java object serialization.
 */
package selmeno.auto.responseforwatsup.ModelFol;

import java.io.Serializable;

public class Rules implements Serializable {
	String recMsg;
	String sendMsg;
	int matchType;
	String lat;
	String lng;
	int delay;
	/**
	 * The adapter treats 1 as on and switches this flag between 0 and 1.
	 */
	int onoff;
	int fspeccon;
	int fignorcon;
	/**
	 * This id is the key passed to WhatAppManager.update when the toggle changes.
	 */
	int id;
	String contactname;

	/**
	 * The arguments are assigned in the order given, so callers must pass id first and contactname
	 * last.
	 */
	public Rules(int id, String recMsg, String sendMsg, int matchType,
			String lat, String lng, int delay, int onoff, int fspeccon,
			int fignorcon, String contactname) {
		this.id = id;
		this.recMsg = recMsg;
		this.sendMsg = sendMsg;
		this.matchType = matchType;
		this.lat = lat;
		this.lng = lng;
		this.delay = delay;
		this.onoff = onoff;
		this.fspeccon = fspeccon;
		this.fignorcon = fignorcon;
		this.contactname = contactname;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRecMsg() {
		return recMsg;
	}

	public void setRecMsg(String recMsg) {
		this.recMsg = recMsg;
	}

	public String getSendMsg() {
		return sendMsg;
	}

	public void setSendMsg(String sendMsg) {
		this.sendMsg = sendMsg;
	}

	public int getMatchType() {
		return matchType;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getOnoff() {
		return onoff;
	}

	/**
	 * No range check is made here, and the adapter calls this only after persisting the new value.
	 */
	public void setOnoff(int onoff) {
		this.onoff = onoff;
	}

	public int getFspeccon() {
		return fspeccon;
	}

	public void setFspeccon(int fspeccon) {
		this.fspeccon = fspeccon;
	}

	public int getFignorcon() {
		return fignorcon;
	}

	public void setFignorcon(int fignorcon) {
		this.fignorcon = fignorcon;
	}

	public String getContactname() {
		return contactname;
	}

	public void setContactname(String contactname) {
		this.contactname = contactname;
	}

}
