/*
 * Contract each port-type enum implements: color, paint, constant name, value class and title.
 */
package com.nio.xcore.module.connector.tags;

import android.graphics.Paint;

public interface PortTypeInterface {
    String PORT_TYPE_PREFIXE = "PortType";

    int getColor();

    Paint getPaint();

    String getName();

    Class getClazz();

    String getTitle();

}
