/*
 * Row holder for a section heading: bindItem puts the item's title in the first label and its name
 * in the second, and keeps the item in a public field; nothing else from the item is shown.
 */
package com.nio.applet_store.holders;

import android.view.View;
import android.widget.TextView;

import com.DORRARO.store.home.DBStoreHome;
import com.nio.plugin_store.R;

public class TitleHolder extends BaseHolder {

    public DBStoreHome item;
    public TextView title_TextView_title;
    public TextView title_TextView_name;

    public TitleHolder(View v) {
        super(v);
        title_TextView_title = (TextView) v.findViewById(R.id.title_TextView_title);
        title_TextView_name = (TextView) v.findViewById(R.id.title_TextView_name);
    }

    @Override
    public void bindItem(int position, final DBStoreHome item) {

        this.item = item;

        title_TextView_title.setText(item.getTitle());

        title_TextView_name.setText(item.getName());

    }

}
