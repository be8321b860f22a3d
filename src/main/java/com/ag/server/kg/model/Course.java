/*
 * Read-only holder of one weekday's courses, each reduced to a name; nothing here assigns the
 * fields, so they are filled from outside.
 */
package com.ag.server.kg.model;

import java.util.List;

/**
 * The courses of one weekday (week 1..7).
 */
public class Course {

	private int week;
	private List<CourseContent> courses;

	public int getWeek() {
		return week;
	}

	public List<CourseContent> getCourses() {
		return courses;
	}

	public static class CourseContent {

		private String courseName;

		public String getCourseName() {
			return courseName;
		}
	}
}
