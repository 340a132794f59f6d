/*
 * Provides a finger-drawing canvas with a small toolbar and publishes the drawing as a Bitmap
 * output. The PathDrawnListener reacts to each finished stroke: when enabled by the setting, it
 * requests an asynchronous screenshot of the canvas, stores it in output_Bitmap, pushes it to the
 * output pin and fires the next trigger. process only re-sends the last stored bitmap, which stays
 * null until a screenshot arrives. The canvas and toolbar exist only after onCreateFrontpanelUI,
 * which applies the pen settings and attaches the listener. The lifecycle hooks only log.
 */
package velvador.modules.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.pin.OutputPin;
import com.nio.xcore.annotation.pin.OutputTrigger;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.UI_Switch;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.nio.xcore.ui.DialogHelper;
import com.rm.freedrawview.FreeDrawView;
import com.rm.freedrawview.PathDrawnListener;

import velvador.modules.ui.R;
import velvador.modules.ui.image.view.FillColor;

@NioPackage(name = "Module.UI.View.Paint" ,OldVersionNames = "PaintView" ,version = 1.0f,date = "2017")
@NioTools(Category = ToolsCategory.UI ,IconResource = "ic_tools_ui_paint" , ToolsName = "Tools.Module.UI.View.Paint.Name")
@Voice(Matched = {"paint view","paint"})
public class UI_PaintView extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI{

    /**************************************************************************************************************************************************************************************************************
     * TAGS
     */
    static final int TRIGGER_IN = 100;
    // These values are the IDs of the input and output trigger annotations below.
    static final int TRIGGER_OUT = 200;
    /**************************************************************************************************************************************************************************************************************
     * Module Settings
     */
    static final ModuleModel model = ModuleModel.INDICATOR;
    // Kept alongside the annotations as the tool's icon and name resources.
    static final int ICON = R.drawable.ic_tools_ui_paint;
    static final int NAME = R.string.Tools_Module_UI_View_Paint_Name;

    /**************************************************************************************************************************************************************************************************************
     * setting Values
     */
    @SettingValue(key = "TDC")
    @UI_Switch(Title = "Setting.Module.UI.View.Paint.TaggerOnDrawChange.Title", Pos = 1)
    Boolean TaggerOnDrawChange = true;
    // Applied to the canvas when the front panel is built and again on each settings confirm.
    @SettingValue(key = "DPC")
    @UI_Mini_ColorPicker_Fill(Title = "Setting.Module.UI.View.Paint.PenColor.Title", Pos = 2)
    int PenColor = 0xff000000;
    // Applied only when the front panel is built. Later size changes come from the brush button
    // and are not written back here.
    @SettingValue(key = "pen-size")
    @UI_NumberPicker( Title = "Pen size (px)" , Pos = 3 )
    int PenSize = 10;
    /**************************************************************************************************************************************************************************************************************
     * trigger IN
     */
    @InputTrigger(ID = TRIGGER_IN, Label = "TRIGGER_IN", Location = 1, POSITION = Position.LEFT)
    char trigger_in;
    /**************************************************************************************************************************************************************************************************************
     * trigger OUT
     */
    @OutputTrigger(ID = TRIGGER_OUT, Label = "TRIGGER_OUT", Location = 2, POSITION = Position.RIGHT)
    char trigger_out;
    /**************************************************************************************************************************************************************************************************************
     * output OutputPin
     */
    @OutputPin(ID = 1, TAG = PortType.BITMAP, CLASS = Bitmap.class, POSITION = Position.RIGHT, Label = "auto", Location = 1, PackingType = PackingType.SINGLE)
    Bitmap output_Bitmap;

    /**************************************************************************************************************************************************************************************************************
     * Class Variable
     */
    FreeDrawView freeDrawView;
    // Held in a field and attached to the canvas at the end of onCreateFrontpanelUI.
    PathDrawnListener mPathDrawnListener = new PathDrawnListener() {
        @Override
        public void onNewPathDrawn() {
            // The switch is read on every stroke, so turning it off stops automatic output from
            // the next stroke on. A trigger in still re-sends the last bitmap.
            if( !TaggerOnDrawChange)
                return ;
            Log.v("Paint","onNewPathDrawn");
            // The screenshot is delivered through a callback. output_Bitmap changes only when
            // onDrawCreated runs, and a creation error leaves it unchanged and fires nothing.
            freeDrawView.getDrawScreenshot(new FreeDrawView.DrawCreatorListener() {
                @Override
                public void onDrawCreated(Bitmap draw) {
                // Output is pushed before triggerNext so that the next module reads the new
                // bitmap.
                output_Bitmap = draw;
                onSetProcessOutput();
                triggerNext();
            }

                @Override
                public void onDrawCreationError() {

                }

            });
        }
        @Override
        public void onPathStart() {
        }
    };
    public UI_PaintView(Context context, ClassItem item) {

        super(context, model, item);
    }

