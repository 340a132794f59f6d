/*
 * Lists the runtime states, each carrying a string resource id for its title, an icon name and a
 * Bootstrap brand for display.
 */
package com.nio.core.applet.status;

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;

import nio.core_nio.R;

public enum AppletStatus {

    PLAY(R.string.AppletStatus_PLAY, "fa_play", DefaultBootstrapBrand.SUCCESS),
    PAUSE(R.string.AppletStatus_PAUSE, "fa_pause", DefaultBootstrapBrand.PRIMARY),
    STOP(R.string.AppletStatus_STOP, "fa_stop", DefaultBootstrapBrand.DANGER),
    DESTROY(R.string.AppletStatus_DESTROY, "fa_warning", DefaultBootstrapBrand.WARNING),
    ERROR(R.string.AppletStatus_ERROR, "fa_exclamation_circle", DefaultBootstrapBrand.DANGER);

    /**
     * These fields are public and not final, so any code can change a constant's display values
     * for the whole process.
     */
    public int title;
    public String icon;
    public BootstrapBrand bootstrapBrand;

    AppletStatus(int title, String icon, BootstrapBrand brand) {
        this.title = title;
        this.icon = icon;
        this.bootstrapBrand = brand;
    }

}
