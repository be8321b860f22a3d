/*
 * User wrapper with selection flags, sorted by its alpha key.
 */
package com.ag.server.kg.model;

public class MyUser implements Comparable<MyUser>{
	public String alpha;
	public boolean hasSelected = false;
	public boolean hasChecked = false;
	public User user;



	@Override
	public int compareTo(MyUser another) {
		// Clamps String.compareTo on alpha to -1, 0 or 1; a null alpha throws.
		return alpha.compareTo(another.alpha) > 0 ? 1 : alpha.compareTo(another.alpha) == 0 ? 0 : -1;
	}
}