    // The module has no input pins, so a trigger simply forwards the current output_Bitmap, which
    // may be null before the first stroke.
    @Override
    protected void process(int triggerID) {
        onSetProcessInput();
        onSetProcessOutput();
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

    @Override
    public void onInitializeSettingUI(View _View, LinearLayout frameLayout, boolean isLive) {

    }

    @Override
    public void onSettingActionConfirm() {

        // Only the colour is re-applied here; the pen size is not.
        freeDrawView.setPaintColor(PenColor);
    }

    @Override
    public void onSettingActionCancel() {

    }

    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup _FrontPanel) {

        // One 48dp square layout with an 8dp start margin is shared by all five toolbar buttons.
        FrameLayout.LayoutParams lpX = new FrameLayout.LayoutParams(DpToPixel(48), DpToPixel(48));
        lpX.setMarginStart(DpToPixel(8));

        FrameLayout frameLayout_Background = new FrameLayout(_FrontPanel.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout _memu = new LinearLayout( getContext() );
        // 4dp padding applied to every button.
        int rn = DpToPixel(4);
        AppCompatImageButton btnUndo = new AppCompatImageButton( getContext() );
        btnUndo.setImageResource(R.drawable.ic_undo_black_24dp);
        _memu.addView(btnUndo,lpX);
        btnUndo.setPadding(rn,rn,rn,rn);

        AppCompatImageButton btnClear = new AppCompatImageButton( getContext() );
        btnClear.setImageResource(R.drawable.ic_redo_black_24dp);
        _memu.addView(btnClear,lpX);
        btnClear.setPadding(rn,rn,rn,rn);

        FillColor btnBrushColor = new FillColor( getContext() );
        _memu.addView(btnBrushColor,lpX);
        btnBrushColor.setPadding(rn,rn,rn,rn);

        AppCompatImageButton btnBrush = new AppCompatImageButton( getContext() );
        btnBrush.setImageResource(R.drawable.ic_brush_black_24dp);
        _memu.addView(btnBrush,lpX);
        btnBrush.setPadding(rn,rn,rn,rn);

        AppCompatImageButton btnEraser = new AppCompatImageButton( getContext() );
        btnEraser.setImageResource(R.drawable.ic_clear_black_24dp);
        _memu.addView(btnEraser,lpX);
        btnEraser.setPadding(rn,rn,rn,rn);

        // Children stack in the order they are added: canvas at the bottom, the empty background
        // frame above it, and the toolbar on top.
        freeDrawView = new FreeDrawView(_FrontPanel.getContext() );
        _FrontPanel.addView(freeDrawView,layoutParams);
        _FrontPanel.addView(frameLayout_Background,layoutParams);
        _FrontPanel.addView(_memu);

        freeDrawView.setPaintColor(PenColor);
        freeDrawView.setPaintWidthPx(PenSize);
        // Read back from the canvas so that the swatch matches the colour the canvas actually
        // uses.
        btnBrushColor.setColor(freeDrawView.getPaintColor());

        btnUndo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the most recent stroke.
                freeDrawView.undoLast();
            }
        });
        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes all strokes and the undo history.
                freeDrawView.clearDrawAndHistory();
            }
        });
        btnBrushColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.ShowSelectColor(UI_PaintView.this ,"Brush Color" ,freeDrawView.getPaintColor(), new ResponseCallback<Integer>() {
                    @Override
                    public void NewValue(Integer values) {
                        // The colour, swatch and alpha are all set from the picked value. For
                        // example, 0x80FF0000 sets alpha to 128.
                        freeDrawView.setPaintColor(values );
                        btnBrushColor.setColor(values);
                        freeDrawView.setPaintAlpha( Color.alpha(values) );
                    }
                });
            }
        });
        btnBrush.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is pre-filled with the current width truncated to an int, for example
                // 10.6 becomes "10". The field accepts numbers only.
                DialogHelper.ShowTextInputDialog(UI_PaintView.this,"Brush Size" , String.valueOf((int)freeDrawView.getPaintWidth()) , false, false, false, false, InputType.TYPE_CLASS_NUMBER, new ResponseCallback<String>() {
                    @Override
                    public void NewValue(String values) {
                        // The value is applied as a pixel width, the same unit as pen-size, but
                        // the PenSize setting itself is not updated. Text that is no number (left
                        // empty) keeps the width.
                        try {
                            freeDrawView.setPaintWidthPx(Integer.parseInt(values) );
                        }catch (NumberFormatException w){w.printStackTrace();}
                    }
                }, null);
            }
        });
        btnEraser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes every stroke.
                freeDrawView.undoAll();
            }
        });
        // Attached last, after the colour and width are set.
        freeDrawView.setOnPathDrawnListener( mPathDrawnListener );
    }

    /**************************************************************************************************************************************************************************************************************
     * ixLifeCycle
     */

    @Override
    public void onPrePlay() {
        // Lifecycle hooks only write a log line; drawing and output are not affected by play
        // state.
        Log.v("Paint","---------onPrePlay---------");
    }
    @Override
    public void onPlay() {
        Log.v("Paint","---------onPlay---------");
    }
    @Override
    public void onPause() {
        Log.v("Paint","---------onPause---------");
    }
    @Override
    public void onStop() {
        Log.v("Paint","---------onStop---------");
    }
}
