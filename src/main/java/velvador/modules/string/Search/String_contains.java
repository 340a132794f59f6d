/*
 * Reports on a boolean output pin whether the second text input occurs anywhere inside the first,
 * then fires the output trigger. Every call to process loads the input fields, computes the
 * result, publishes it and triggers the next module, in that order. State is limited to the two
 * input fields and the output field that these steps share. The search is exact and
 * case-sensitive, so "Search" is found in "Searching" but "search" is not.
 */
package velvador.modules.string.Search;

import android.content.Context;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.string.R;

/**
 * The annotations place the class among the String tools and give the voice phrases that select
 * it.
 */
@NioPackage(name = "Module.String.Contain", date = "2017", version = 1.0f)
@NioTools(
		IconResource = "tools_icon_string_search_containe_64",
		ToolsName = "Tools.Module.String.Contain.Name",
		Category = ToolsCategory.String)
@Voice(
		Matched = {
				"string contain",
				"search string",
				"search in string"
		}
)
public class String_contains extends com.nio.xcore.Module {

	//STATIC CONST
	final static int TRIGGER_OUT = 200;
	final static ModuleModel model = ModuleModel.MODULE;
	final static int ICON = R.drawable.tools_icon_string_search_containe_64;
	final static int NAME = R.string.Tools_Module_String_Contain_Name;
	// + ------------------------------------------ @InputTrigger ------------------------------------------------------
	@InputTrigger(ID = 100, Label = "TRIGGER_IN", Location = 2, POSITION = Position.LEFT)
	char trig_in;
	//+ ---------------------------------------- @OutputTrigger -------------------------------------------------------
	@OutputTrigger(ID = 200, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
	char trig_out;
	// + ----------------------------------------- @InputPin ------------------------------------------------------
	@InputPin(CLASS = String.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.LEFT, TAG = PortType.STRING, PackingType = PackingType.SINGLE)
	String input_string = "";
	// Substring to search for; it defaults to "", and since the empty string is contained in every
	// string, an unset target yields true.
	@InputPin(CLASS = String.class, ID = 2, Label = "auto", Location = 2, POSITION = Position.LEFT, TAG = PortType.STRING, PackingType = PackingType.SINGLE)
	String input_target = "";
	//+ ------------------------------------------ @OutputPin -------------------------------------------------------
	@OutputPin(CLASS = Boolean.class, ID = 1, Label = "auto", Location = 1, POSITION = Position.RIGHT, TAG = PortType.BOOLEAN, PackingType = PackingType.SINGLE)
	Boolean output = false;

	//CONSTRUCTOR
	public String_contains(Context context, ClassItem classItem) {
		super(context, model, classItem);
	}

	// +------------------------------------------ PROCESS -----------------------------------------------------------
	@Override
	protected void process(int parentModuleId) {
		// Comes before the search so that it runs on the values the base class's annotation-driven
		// input step sets for this run.
		onSetProcessInput();
		// Example: "abcdef" contains "cde", so true; "ace" is not contiguous, so false. A null
		// target would make this call throw NullPointerException.
		output = input_string.contains(input_target);
		onSetProcessOutput();
		// Runs after the output step so the result is already set when control passes on.
		triggerNext();
	}

	@Override
	public void onSetProcessInput() {
		AUTO_INPUT_FROM_ANNOTATION();
	}

	@Override
	protected void onSetProcessOutput() {
		AUTO_OUTPUT_FROM_ANNOTATION();
	}
}
