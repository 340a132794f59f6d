package nio.runtime.page;

/**
 * Notified once per successful load, before the loaded panel is added to the view.
 */
public interface AppletViewRuntimeListener {

    /**
     * An applet view runtime is ready to use.
     *
     * @param page the entity that emits the event
     */
    void onViewRuntimeReady(AppletViewRuntime page);
}
