package velvador.modules.ui.notification.helper;

import com.google.gson.annotations.SerializedName;

/**
 * Levels run from -2 to 2 in declaration order, with DEFAULT at 0.
 */
public enum  NotificationPriority {

    @SerializedName("MIN")
    MIN(-2),
    @SerializedName("LOW")
    LOW(-1),
    @SerializedName("DEFAULT")
    DEFAULT(0),
    @SerializedName("HIGH")
    HIGH(1),
    @SerializedName("MAX")
    MAX(2);


    public int priority;
    private NotificationPriority(int priority)
    {
        this.priority = priority;
    }

}
