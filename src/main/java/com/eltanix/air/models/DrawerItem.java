/*
 * Plain holder for a drawer entry's title, icon int and group flag; unlike the other models, it
 * has no Cursor or ContentValues mapping.
 */
package com.eltanix.air.models;

public class DrawerItem {

	private String mItemTitle;
	private int mIcon;
	private boolean mIsGroup;
	
	public DrawerItem() { }
	
	public String getItemTitle() {
		return mItemTitle;
	}
	public void setItemTitle(String itemTitle) {
		mItemTitle = itemTitle;
	}
	public int getIcon() {
		return mIcon;
	}
	public void setIcon(int icon) {
		mIcon = icon;
	}
	public boolean isGroup() {
		return mIsGroup;
	}
	public void setGroup(boolean isGroup) {
		this.mIsGroup = isGroup;
	}
}
