/*
 * Combines a source bitmap with a mask bitmap so the source stays visible only where the mask has
 * opacity. It is a node with two bitmap inputs, one bitmap output and a trigger pair. process
 * loads the input pins, then subscribes the shared Single, which composites on a fresh thread and
 * hands the result to the observer on the main thread. The observer stores it in the output field,
 * pushes outputs and fires the next trigger. When the mask input is missing, the source bitmap
 * passes through untouched.
 */
package velvador.modules.ui.image.Effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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

@NioPackage(name = "Module.Image.Effect.Mask", version = 1.0f, date = "2018")
@NioTools(Category = ToolsCategory.Image, ToolsName = "auto", IconResource = "icon_tools_image_effect_mask")
@Voice(Matched = {"Bitmap transformation"})
public class Mask extends Module implements ixSetting {

    // Passed to the superclass constructor by each instance.
    static final ModuleModel model = ModuleModel.MODULE;
    static final int ICON = R.drawable.icon_tools_image_effect_mask;
    static final int NAME = R.string.Tools_Module_Image_Effect_Mask_Name;

    // Location orders the left-edge ports: source at 1, mask at 2, trigger input at 3.
    @InputPin(Label = "auto", Location = 1, CLASS = Bitmap.class, TAG = PortType.BITMAP, ID = 1, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    Bitmap Input_Bitmap;
    @InputPin(Label = "auto", Location = 2, CLASS = Bitmap.class, TAG = PortType.BITMAP, ID = 2, POSITION = Position.LEFT, PackingType = PackingType.SINGLE)
    Bitmap Input_Mask;
    @OutputPin(Label = "auto", Location = 1, CLASS = Bitmap.class, TAG = PortType.BITMAP, ID = 1, POSITION = Position.RIGHT, PackingType = PackingType.SINGLE)
    Bitmap Output_Bitmap;

    @InputTrigger(Label = "TRIGGER_IN", ID = 100, Location = 3, POSITION = Position.LEFT)
    char trig_in;
    // The ID refers to the TRIGGER_OUT constant declared below, 200.
    @OutputTrigger(Label = "TRIGGER_OUT", ID = TRIGGER_OUT, Location = 2, POSITION = Position.RIGHT)
    char trigger_out;

    static final int TRIGGER_OUT = 200;

    // Shared by every process call; onSubscribe ignores the Disposable, so a running composite is
    // not cancelled from here.
    SingleObserver<Bitmap> singleObserver = new SingleObserver<Bitmap>() {
        @Override
        public void onSubscribe(Disposable d) {}
        @Override
        public void onSuccess(Bitmap bm) {
            // Runs on the main thread because of observeOn. The result is stored before
            // onSetProcessOutput so the output pin sees it, and the downstream trigger fires only
            // after that.
            Output_Bitmap = bm;
            onSetProcessOutput();
            triggerNext();
        }
        @Override
        public void onError(Throwable e) {
            // An exception thrown inside subscribe or a null result ends here: nothing is output
            // and no next trigger fires.
            e.printStackTrace();
        }
    };

    // Cold Single built once with the instance. Each subscribe re-runs the callback below on a new
    // thread, so it reads whatever the input fields hold at that moment.
    Single<Bitmap> single = Single.create(new SingleOnSubscribe<Bitmap>() {
        @Override
        public void subscribe(SingleEmitter<Bitmap> e) throws Exception {
            Bitmap bm;
            // Masking needs both inputs. With no source, bm is null, which RxJava 2 rejects in
            // onSuccess and routes to onError.
            if (Input_Bitmap != null && Input_Mask != null){
                bm = mask(Input_Bitmap, Input_Mask);
            }
            else {
                bm = Input_Bitmap;
            }

            e.onSuccess(bm);
        }
    })
            .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread());

    @Override
    public void onInitializeSettingUI(View v, LinearLayout el, boolean isTablet) {

    }

    public Mask(Context context, ClassItem classItem) {
        super(context, model, classItem);
    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionConfirm() {

    }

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

    public Bitmap mask(Bitmap bitmap1, Bitmap bitmap2) {
        // Output takes the source's size. For example, a 400x300 source with a 200x200 mask gives
        // 400x300, and source pixels outside the mask's area come out transparent because nothing
        // was drawn there before SRC_IN.
        Bitmap bmOverlay = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps the source pixels only where the mask drawn first is opaque
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        p.setDither(true);

        // The mask is drawn first, with no paint, so it becomes the destination that SRC_IN tests
        // against; swapping the two draws would keep the mask's pixels instead.
        canvas.drawBitmap(bitmap2, 0, 0, null);
        // Both bitmaps are anchored at the top-left corner, so the mask is not stretched to fit
        // the source.
        canvas.drawBitmap(bitmap1, 0, 0, p);

        return bmOverlay;
    }

}
