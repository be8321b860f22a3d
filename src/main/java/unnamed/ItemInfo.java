/*
 * Plain holder for an item's type, label, value, id and flags, with flags starting at 0.
 */
package unnamed;

public class ItemInfo {
	public int type;
	public String label;
	public String value;
	public long id;
	public int flags = 0;	
}
