/*
 * Enumerates the kinds of items in a file list and fixes, for each kind, the drawable resources,
 * the text colours and whether the item acts as a folder; callers read these through the getters.
 */
package com.dalnovan.item;

import android.graphics.Color;

import ui.uicore.R;

public enum ItemType {
	Folder(R.drawable.fileexplorer_item_bg,R.drawable.item_folder,Color.BLACK,0,true),
	File(R.drawable.fileexplorer_item_bg,R.drawable.item_file,Color.BLACK,0xDEFFFFFF,false),
	Home(R.drawable.fileexplorer_item_bg,R.drawable.ic_home_black_24dp,Color.BLACK,0,true),//Item type Home
	Back(R.drawable.fileexplorer_item_bg,R.drawable.ic_arrow_back_black_24dp,Color.BLACK,0,true),
	NIO_FILE(R.drawable.fileexplorer_item_bg,R.drawable.item_nio,Color.BLACK,0xDEFFFFFF,false),
	NIO_PROJECT(R.drawable.fileexplorer_item_bg,R.drawable.item_nioproject,Color.WHITE,0xDE388E3C,true),;

	private int background;
	private int icon;
	private int textColor;
	private int textBackgroundColor;
	/**
	 * Package-private, unlike the other fields, so code in the same package can read it without
	 * the getter; Home, Back and NIO_PROJECT count as folders here along with Folder.
	 */
	boolean isFolder;
	private ItemType(int bg_id, int icon_id,int textColor,int textBackgroundColor,boolean isFolder) {
		this.background = bg_id;
		this.icon = icon_id;
		this.textColor = textColor;
		this.textBackgroundColor = textBackgroundColor;
		this.isFolder = isFolder;
	}

	public int getBackground() {
		return background;
	}

	public int getIcon() {
		return icon;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextBackgroundColor() {
		return textBackgroundColor;
	}

	public boolean isFolder() {
		return isFolder;
	}
}
