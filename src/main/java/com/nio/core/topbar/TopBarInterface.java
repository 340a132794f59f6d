/*
 * Contract for a top bar that shows an icon, a message and a hex background color, with drawable
 * ids to pass as the icon.
 */
package com.nio.core.topbar;

import nio.core_nio.R;

public interface TopBarInterface
{
    int ICON_ERROR = R.drawable.ic_error_outline_red_24dp;
    int ICON_CATION = R.drawable.ic_warning_yellow_24dp;
    int ICON_SUCCESS = R.drawable.ic_done_green_24dp;
    int ICON_INFORMATION = R.drawable.ic_info_outline_blue_24dp;
    void show(int icon, String message, String backColorHex);
    void hide();
}
