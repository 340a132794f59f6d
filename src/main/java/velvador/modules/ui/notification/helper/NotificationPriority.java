package velvador.modules.ui.notification.helper;

import com.google.b.a.c_2;

/**
 * Levels run from -2 to 2 in declaration order, with DEFAULT at 0.
 */
public enum  NotificationPriority {

    @c_2(a = "MIN")
    MIN(-2),
    @c_2(a = "LOW")
    LOW(-1),
    @c_2(a = "DEFAULT")
    DEFAULT(0),
    @c_2(a = "HIGH")
    HIGH(1),
    @c_2(a = "MAX")
    MAX(2);


    public int priority;
    private NotificationPriority(int priority)
    {
        this.priority = priority;
    }

}
