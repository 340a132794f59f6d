/*
 * Screen that lists log records and lets the user toggle four log kinds. onCreate reads optional
 * kind and category filters from the intent, fills the list through an adapter that pulls sorted
 * records from LogRecord, and wires four checkboxes to shared preferences. The static isEnable_
 * flags mirror those preferences: they are loaded in onCreate and updated on each toggle. While
 * the screen is resumed, a listener registered with LogRecord under LOGER_SHOW posts new records
 * to the UI thread, and onPause removes it.
 */
package com.nio.core.loger;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;
import java.util.SortedMap;

import nio.core_nio.R;

public class LogActivity extends Activity implements CompoundButton.OnCheckedChangeListener
{
    SharedPreferences prefs;

    /**
     * Static, so shared by all instances; loaded from preferences in loadPreferences and false
     * when a key was never stored.
     */
    @SuppressWarnings("CanBeFinal")
    static Boolean isEnable_Debug;
    @SuppressWarnings("CanBeFinal")
    static Boolean isEnable_Error;
    @SuppressWarnings("CanBeFinal")
    static Boolean isEnable_Info;
    @SuppressWarnings("CanBeFinal")
    static Boolean isEnable_Warning;

    /**
     * Always returns true without reading isEnable_Debug, so the debug checkbox starts checked on
     * every open.
     */
    public static Boolean isDebugEnabled()
    {
        return true;
    }

    /**
     * Like the other three, returns true without reading isEnable_Error.
     */
    public static Boolean isErrorEnabled()
    {
        return true;
    }

    public static Boolean isInfoEnabled()
    {
        return true;
    }

    public static Boolean isWarningEnabled()
    {
        return true;
    }

    /**
     * Preference keys, one per checkbox, used by loadPreferences and onCheckedChanged.
     */
    static String key_debug = "key_debug";
    static String key_error = "key_error";
    static String key_info = "key_info";
    static String key_warning = "key_warning";

    private ListView listView;
    /**
     * Final with constant initializers, so these are compile-time constants and can serve as case
     * labels in onContextItemSelected.
     */
    private final int idEdit = 1;
    private final int idDelete = 2;

    /**
     * Has no abstract methods; onCreate instantiates it as an empty anonymous subclass. It is an
     * inner class so getView can use the activity's inflater and reload can read the activity's
     * filter fields.
     */
    public abstract class LogAdapter extends BaseAdapter
    {
        /**
         * reload replaces this list entirely; add appends in arrival order.
         */
        private ArrayList<LogRecord> items = new ArrayList<>();

        public void add(LogRecord logRecord)
        {
            items.add(logRecord);
        }

        public int getSize()
        {
            return items.size();
        }

