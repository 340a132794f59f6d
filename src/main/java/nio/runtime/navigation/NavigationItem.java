/*
 * Holds one navigation row: a title, a description, an int drawable resource used as the fallback
 * icon, and the applet page.
 */
package nio.runtime.navigation;

import nio.runtime.page.AppletPageRuntime;

public class NavigationItem {

    private int imageUrl;
    private String title;
    private String description;
    private AppletPageRuntime pagenio;

    public String getTitle() {
        return title;
    }
    public int getImageUrl() { return imageUrl; }
    public String getDescription() { return description; }
    public AppletPageRuntime getPagenio() { return pagenio; }

}
