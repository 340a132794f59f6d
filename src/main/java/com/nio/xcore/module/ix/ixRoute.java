/*
 * Declares three backpanel hooks. The first receives the queue of next connectors before the GUI
 * is built. The other two receive a connector and its previous or next connector when a path is
 * joined to an input or an output pin.
 */
package com.nio.xcore.module.ix;

import com.nio.xcore.module.connector.Connector;

import java.util.concurrent.LinkedBlockingQueue;

public interface ixRoute {
	void onBackpanelActionBeforeBuildGUI(final LinkedBlockingQueue<Connector> nextConnectorList);
	void onBackpanelActionConnectPathToInputPin(Connector mConnector, Connector PrevConnector);
	void onBackpanelActionConnectPathToOutputPin(Connector mConnector, Connector NextConnector);
}
