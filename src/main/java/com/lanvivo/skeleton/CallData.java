package com.lanvivo.skeleton;

/**
 * One phone number of the school, with the name shown for it.
 */
public class CallData {
	private String name;
	private String call_us;

	public CallData(String name, String call_us) {
		this.name = name;
		this.call_us = call_us;
	}

	public String getName() {
		return name;
	}

	public String getCall_us() {
		return call_us;
	}
}
