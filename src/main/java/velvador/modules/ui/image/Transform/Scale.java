/*
 * Uniformly resizes a source bitmap by the reciprocal of a number input, keeping its aspect ratio.
 * It is a node with a bitmap and a number input, one bitmap output and a trigger pair. process
 * loads the pins, then subscribes the shared Single, which builds the scaled copy on a new thread
 * and delivers it on the main thread to the observer. The observer stores the bitmap in the output
 * field, pushes outputs and fires the next trigger. A missing or zero scale, or an exception while
 * scaling, sends the source through unchanged.
 */
package velvador.modules.ui.image.Transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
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

@NioPackage(name = "Module.Image.Transform.Scale", version = 1.0f, date = "2018")
@NioTools(Category = ToolsCategory.Image, ToolsName = "auto", IconResource = "icon_tools_image_transform_scale")
@Voice(Matched = {"Bitmap transformation"})
public class Scale extends Module implements ixSetting {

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
    static final int ICON = R.drawable.icon_tools_image_transform_scale;
    static final int NAME = R.string.Tools_Module_Image_Transform_Scale_Name;

    @InputPin(Label = "Source", Location = 1, CLASS = Bitmap.class, TAG = PortType.BITMAP, ID = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    Bitmap Input_Bitmap;
    // Read through floatValue, so fractional values such as 0.5 are kept rather than truncated.
    @InputPin(Label = "Scale", Location = 2, CLASS = Number.class, TAG = PortType.NUMBER, ID = 2, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    Number Input_Scale;
    @OutputPin(Label = "auto", Location = 1, CLASS = Bitmap.class, TAG = PortType.BITMAP, ID = 1, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE)
    Bitmap Output_Bitmap;

    @InputTrigger(Label = "TRIGGER_IN", ID = 100, Location = 3, POSITION = Position.LEFT)
    char trig_in;
    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT, Location = 2, POSITION = Position.RIGHT)
    char trigger_out;

    static final int TRIGGER_OUT = 200;

    // Shared by every process call; onSuccess runs on the main thread because of observeOn.
    SingleObserver<Bitmap> singleObserver = new SingleObserver<Bitmap>() {
        @Override
        public void onSubscribe(Disposable d) {}
        @Override
        public void onSuccess(Bitmap bm) {
            // The output field is set before onSetProcessOutput pushes it, and the next trigger
            // fires last.
            Output_Bitmap = bm;
            onSetProcessOutput();
            triggerNext();
        }
        @Override
        public void onError(Throwable e) {
            // Null results end here, so the node then emits nothing and triggers nothing.
            e.printStackTrace();
        }
    };

    // Built once; each subscription re-executes the callback on a new thread with the current
    // field values.
    Single<Bitmap> single = Single.create(new SingleOnSubscribe<Bitmap>() {
        @Override
        public void subscribe(SingleEmitter<Bitmap> e) throws Exception {
            Bitmap bm;
            // Zero is excluded first because 1/0f would yield Infinity instead of throwing.
            if (Input_Bitmap != null && Input_Scale != null && Input_Scale.floatValue() != 0){
                try {
                    // the input value is used as a divisor of the bitmap size
                    bm = scaleBitmap(Input_Bitmap, (1/Input_Scale.floatValue()));
                }
                catch (Exception e2){
                    // Any Exception from building the scaled bitmap is logged, and the original is
                    // emitted so the chain still continues.
                    e2.printStackTrace();
                    bm = Input_Bitmap;
                }
            }
            else {
                // With no source, bm is null, and RxJava 2 routes onSuccess(null) to onError.
                bm = Input_Bitmap;
            }

            e.onSuccess(bm);
        }
    })
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread());

    public Scale(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    public void process(int TriggerIndex) {
        // TriggerIndex is ignored. Pins are loaded before subscribing, since the background
        // callback reads the fields.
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

    // Multiplies both sides by scale through a Matrix. For example, Scale input 2 gives a factor
    // of 0.5, turning 800x600 into 400x300, while input 0.25 gives a factor of 4 and 3200x2400.
    private Bitmap scaleBitmap(Bitmap bm, float scale) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The whole bitmap is the source region, and filter true smooths the scaled pixels.
        bm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return bm;
    }


}
