/*
 * Holds one channel entry; its name is read from the JSON key "name" and listed as a string item.
 */
package velvador.modules.connectivity.pubnub.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class Channel_Item
{
    @SerializedName("name")
    @UI_List_Item(PosItem = 1, TypeItem = UI_List_Item.STRING, Description = "Channel name")
    public String ChannelName = "";

}
