package com.velverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.find;

import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velvador.setting.R;
import com.velverex.services.CloudServicesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: a services row opens its page, whose switch is the row's state; the logout row ends with -10. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    public static void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder.itemView.findViewById(R.id.textView_list);
            if (title.contentEquals(text.getText())) {
                holder.itemView.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void servicesPageAndLogout() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        tapRow(list, activity.getString(R.string.setting_menu_cloud_services));
        Fragment settings = activity.getSupportFragmentManager().getFragments().get(0);
        Fragment page = settings.getChildFragmentManager().findFragmentByTag(CloudServicesFragment.class.getName());
        assertTrue(page.isResumed());
        Switch toggle = find(page.getView(), Switch.class);
        assertTrue(toggle.isChecked());
        toggle.setChecked(false);
        assertFalse(CloudServicesFragment.getDefaultToggle());
        ((SettingFragment) settings).run();

        tapRow(list, activity.getString(R.string.setting_menu_Logout));
        assertTrue(activity.isFinishing());
        assertEquals(-10, shadowOf(activity).getResultCode());
    }
}
