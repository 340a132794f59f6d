/*
 * Maps a permission access category, and for two categories an application protocol string, to a
 * channel icon drawable id, with an error icon when nothing matches.
 */
package com.ui.channel;

import com.nio.xcore.permissions.AccessCategory;

import ui.uicore.R;

public class ChannelIcons {
    /**
     * appProtocol is read only for Ethernet and localhost, where a null value throws; matching is
     * exact and case-sensitive, so "TCP" gets the error icon.
     */
    public static int getChannelIcon(AccessCategory category, String appProtocol){
        if(category == AccessCategory.ETHERNET_HANDLER) {
            if (appProtocol.contentEquals("tcp")) {
                return R.drawable.icon_channel_ethernet_tcp_128;
            } else if (appProtocol.contentEquals("udp")) {
                return R.drawable.icon_channel_ethernet_udp_128;
            }
        }else if(category == AccessCategory.BLUETOOTH_HANDLER){
            return R.drawable.icon_channel_bluetooth_128;
        }else if(category == AccessCategory.CELLULAR_HANDLER) {
            return R.drawable.icon_channel_sms_128;
        }else if(category == AccessCategory.LOCALHOST_HANDLER) {
            if (appProtocol.contentEquals("http")) {
                return R.drawable.icon_channel_localhost_http_128;
            } else if (appProtocol.contentEquals("ws")) {
                    return R.drawable.icon_channel_localhost_ws_128;
            }
        }else if(category == AccessCategory.HARDWARE_HANDLER){
            return R.drawable.icon_channel_hardware_usb_128;
        }else if(category == AccessCategory.INTERNET_HANDLER){
            return R.drawable.icon_channel_cloud_128;
        }
        // Reached for a null or unlisted category, or for an unmatched Ethernet or localhost
        // protocol.
        return R.drawable.error_icon_48;
    }
}
