package com.lanvivo.skeleton;

/**
 * One instructor of the picker: the backend's id and the name shown.
 */
public class StyleData {
	private String id;
	private String name;

	public StyleData(String id, String name) {
		this.id = id;
		this.name = name;
	}
}
