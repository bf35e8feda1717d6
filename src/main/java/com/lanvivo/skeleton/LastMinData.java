package com.lanvivo.skeleton;

/**
 * One free last minute slot: its date, the instructor's name, the start time and the lesson length.
 */
public class LastMinData {
	private String date;
	private String name;
	private String start_time;
	private String lesson_length;

	public LastMinData(String date, String name, String start_time, String lesson_length) {
		this.date = date;
		this.name = name;
		this.start_time = start_time;
		this.lesson_length = lesson_length;
	}

	public String getDate() {
		return date;
	}

	public String getName() {
		return name;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getLesson_length() {
		return lesson_length;
	}
}
