/*
 * Module that hosts another applet's front panel inside an ArcLayout configured from two settings:
 * an ArcType, which supplies a position code and an inside-crop flag, and an arc height in dp.
 * onCreateFrontpanelUI builds a fresh ArcLayout on every call and carries over the first child of
 * the previous one. On Lollipop and later it also gives the parent an outline provider that
 * follows the layout's clip path. A trigger on input 100 makes process read the pins and, when an
 * applet is present and the layout exists, post ShowApplet to swap the content on the UI thread.
 * The nested ArcType also supplies the icon and title for the settings list.
 */
package velvador.modules.ui.layouts;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.annotation.NioPackage;
import com.nio.xcore.annotation.NioTools;
import com.nio.xcore.annotation.SettingValue;
import com.nio.xcore.annotation.Voice;
import com.nio.xcore.annotation.pin.InputPin;
import com.nio.xcore.annotation.pin.InputTrigger;
import com.nio.xcore.annotation.ui.UI_List_Selector;
import com.nio.xcore.annotation.ui.UI_NumberPicker;
import com.nio.xcore.annotation.ui.listener.MegaImageListItem;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.nio.xcore.module.ix.ixLifeCycle;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.module.ix.ixUI;
import com.nio.xcore.tools.ToolsCategory;

import velvador.modules.ui.R;
import velvador.modules.ui.layouts.arclayout.ArcLayout;

@NioPackage(name = "Module.UI.Layout.Arc", date = "2018", version = 1.0f)
@NioTools(Category = ToolsCategory.UI,
        IconResource = "ic_icon_tools_layout_arc",
        ToolsName = "Layouts/Arc layout")
@Voice(Matched = {"Arc layout", "Arc view"})

public class UI_Layout_ArcLayout extends com.nio.xcore.Module implements ixLifeCycle, ixSetting, ixUI {
    static final String TAG_LOG = "UI_Layout_ArcLayout";

    static final String NAME = "Layouts/Arc layout";

    // Must equal the ID of the InputTrigger on trig_in_load_applet, since process compares the
    // incoming trigger UID against it.
    static final int TRIGGER_IN_LOAD_APPLET = 100;

    /*Main*/
    static ModuleModel model = ModuleModel.INDICATOR;
    static final int ICON = R.drawable.ic_icon_tools_layout_arc;

    // Shared by onCreateFrontpanelUI and ShowApplet, so both the arc layout and the applet view
    // fill their parent.
    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    @InputPin(POSITION = Position.LEFT, ID = 1,
            TAG = PortType.APPLET_INSTANCE,
            Label = "Applet", Location = 1, PackingType = PackingType.SINGLE,
            CLASS = AppletInstanceInterface.class)
    public AppletInstanceInterface Input_AppletInstance;
    /*TRIGGER*/
    @InputTrigger(POSITION = Position.LEFT, ID = 100, Label = "TRIGGER_IN", Location = 2)
    char trig_in_load_applet;

    // Brown ARGB color passed to setRingColor in the constructor.
    static final int backgroundColor = 0xFF795548;
    // Defaults to BOTTOM_INSIDE, and onCreateFrontpanelUI falls back to the same value if the
    // field holds null.
    @SettingValue(key = "type")
    @UI_List_Selector(Pos = 0, Title = "Arc type")
    ArcType mDiagonalType = ArcType.BOTTOM_INSIDE;

    // A height in dp, converted with DpToPixel only when onCreateFrontpanelUI builds the layout.
    // onSettingActionConfirm is empty, so a new value shows only after the front panel is rebuilt.
    @SettingValue(key = "arc-height")
    @UI_NumberPicker(Pos = 3, Title = "Arc height (dp)")
    int ARcHeight = 32;
    ArcLayout mArcLayout;

    public UI_Layout_ArcLayout(Context context, ClassItem classItem) {
        super(context, model,classItem);
        setRingColor(backgroundColor);

    }

