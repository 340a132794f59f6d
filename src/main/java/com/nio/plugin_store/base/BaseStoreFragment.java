/*
 * Base for store fragments that the activity's refresh menu action can reload through refresh().
 */
package com.nio.plugin_store.base;

import androidx.fragment.app.Fragment;

abstract public class BaseStoreFragment extends Fragment {
    abstract public void refresh();
}
