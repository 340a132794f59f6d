/*
 * Lets a fragment's lifecycle drive a single AppletViewRuntime. createWithFile stores the file
 * record in the arguments, onCreate builds the runtime from it, onCreateView has the runtime
 * inflate its layout, onActivityCreated starts the load, and onDestroy releases the applet. Only
 * the file path and name go into a Parcel. The path and name accessors use the runtime once it
 * exists and the pending fields before that.
 */
package nio.runtime.page;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DORRARO.runtime.DBRuntimeFile;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.applet.format.AppletFormat;

/**
 * Fragment hosting one applet page. All work goes to the AppletViewRuntime built in onCreate; a
 * file path or name set before then is held until onCreate.
 */
public class AppletPageRuntime extends Fragment implements Parcelable {
    private static final String TAG_LOG = "AppletPageRuntime";
    private AppletViewRuntime mAppletViewRuntime;
    private AppletViewRuntimeListener appletViewRuntimeInterface;
    // Held until onCreate builds the view runtime.
    private String mPendingFilePath;
    private String mPendingFileName;

    /**
     * The "DBRuntimeFile" key must match the one onCreate reads, or onCreate passes a null record
     * to the runtime constructor.
     */
    public static AppletPageRuntime createWithFile(DBRuntimeFile DBRuntimeFile) {
        AppletPageRuntime appletPageRuntime = new AppletPageRuntime();
        Bundle bundle = new Bundle();
        bundle.putParcelable("DBRuntimeFile", DBRuntimeFile);
        appletPageRuntime.setArguments(bundle);
        return appletPageRuntime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DBRuntimeFile DBRuntimeFile = null;
        if (getArguments() != null && getArguments().containsKey("DBRuntimeFile")) {
            DBRuntimeFile = getArguments().getParcelable("DBRuntimeFile");
        }
        mAppletViewRuntime = new AppletViewRuntime(getContext(), DBRuntimeFile);
        mAppletViewRuntime.setParentFragment(this);
        mAppletViewRuntime.setViewRuntimeListener(appletViewRuntimeInterface);
        // Pending values are copied only here, after construction, so a path or name set before
        // onCreate replaces what the runtime constructor took from the file record.
        if (mPendingFilePath != null)
            mAppletViewRuntime.File_Path = mPendingFilePath;
        if (mPendingFileName != null)
            mAppletViewRuntime.setFileName(mPendingFileName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The runtime keeps the inflated root and the views bound from it, and loadApplet uses
        // those views, so this has to run before onActivityCreated.
        return mAppletViewRuntime.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.v(TAG_LOG, "onActivityCreated");
        // The fragment lifecycle calls this after onCreateView, so the flipper, progress bar and
        // loading frame that loadApplet touches already exist.
        mAppletViewRuntime.loadApplet();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG_LOG, "onResume");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG_LOG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the loaded applet. If no applet has been delivered by the
        // asynchronous load yet, this does nothing.
        mAppletViewRuntime.releaseApplet();
    }

    /**
     * Reads in the order writeToParcel writes, path then name. No runtime exists yet, so the
     * setters put both values into the pending fields until onCreate.
     */
    static AppletPageRuntime fromParcel(Parcel source) {
        AppletPageRuntime appletPageRuntime = new AppletPageRuntime();
        appletPageRuntime.setFilePath(source.readString());
        appletPageRuntime.setFileName(source.readString());
        return appletPageRuntime;
    }

    public static final Creator<AppletPageRuntime> CREATOR = new Creator<AppletPageRuntime>() {
        @Override
        public AppletPageRuntime createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public AppletPageRuntime[] newArray(int size) {
            return new AppletPageRuntime[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must stay path then name to match fromParcel.
        dest.writeString(getFilePath());
        dest.writeString(getFileName());
    }

    public AppletFormat getAppletFormat() {
        if (mAppletViewRuntime == null)
            return null;
        return mAppletViewRuntime.getAppletFormat();
    }

    /**
     * Returns null before onCreate, and also until the asynchronous load has delivered an applet.
     */
    public AppletRuntime getApplet() {
        if (mAppletViewRuntime == null)
            return null;
        return mAppletViewRuntime.mApplet;
    }

    public String getFilePath() {
        if (mAppletViewRuntime == null)
            return mPendingFilePath;
        return mAppletViewRuntime.File_Path;
    }

    /**
     * Before onCreate the value waits in mPendingFilePath. Afterwards it goes straight into the
     * path field that loadApplet reads.
     */
    public void setFilePath(String File_Path) {
        if (mAppletViewRuntime == null) {
            mPendingFilePath = File_Path;
            return;
        }
        mAppletViewRuntime.File_Path = File_Path;
    }

    public String getFileName() {
        if (mAppletViewRuntime == null)
            return mPendingFileName;
        return mAppletViewRuntime.getFileName();
    }

    public void setFileName(String file_name) {
        if (mAppletViewRuntime == null) {
            mPendingFileName = file_name;
            return;
        }
        mAppletViewRuntime.setFileName(file_name);
    }

    /**
     * The listener is static in AppletViewRuntime, so one listener serves every page, and each
     * call replaces the one set before.
     */
    public static void setPageListener(PageListener pageInterface) {
        AppletViewRuntime.setPageListener(pageInterface);
    }

}