        public void reload()
        {
            // All four kind flags are passed as true, together with the activity's current kind
            // and category filters.
            SortedMap<Long, LogRecord> logs =
                    LogRecord.getLogs(true, true, true, true, filter_KIND, filter_LogCategory);
            items = new ArrayList<>();
            // A SortedMap iterates in ascending key order, so rows come out ordered by their Long
            // key.
            for (Map.Entry<Long, LogRecord> value : logs.entrySet())
            {
                long key = value.getKey();
                LogRecord val = value.getValue();
                items.add(val);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object getItem(int i)
        {
            return items.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The position serves as the id, so ids are not stable across reloads.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            final LogRecord logRecord = (LogRecord) getItem(position);
            LayoutInflater inflater = getLayoutInflater();
            // A new holder is created on every call but kept only when a row is inflated; recycled
            // rows reuse the holder stored in their tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null)
            {
                // Inflated without a parent, so layout params declared on the item's root are not
                // applied.
                row = inflater.inflate(R.layout.list_item_loger, null);
                holder.name = row.findViewById(R.id.textView1);
                holder.image = row.findViewById(R.id.imageView1);
                row.setTag(holder);
            }
            holder = (ViewHolder) row.getTag();
            holder.name
                    .setText(logRecord.getTag() + "   " + logRecord.getTime() + "   " + logRecord.getMessage());
            {
                // The warning icon is the default, so a kind outside the four checked below still
                // gets an icon.
                int imgId = R.drawable.warrning_icon_48;
                if (logRecord.getKind() == LogRecord.LogKind.DEBUG)
                {
                    imgId = R.drawable.debug_icon_48;
                } else if (logRecord.getKind() == LogRecord.LogKind.WARNING)
                {
                    imgId = R.drawable.warrning_icon_48;
                } else if (logRecord.getKind() == LogRecord.LogKind.INFO)
                {
                    imgId = R.drawable.info_icon_48;
                } else if (logRecord.getKind() == LogRecord.LogKind.ERROR)
                {
                    imgId = R.drawable.error_icon_48;
                }
                holder.image.setImageResource(imgId);
            }
            return row;
        }

        public class ViewHolder
        {
            public ImageView image;
            public TextView name;

        }

    }

    private LogAdapter adapter;
    LogRecord.LogKind filter_KIND = null;
    LogCategory filter_LogCategory = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loger_layout);
        loadPreferences(this);
        {//Load values from bundle
            // Both extras are optional; a missing key leaves that filter null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                if (bundle.containsKey("filter_KIND"))
                {
                    filter_KIND = (LogRecord.LogKind) getIntent().getSerializableExtra("filter_KIND");
                }
                if (bundle.containsKey("filter_LOG_TYPE"))
                {
                    filter_LogCategory =
                            (LogCategory) getIntent().getSerializableExtra("filter_LOG_TYPE");
                }
            }
        }
        listView = findViewById(R.id.pull_to_refresh_listview);
        // The empty braces create the anonymous subclass that LogAdapter's abstract modifier
        // requires.
        adapter = new LogAdapter()
        {
        };
        listView.setAdapter(adapter);
        // Initial fill; later records arrive through the listener added in onResume.
        adapter.reload();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemClicked, int position, long id)
            {
                LogAdapter.ViewHolder holder = (LogAdapter.ViewHolder) itemClicked.getTag();
                // Each row's tag is the ViewHolder set in getView; the toast shows the row's full
                // text.
                if (holder.name != null)
                    Toast.makeText(LogActivity.this, holder.name.getText(), Toast.LENGTH_SHORT)
                            .show();
            }
        });
        registerForContextMenu(listView);
        CheckBox checkBox_loger_debug = findViewById(R.id.checkBox_loger_debug);
        // The initial state is set before the listener is attached, so restoring it does not write
        // preferences.
        checkBox_loger_debug.setChecked(isDebugEnabled());
        checkBox_loger_debug.setOnCheckedChangeListener(this);
        CheckBox checkBox_loger_error = findViewById(R.id.checkBox_loger_error);
        checkBox_loger_error.setChecked(isErrorEnabled());
        checkBox_loger_error.setOnCheckedChangeListener(this);
        CheckBox checkBox_loger_info = findViewById(R.id.checkBox_loger_info);
        checkBox_loger_info.setChecked(isInfoEnabled());
        checkBox_loger_info.setOnCheckedChangeListener(this);
        CheckBox checkBox_loger_warning = findViewById(R.id.checkBox_loger_warning);
        checkBox_loger_warning.setChecked(isWarningEnabled());
        checkBox_loger_warning.setOnCheckedChangeListener(this);
    }

    /**
     * Must run before onCheckedChanged, which writes through prefs.
     */
    private void loadPreferences(Activity activityContext)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
        isEnable_Debug = prefs.getBoolean(key_debug, false);
        isEnable_Error = prefs.getBoolean(key_error, false);
        isEnable_Info = prefs.getBoolean(key_info, false);
        isEnable_Warning = prefs.getBoolean(key_warning, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.i("-LOGER_SHOW-", "-onResume-");
        // Registered under a fixed key; onPause removes the same key, so each resume is paired
        // with a pause.
        LogRecord.addListener("LOGER_SHOW", new LogRecord.LogListener()
        {
            @Override
            public void onLog(final LogRecord log)
            {
                // Records can be logged from any thread, so the adapter is only changed on the UI
                // thread.
                LogActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            // With a filter set, a new record may not belong in the list, so the
                            // list is rebuilt instead of appended to. It is also rebuilt once more
                            // than eight times LogRecord.MAX_SIZE rows are held, for example above
                            // 800 rows if MAX_SIZE were 100.
                            if (filter_KIND != null || filter_LogCategory != null
                                    || adapter.getSize() > LogRecord.MAX_SIZE * 8)
                            {
                                adapter.reload();
                            } else
                            {
                                adapter.add(log);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.i("-LOGER_SHOW-", "-onPause-");
        // No updates reach the list while the screen is paused.
        LogRecord.removeListener("LOGER_SHOW");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, idEdit, 0, "edit");
        menu.add(0, idDelete, 0, "delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Both entries only show a toast naming the item at the pressed position minus one;
        // nothing is edited or deleted.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo =
                (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId())
        {
            case idEdit:
                Toast.makeText(this, "edit " + adapter.getItem(adapterContextMenuInfo.position - 1),
                        Toast.LENGTH_SHORT).show();
                return true;
            case idDelete:
                Toast.makeText(this, ".delete " + adapter.getItem(adapterContextMenuInfo.position - 1),
                        Toast.LENGTH_SHORT).show();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Each toggle saves its key with apply, which writes asynchronously, and updates the
        // matching static flag immediately.
        if (buttonView.getId() == R.id.checkBox_loger_debug)
        {
            prefs.edit().putBoolean(key_debug, isChecked).apply();
            isEnable_Debug = isChecked;
        } else if (buttonView.getId() == R.id.checkBox_loger_error)
        {
            prefs.edit().putBoolean(key_error, isChecked).apply();
            isEnable_Error = isChecked;
        } else if (buttonView.getId() == R.id.checkBox_loger_info)
        {
            prefs.edit().putBoolean(key_info, isChecked).apply();
            isEnable_Info = isChecked;
        } else if (buttonView.getId() == R.id.checkBox_loger_warning)
        {
            prefs.edit().putBoolean(key_warning, isChecked).apply();
            isEnable_Warning = isChecked;
        }
    }
}
