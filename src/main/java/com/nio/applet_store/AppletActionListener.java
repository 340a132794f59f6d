/*
 * Callbacks a host context implements; StoreSectionHolder calls openDetail with the applet list, a
 * detail fragment, a transition name, the tapped view and its position.
 */
package com.nio.applet_store;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

public interface AppletActionListener {
	public void transitionToDetail(Fragment from, RecyclerView recycleview_list, Fragment to, String sharedElementNames, View elevationView, int position);
	public void openDetail(RecyclerView recycleview_list, Fragment to, String sharedElementNames, View elevationView, int position);
	void onStoreEvent();
}
