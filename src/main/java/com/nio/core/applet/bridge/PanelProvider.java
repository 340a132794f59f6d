/*
 * Contract supplying the schematic and front panel, and attaching a source under a command type.
 */
package com.nio.core.applet.bridge;

import com.nio.core.backpanel.Schematic;
import com.nio.core.voice.command.CommandType;
import com.nio.xcore.frontpanel.FrontPanel;

public interface PanelProvider {
    Schematic getSchematic();

    FrontPanel getFrontPanel();

    void attachSource(CommandType commandType, String source);
}
