package com.ag.server.kg.model;

import java.util.ArrayList;

/**
 * The meals of one weekday (week 1..7).
 */
public class Recipe {

	private int week;
	private ArrayList<String> breakfast;

	public int getWeek() {
		return week;
	}

	/**
	 * Returns the list itself, so changing it changes this recipe.
	 */
	public ArrayList<String> getBreakfast() {
		return breakfast;
	}
}
