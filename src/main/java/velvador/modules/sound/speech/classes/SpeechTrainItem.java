/*
 * Holds one trained phrase set, a display name plus the speech strings to match, which Gson stores
 * under the keys "name" and "val" and which the settings list edits.
 */
package velvador.modules.sound.speech.classes;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

import java.util.ArrayList;

public class SpeechTrainItem {
    @SerializedName("name")
    @UI_List_Item(Description = "Name of data set", TypeItem = UI_List_Item.STRING, PosItem = 0)
    public String Name = "name";

    @SerializedName("val")
    @UI_List_Item(Description = "Speech input", TypeItem = UI_List_Item.SPEECH_INPUT_LIST, PosItem = 1)
    public ArrayList<String> value = new ArrayList<>();

    public SpeechTrainItem() {
    }

    public SpeechTrainItem(String name, String value, int pinID) {
        this.Name = name;
        this.value.add(value);
        this.pinID = pinID;
    }

    /**
     * Being transient, Gson skips it, so it is reassigned whenever pins are rebuilt.
     */
    transient int pinID;

    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }
}
