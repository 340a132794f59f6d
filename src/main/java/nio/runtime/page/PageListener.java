package nio.runtime.page;

import com.nio.core.applet.AppletRuntime;

/**
 * Registered statically on AppletViewRuntime, so one implementation receives events from all
 * pages. Page status events are delivered on the main thread.
 */
public interface PageListener {

    /**
     * An applet is created.
     *
     * @param applet  the applet that emits the event
     */
    void onAppletLoaded(AppletRuntime applet);

    /**
     * A page is opened.
     *
     * @param page the page that emits the event
     */
    void onPageOpened(AppletViewRuntime page);

    /**
     * @param page the page that emits the event
     */
    void onPageShown(AppletViewRuntime page);

    /**
     * @param page the page that emits the event
     */
    void onPageUpdated(AppletViewRuntime page);

    /**
     * A page has error happened.
     *
     * @param page the page that emits the event
     */
    void onPageError(AppletViewRuntime page);
}
