/*
 * Static front for a top bar: show and hide forward to the TopBarInterface held in
 * mSDKTopBarInterface and do nothing while it is null.
 */
package com.nio.core.topbar;

public class TopBarHelper
{
    static TopBarInterface mSDKTopBarInterface;


    public static void show(int icon, String message, String backColorHex)
    {
        if(mSDKTopBarInterface == null)
            return;

        mSDKTopBarInterface.show(icon, message, backColorHex);
    }

    public static void hide()
    {
        if(mSDKTopBarInterface == null)
            return;

        mSDKTopBarInterface.hide();
    }
}
