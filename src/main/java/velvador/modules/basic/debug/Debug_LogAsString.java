/*
 * Debug tool module that turns an input of any type into text and writes it to DebugHelper's
 * string log under a user-set tag. process runs the input hook, and then OBJECT_to_STRING picks a
 * format based on the runtime type of the value. It recurses into list elements and map values, so
 * nested collections come out as nested text. The tag setting is persisted and also becomes the
 * module label on creation and on settings confirm.
 */
package velvador.modules.basic.debug;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.nio.xcore.annotation.AutoTriggerOnInputDataChange;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.ide.OnlyInIDE;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.nio.xcore.debug.DebugHelper;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.DataTypes.ErrorPack;

import java.io.UnsupportedEncodingException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import velvador.modules.basic.R;

@Voice(Matched = "log string")
//Set ID for every Module, Important!
@NioPackage(name = "Module.Debug.Log.String",
        version = 1.0f, date = "2018")

@NioTools(ToolsName = "Log String",
        Category = ToolsCategory.Debug,
        IconResource = "ic_short_text_black_24dp")

@OnlyInIDE
@AutoTriggerOnInputDataChange


public class Debug_LogAsString extends com.nio.xcore.Module implements ixSetting {
    /**
     * Given to the base constructor, so every instance is created with the DEBUG model.
     */
    static final ModuleModel model = ModuleModel.DEBUG;
    static final int ICON = R.drawable.ic_short_text_black_24dp;

    //Input
    static final int input1_Object_ID = 1;
    /**
     * Accepts any Object on left pin 1. A null value is allowed and ends up logged as the text
     * "null".
     */
    @InputPin(
            ID = input1_Object_ID,
            POSITION = Position.LEFT,
            Location = 1,
            TAG = PortType.OBJECT,
            CLASS = Object.class,
            PackingType = PackingType.SINGLE,
            Label = "Input")
    Object inputValue;
    /**
     * Persisted under the settings key "tag". It serves as both the log tag and the module label.
     */
    @SettingValue(key = "tag")
    @UI_Mini_TextInput(Title = "Tag", Pos = 1,Hint ="Set tag for log")
    String Tag = "tag";

    public Debug_LogAsString(Context context, ClassItem item) {
        super(context, model, item);
        setRingColor(0xFF8BC34A);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        // Set after super so the label shows the saved Tag, or "tag" by default.
        setLabel(Tag);
    }

    @Override
    protected void process(int queue) {
        // Must run before OBJECT_to_STRING reads inputValue, so the input step comes first.
        onSetProcessInput();
        DebugHelper.LogStringNormal(this, Tag , OBJECT_to_STRING(inputValue));
    }

    /**
     * Branches are tested top to bottom and the first instanceof match wins. A null matches none
     * of them, so it reaches the final branch and gives "null". Types without a branch of their
     * own, such as String or Short, also fall through to String.valueOf, which uses their
     * toString.
     */
    public String OBJECT_to_STRING(Object obj) {
        // Starts empty so the list and map branches can append to it. As a result, an empty list
        // or map yields "".
        String result = "";

        if (obj instanceof Integer) {
            result = String.valueOf((Integer) obj);
        }
        else if (obj instanceof ErrorPack)
        {
            result = ((ErrorPack) obj).toString();
        }
        else if (obj instanceof JsonElement) {
            // toString on a JsonElement gives its JSON text, so an object holding a=1 becomes
            // {"a":1}.
            result = ((JsonElement) obj).toString();
        }
        else if (obj instanceof Float) {
            result = String.valueOf((Float) obj);
        }
        else if (obj instanceof Double) {
            result = String.valueOf((Double) obj);
        }
        else if (obj instanceof Boolean) {
            result = String.valueOf((Boolean) obj);
        }
        else if (obj instanceof Long) {
            result = String.valueOf((Long) obj);
        }else if(obj instanceof char[])
        {
            // Builds the string from the characters themselves rather than from the array's
            // identity text.
            result = String.valueOf((char[]) obj);
        }else if(obj instanceof byte[])
        {
            byte[] b = (byte[]) obj;
            try {
                // Bytes are decoded as UTF-8, and then leading and trailing whitespace is trimmed.
                // For example, the bytes of "hi\n" give "hi".
                result = new String(b, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        else if (obj instanceof ArrayList) {
            // Elements are numbered from 0 and each one is formatted recursively. For example, a
            // list holding "a" and 5 gives "[0]a;\n[1]5;\n".
            ArrayList array = (ArrayList) obj;
            int cnt = 0;
            for (Object o : array) {
                result = result + "[" + cnt + "]"+ OBJECT_to_STRING(o) +";\n";
                cnt++;
            }
        } else if (obj instanceof java.util.Map) {
            // Only the values recurse; keys are joined using their own toString. A map from x to 1
            // gives "{key}:x    {value}:1\n", and the entry order follows the map's iterator.
            java.util.Map map = (java.util.Map) obj;
            Set set = map.entrySet();
            Iterator i = set.iterator();
            while (i.hasNext()) {
                java.util.Map.Entry me = (java.util.Map.Entry) i.next();
                Object k = me.getKey();
                Object v = me.getValue();
                result = result + "{key}:" + k + "    " + "{value}:" + OBJECT_to_STRING(v) + "\n";
            }
        }
        else if (obj instanceof ErrorPack)
        {
            ErrorPack errorPack = (ErrorPack) obj;
            result = "Error:"+errorPack.getError();
            result += " | Code:"+errorPack.getErrorCode();
            result += " | Message:"+errorPack.getErrorMessage();
            result += " | Time:"+new Date(errorPack.getErrorTime());
        }
        else {
            result = String.valueOf(obj);
        }
        return result;
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }

    @Override
    public void onInitializeSettingUI(View LayoutCustom, LinearLayout viewGroup, boolean Setting_or_Input) {

    }

    @Override
    public void onSettingActionConfirm() {
        // Re-syncs the label with a Tag that may have just been edited.
        setLabel(Tag);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }
}
