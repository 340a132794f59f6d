/*
 * Resizes a source bitmap to an exact width and height taken from two number inputs, without
 * keeping its aspect ratio. It is a node with three inputs, one bitmap output and a trigger pair.
 * process loads the input pins and subscribes the shared Single, whose callback resizes on a new
 * thread. The observer receives the result on the main thread, stores it in the output field,
 * pushes outputs and fires the next trigger. Missing or zero sizes, or a resize that throws, fall
 * back to passing the source through.
 */
package velvador.modules.ui.image.Transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import com.nio.xcore.Module;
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
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;

@NioPackage(name = "Module.Image.Transform.Resize", version = 1.0f, date = "2018")
@NioTools(Category = ToolsCategory.Image, ToolsName = "auto", IconResource = "icon_tools_image_transform_resize")
@Voice(Matched = {"Bitmap transformation"})
public class Resize extends Module implements ixSetting {

    // The settings callbacks here do nothing, so the size comes only from the Width and Height
    // pins.
    @Override
    public void onInitializeSettingUI(View view, LinearLayout linearLayout, boolean b) {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.icon_tools_image_transform_resize;
    static final int NAME = R.string.Tools_Module_Image_Transform_Resize_Name;

    @InputPin(Label = "Source", Location = 1, CLASS = Bitmap.class, TAG = PortType.BITMAP, ID = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    Bitmap Input_Bitmap;
    // Any Number subclass is accepted, but only its intValue is used, so 120.7 becomes 120 and 0.9
    // counts as zero.
    @InputPin(Label = "Width", Location = 2, CLASS = Number.class, TAG = PortType.NUMBER, ID = 2, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    Number Input_Width;
    @InputPin(Label = "Height", Location = 3, CLASS = Number.class, TAG = PortType.NUMBER, ID = 3, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    Number Input_Height;
    @OutputPin(Label = "auto", Location = 1, CLASS = Bitmap.class, TAG = PortType.BITMAP, ID = 1, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE)
    Bitmap Output_Bitmap;

    // The trigger input sits at Location 4, after the three data pins.
    @InputTrigger(Label = "TRIGGER_IN", ID = 100, Location = 4, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT, Location = 2, POSITION = Position.RIGHT)
    char trigger_out;

    static final int TRIGGER_OUT = 200;

    // Shared by every process call; results arrive here on the main thread.
    SingleObserver<Bitmap> singleObserver = new SingleObserver<Bitmap>() {
        @Override
        public void onSubscribe(Disposable d) {}
        @Override
        public void onSuccess(Bitmap bm) {
            // Stored before onSetProcessOutput so the output pin carries the new bitmap when the
            // next trigger fires.
            Output_Bitmap = bm;
            onSetProcessOutput();
            triggerNext();
        }
        @Override
        public void onError(Throwable e) {
            // Reached when the emitted value is null; nothing is output and no trigger follows.
            e.printStackTrace();
        }
    };

    // Cold Single created once. Each subscribe re-runs this callback on a new thread, reading the
    // input fields as they stand at that moment.
    Single<Bitmap> single = Single.create(new SingleOnSubscribe<Bitmap>() {
        @Override
        public void subscribe(SingleEmitter<Bitmap> e) throws Exception {
            // Logs the three inputs on each run, before the checks, so missing values print as
            // null.
            Log.v("subscribe", "Input_Bitmap= " + Input_Bitmap + "          Input_Width= " + Input_Width + "           Input_Height= " + Input_Height);
                Bitmap bm;
            // Sizes are compared after truncation to int, so Width 0.5 becomes 0 and takes the
            // pass-through branch. Negative sizes pass this check.
            if (Input_Bitmap != null && Input_Width != null && Input_Width.intValue()!= 0 && Input_Height != null && Input_Height.intValue()!= 0){
                try {
                    bm = resizeBitmap(Input_Bitmap, Input_Width, Input_Height);
                }
                catch (Exception e2){
                    e2.printStackTrace();
                    bm = Input_Bitmap;
                }

            }
            else {
                // With no source, bm is null. RxJava 2 turns onSuccess(null) into an onError call,
                // so no output or trigger follows.
                bm = Input_Bitmap;
            }

            e.onSuccess(bm);
        }
    })
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread());

    public Resize(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    // TriggerIndex is not read, so any trigger runs the same resize. Inputs are loaded before
    // subscribing because the background callback reads the fields.
    @Override
    public void process(int TriggerIndex) {
        onSetProcessInput();
        single.subscribe(singleObserver);
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    public void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    private Bitmap resizeBitmap(Bitmap bitmap, Number width, Number height) {
        // filter true applies bilinear smoothing. For example, 800x600 with Width 400 and Height
        // 400 yields 400x400, halving the width and scaling the height by two thirds.
        return Bitmap.createScaledBitmap(bitmap, width.intValue(), height.intValue(), true);
    }

}
