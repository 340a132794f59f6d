/*
 * Holds one vertical-stepper step: a caption edited through a list-item UI annotation, plus a
 * runtime pin id and an applet instance. Only Name is written to a Parcel, so an unparceled copy
 * comes back with pinID at -1 and Value null.
 */
package velvador.modules.ui.stepper.classes;

import android.os.Parcel;
import android.os.Parcelable;

import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.annotation.ui.list.UI_List_Item;

public class StepperVerticalItem implements Parcelable {
    @UI_List_Item(PosItem = 0, TypeItem = UI_List_Item.STRING, Description = "Step caption")
    public String Name = "Step";
    /**
     * Transient, so it is skipped by the Parcel write and starts again at -1 in every new
     * instance.
     */
    public transient int pinID=-1;
    public transient AppletInstanceInterface Value;

    public StepperVerticalItem() {
    }

    protected StepperVerticalItem(Parcel in) {
        Name = in.readString();
    }

    public int getPinID() {
        return pinID;
    }

    public void setPinID(int pinID) {
        this.pinID = pinID;
    }

    public AppletInstanceInterface getValue() {
        return Value;
    }

    public void setValue(AppletInstanceInterface value) {
        Value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, which the Parcel constructor reads back in the same order;
        // anything else added here must also be read there in the same sequence.
        dest.writeString(Name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StepperVerticalItem> CREATOR = new Creator<StepperVerticalItem>() {
        @Override
        public StepperVerticalItem createFromParcel(Parcel in) {
            return new StepperVerticalItem(in);
        }

        @Override
        public StepperVerticalItem[] newArray(int size) {
            return new StepperVerticalItem[size];
        }
    };
}