    @Override
    protected void process(int UID_TRIGGER) {
        onSetProcessInput();
        // Both guards return before the trigger switch, so no trigger does anything while no
        // applet is connected.
        if (Input_AppletInstance == null) return;
        if (!Input_AppletInstance.hasApplet()) return;
        Log.v(TAG_LOG, "UID_TRIGGER_MASTER:" + UID_TRIGGER);
        switch (UID_TRIGGER) {
            case TRIGGER_IN_LOAD_APPLET:
                if (mArcLayout != null) {
                    // If the front panel UI has not been built yet, the trigger is dropped rather
                    // than queued. Otherwise ShowApplet runs later on the UI thread.
                    mArcLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            ShowApplet();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();
    }

    @Override
    public void onPrePlay() {
    }


    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
    }


    @Override
    public void onInitializeSettingUI(View root, LinearLayout v, boolean fulled) {
    }

    @Override
    public void onSettingActionConfirm() {
    }

    @Override
    public void onSettingActionCancel() {

    }


    @Override
    public void onSettingActionHelp() {

    }

    @Override
    public void onCreateFrontpanelUI(ViewGroup viewParent) {
        // Only the first child of the previous layout, normally the applet view added by
        // ShowApplet, carries over to the new layout. It must be detached first, because Android
        // refuses to add a view that still has a parent.
        View child = null;
        if (mArcLayout != null) {
            if (mArcLayout.getChildCount() > 0) {
                child = mArcLayout.getChildAt(0);
                mArcLayout.removeView(child);
            }
        }
        mArcLayout = new ArcLayout(viewParent.getContext());
        // Falls back to the default when the setting holds null, so getPosition below never hits a
        // null.
        if (mDiagonalType == null) mDiagonalType = ArcType.BOTTOM_INSIDE;
        mArcLayout.setPosition(mDiagonalType.getPosition());
        mArcLayout.setCropInside(mDiagonalType.getInsideCrop());
        mArcLayout.setArcHeight(DpToPixel(ARcHeight));
        if (child != null) mArcLayout.addView(child);
        viewParent.addView(mArcLayout, param);
        // ViewOutlineProvider and Outline exist only from API 21, so older devices keep the
        // parent's default outline.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(viewParent);
        }
    }

    private void init_OutlineProvider(View viewGroup) {
        viewGroup.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The provider is set on the parent but reads mArcLayout at call time, so after a
                // rebuild it follows the newest layout. It uses the clip path only when that path
                // is convex, since setConvexPath accepts only convex paths; otherwise it uses the
                // view's drawing rectangle.
                if (mArcLayout != null
                        && mArcLayout.getClipPath() != null
                        && mArcLayout.getClipPath().isConvex()) {
                    try {
                        outline.setConvexPath(mArcLayout.getClipPath());
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                } else {
                    view.getDrawingRect(rect);
                    outline.setRect(rect);
                }
            }
        });
    }

    // Reused by getOutline so that no Rect is allocated on each outline query.
    Rect rect = new Rect();

    // Puts the front panel's view group in the arc layout, in place of any earlier one, to fill
    // it.
    private void ShowApplet() {
        if (Input_AppletInstance == null) return;
        if (mArcLayout == null) return;
        // Loads with the flag false before reading the front panel. If no front panel results,
        // this returns before removeAllViews, so the current content stays.
        Input_AppletInstance.loadFrontPanel(false);
        if (Input_AppletInstance.getFrontPanel() == null) return;
        // Clearing leaves a single child, which is the one child that onCreateFrontpanelUI carries
        // over on rebuild.
        mArcLayout.removeAllViews();
        mArcLayout.addView(Input_AppletInstance.getFrontPanel().getViewGroup(), param);
    }

    /******************************************* ArcType ******/
    public enum ArcType implements MegaImageListItem {

        /**
         * Each constant pairs a position code with a crop flag; going by the constant names, the
         * codes are 0 bottom, 1 top, 2 left and 3 right. Each also supplies the icon and title for
         * the settings list. The SerializedName strings are the names Gson uses for the constant.
         */
        @SerializedName("top-inside")
        TOP_INSIDE(1, true) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_top_inside_24dp;
            }

            @Override
            public String getTitle() {
                return "Top-Inside";
            }
        },
        @SerializedName("bottom-inside")
        BOTTOM_INSIDE(0, true) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_bottom_inside_24dp;
            }

            @Override
            public String getTitle() {
                return "Bottom-Inside";
            }
        },
        @SerializedName("right-inside")
        RIGHT_INSIDE(3, true) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_right_inside_24dp;
            }

            @Override
            public String getTitle() {
                return "Right-Inside";
            }
        },
        @SerializedName("left-inside")
        LEFT_INSIDE(2, true) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_left_inside_24dp;
            }

            @Override
            public String getTitle() {
                return "Left-Inside";
            }
        },
        @SerializedName("top-outside")
        TOP_OUTSIDE(1, false) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_top_outside_24dp;
            }

            @Override
            public String getTitle() {
                return "Top-Outside";
            }
        },
        @SerializedName("bottom-outside")
        BOTTOM_OUTSIDE(0, false) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_bottom_outside_24dp;
            }

            @Override
            public String getTitle() {
                return "Bottom-Outside";
            }
        },
        @SerializedName("right-outside")
        RIGHT_OUTSIDE(3, false) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_right_outside_24dp;
            }

            @Override
            public String getTitle() {
                return "Right-Outside";
            }
        },
        @SerializedName("left-outside")
        LEFT_OUTSIDE(2, false) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_arc_layout_left_outside_24dp;
            }

            @Override
            public String getTitle() {
                return "Left-Outside";
            }
        };

        int position;
        boolean crop;

        ArcType(int position, boolean crop) {
            this.position = position;
            this.crop = crop;
        }

        public int getPosition() {
            return position;
        }

        /**
         * Returns the crop flag, which is true for every *_INSIDE constant and false for every
         * *_OUTSIDE one.
         */
        public boolean getInsideCrop() {
            return crop;
        }
    }

}
