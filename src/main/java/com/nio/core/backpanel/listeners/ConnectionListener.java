/*
 * Receives notice when a wire is added and when a pair of connectors is joined or separated.
 */
package com.nio.core.backpanel.listeners;

import com.nio.core.backpanel.routes.Wire;
import com.nio.xcore.module.connector.Connector;

public interface ConnectionListener {

    void onWireAdded(Wire wire);

    void onConnected(Connector connector, Connector connector1);

    void onDisconnected(Connector connector, Connector connector1);

}
