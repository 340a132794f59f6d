/*
 * Pairs a stored runtime file record with its live applet view, exposing the record's Expand flag
 * as the item's expanded state.
 */
package nio.runtime.home.LiveTime.adabter;

import com.DORRARO.RuntimeFileRepo;
import com.DORRARO.runtime.DBRuntimeFile;

import nio.runtime.page.AppletViewRuntime;

public class LiveItem {
    AppletViewRuntime viewRunTime;
    DBRuntimeFile dbRuntimeFile;

    public LiveItem(DBRuntimeFile _dbRuntimeFile, AppletViewRuntime _runTime) {
        dbRuntimeFile = _dbRuntimeFile;
        viewRunTime = _runTime;
    }

    public AppletViewRuntime getViewRuntime() {
        return viewRunTime;
    }

    public boolean isExpanded() {
        return dbRuntimeFile.Expand;
    }

    public void setExpanded(boolean isExpanded) {
        dbRuntimeFile.Expand = isExpanded;
        // Each toggle writes the record back asynchronously, and no result or error handler is
        // attached to the subscription.
        RuntimeFileRepo.updateFileAsync(dbRuntimeFile).subscribe();
    }
}
