package velvador.modules.nio_package_FILEs;

import nio.runtime.start.ShadowDexFileFromClasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.until;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.nio.core.applet.AppletRuntime;
import com.nio.xcore.broadcasts.ActivityResultRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import velvador.modules.ExampleApplets;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFileFromClasses.class)
public class FileDialogTest {

    private static View find(View root, String path) {
        if (root.getTag() instanceof com.dalnovan.FileExplorerModel && path.equals(((com.dalnovan.FileExplorerModel) root.getTag()).getPath())) return root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), path);
            if (found != null) return found;
        }
        return null;
    }

    /** Starts the dialog block as the runtime page does, then taps the explorer's item of that path. */
    private static AppletRuntime tapInExplorer(String block, String tag, File chosen) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'" + block + "'},{'UID':90,'name':'Module.Trigger.Starter'}],"
                + "'paths':[[{'cid':1224,'uuid':90,'t':'TRIGGER'},[{'cid':100,'uuid':1,'t':'TRIGGER'}]]]}", activity);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        View item = null;
        for (int i = 0; i < 250 && item == null; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            item = find(dialog.getDialog().getWindow().getDecorView(), chosen.getPath());
        }
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return runtime;
    }

    /** Runs the file dialog block, with the storage permissions granted, and gives the dialog's view. */
    private static View openFileDialog() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.File.SelectDialog'},{'UID':90,'name':'Module.Trigger.Starter'}],"
                + "'paths':[[{'cid':1224,'uuid':90,'t':'TRIGGER'},[{'cid':100,'uuid':1,'t':'TRIGGER'}]]]}", activity);
        View decor = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-select-file")).getDialog().getWindow().getDecorView();
        return decor;
    }

    /** The file tapped in the explorer dialog reaches the block's output. */
    @Test
    public void fileChosenInTheExplorerReachesTheOutput() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "chosen.txt");
        file.getParentFile().mkdirs();
        file.createNewFile();
        AppletRuntime runtime = tapInExplorer("Module.File.SelectDialog", "dialog-select-file", file);
        assertEquals(file.getAbsolutePath(), ExampleApplets.output(runtime, 1, 1));
    }

    /** In the folder dialog a tap opens the folder, and "select folder" hands the open folder on. */
    @Test
    public void folderOpenedInTheExplorerReachesTheOutput() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "chosen");
        folder.mkdirs();
        AppletRuntime runtime = tapInExplorer("Module.Folder.SelectDialog", "dialog-select-folder", folder);
        FragmentActivity activity = (FragmentActivity) runtime.map_modules.get(1).getContext();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog-select-folder");
        dialog.getDialog().findViewById(ui.uicore.R.id.button_select_folder).performClick();
        assertEquals(folder.getAbsolutePath(), ExampleApplets.output(runtime, 1, 1));
    }

    /** Going home while a folder is still being listed shows the home entries only, none of that folder's. */
    @Test
    public void folderLeftWhileListedAddsNoneOfItsEntries() throws Exception {
        File big = new File(Environment.getExternalStorageDirectory(), "big");
        big.mkdirs();
        for (int i = 0; i < 50; i++) new File(big, "f" + i + ".txt").createNewFile();
        View decor = openFileDialog();
        until(() -> find(decor, big.getPath()) != null);
        for (int i = 0; i < 10; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView list = decor.findViewById(ui.uicore.R.id.recycleview);
        int homeCount = list.getAdapter().getItemCount();
        View home = find(decor, "");
        find(decor, big.getPath()).performClick();
        Thread.sleep(300); // the folder is listed while its entries wait for the main thread
        home.performClick();
        for (int i = 0; i < 25; i++, Thread.sleep(20)) shadowOf(Looper.getMainLooper()).idle();
        assertEquals(homeCount, list.getAdapter().getItemCount());
    }

    /** A listed file's date reads year, month, day, then the time. */
    @Test
    public void listedFileShowsItsMonth() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "dated.txt");
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(new GregorianCalendar(2024, Calendar.MARCH, 5, 10, 7).getTimeInMillis());
        View decor = openFileDialog();
        until(() -> find(decor, file.getPath()) != null);
        assertEquals("2024,03,05 10:07 AM", ReflectionHelpers.getField(find(decor, file.getPath()).getTag(), "date"));
    }

    /** The gallery block asks for a jpeg/png image; the picked image's uri, routed back as the runtime activity does, is its output. */
    @Test
    public void imagePickedInTheGalleryReachesTheOutput() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppletRuntime runtime = ExampleApplets.runJson("{'modules':[{'UID':1,'name':'Module.File.ImageGallery'},{'UID':90,'name':'Module.Trigger.Starter'}],"
                + "'paths':[[{'cid':1224,'uuid':90,'t':'TRIGGER'},[{'cid':100,'uuid':1,'t':'TRIGGER'}]]]}", activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        ActivityResultRepository.onReceiveResult(started.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("content://media/1", ExampleApplets.output(runtime, 1, 1));
    }
}
