/*
 * Hosts a connected applet's front panel inside a DiagonalLayout whose cut edge is chosen by the
 * type and angle settings. onCreateFrontpanelUI builds a new DiagonalLayout each time it is
 * called. It moves the first child of the previous layout into the new one, then sets direction,
 * position and angle from DiagonalType and Angle. On the load trigger with an applet connected,
 * process posts ShowApplet to the layout's queue, which replaces the layout's content with the
 * applet panel. On Android 5.0 or later the container's outline follows the layout's outline path
 * when that path is convex, and falls back to the drawing rectangle otherwise.
 */
package velvador.modules.ui.layouts;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.google.gson.annotations.SerializedName;
import com.nio.xcore.AppletInstanceInterface;
import com.nio.xcore.Module;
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
import velvador.modules.ui.layouts.diagonallayout.DiagonalLayout;

@NioPackage(version = 1.0f, name = "Module.UI.Layout.Diagonal", date = "2018")
@NioTools(Category = ToolsCategory.UI, ToolsName = UI_Layout_DiagonalLayout.NAME, IconResource = "ic_icon_tools_layout_diagonal")
@Voice(Matched = {"Diagonal layout","Diagonal view"})
public class UI_Layout_DiagonalLayout extends Module
        implements ixLifeCycle, ixSetting, ixUI {
    static final String TAG_LOG = UI_Layout_DiagonalLayout.class.getSimpleName();

    static final String NAME = "Layouts/Diagonal layout";

    static ModuleModel model = ModuleModel.INDICATOR;

    // Must equal the input trigger ID and the case label in process. Other trigger IDs are
    // ignored.
    static final int TRIGGER_IN_LOAD_APPLET = 100;
    static final int backgroundColor = 0xff795548;
    static final int ICON = R.drawable.ic_icon_tools_layout_diagonal;
    //*****************************************************************************//
    //PINS
    @InputPin(
            TAG = PortType.APPLET_INSTANCE,
            PackingType = PackingType.SINGLE,
            Location = 1,
            POSITION = Position.LEFT,
            ID = 1,
            Label = "Applet",
            CLASS = AppletInstanceInterface.class)
    public AppletInstanceInterface Input_AppletInstance;

    //*****************************************************************************//
    //TRIGGER_IN
    @InputTrigger(
            Location = 2,
            POSITION = Position.LEFT,
            ID = TRIGGER_IN_LOAD_APPLET,
            Label = "TRIGGER_IN")
    char trig_in_load_applet;

    //SETTING
    @SettingValue(key = "type")
    @UI_List_Selector(Pos = 0, Title = "Diagonal type")
    DiagonalType mDiagonalType = DiagonalType.BOTTOM_LEFT;
    // The picker caps the value at 90. It is handed to DiagonalLayout.setAngle unchanged.
    @SettingValue(key = "angle")
    @UI_NumberPicker(Pos = 3, Title = "Angle (degree)", MaxValue = 90)
    int Angle = 8;

    //CONSTRUCTOR
    public UI_Layout_DiagonalLayout(Context context, ClassItem classItem) {
        // The ring color is fixed by the constant, independent of the settings.
        super(context, model, classItem);
        setRingColor(backgroundColor);
    }

    //*****************************************************************************//
    //TRIGGER / PUSHED
    @Override
    protected void process(int UID_TRIGGER_MASTER) {
        onSetProcessInput();
        // Without a connected applet that reports hasApplet, the trigger is dropped.
        if (Input_AppletInstance != null && Input_AppletInstance.hasApplet()) {

            Log.v(TAG_LOG, "UID_TRIGGER_MASTER:" + UID_TRIGGER_MASTER);

            switch (UID_TRIGGER_MASTER) {
                case TRIGGER_IN_LOAD_APPLET:
                    // Before onCreateFrontpanelUI has run there is no layout, so the trigger is
                    // lost rather than queued.
                    if (mDiagonalLayout != null) {
                        // View.post runs ShowApplet on the UI thread that owns the layout.
                        mDiagonalLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                ShowApplet();
                            }
                        });
                    }
                    break;


            }
        }
    }

    @Override
    public void onSetProcessInput() {
        super.onSetProcessInput();

    }

    @Override
    protected void onSetProcessOutput() {
        super.onSetProcessOutput();
    }
    //*****************************************************************************//
    //SETTING
    @Override
    public void onInitializeSettingUI(View rootview, LinearLayout internalSettingContainer, boolean initialized) {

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
    //*****************************************************************************//
    //LIFE CYCLE
    @Override
    public void onStop() {

    }

    @Override
    public void onPrePlay() {

    }

    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }
    //*****************************************************************************//
    //GUI

    DiagonalLayout mDiagonalLayout;
    // Shared MATCH_PARENT parameters, used both for the layout in the container and for the applet
    // panel in the layout.
    ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    @Override
    public void onCreateFrontpanelUI(ViewGroup container) {
        View child = null;
        // When the front panel is rebuilt, the previously shown view is carried over. Only child 0
        // is moved, and any other children stay with the discarded layout.
        if (mDiagonalLayout != null && mDiagonalLayout.getChildCount() > 0) {
            child = mDiagonalLayout.getChildAt(0);
            // The child must be detached from the old layout before it can be added to the new
            // one.
            mDiagonalLayout.removeView(child);
        }
        mDiagonalLayout = new DiagonalLayout(container.getContext());
        // A null setting falls back to TOP_RIGHT, which differs from the field's initial
        // BOTTOM_LEFT.
        if (mDiagonalType == null)
            mDiagonalType = DiagonalType.TOP_RIGHT;
        // With BOTTOM_LEFT(4, 1), this calls setDirection(1) and then setPosition(4). The enum
        // constructor takes position first, but the calls here run in the opposite order.
        mDiagonalLayout.setDirection(mDiagonalType.getDirection());
        mDiagonalLayout.setPosition(mDiagonalType.getPosition());

        if (child != null) {
            // Added without a params argument, unlike the applet panel, which ShowApplet adds with
            // MATCH_PARENT.
            mDiagonalLayout.addView(child);
        }

        // The new layout is added before the angle is set, so the angle is applied to a view that
        // is already attached.
        container.addView(mDiagonalLayout, param);
        mDiagonalLayout.setAngle(Angle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            init_OutlineProvider(container);
        }
    }

    Rect rect = new Rect();

    // Installed on the container, so the container's shadow and clipping follow the diagonal shape
    // of the layout inside it.
    private void init_OutlineProvider(View container) {
        container.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // On older Android versions Outline.setConvexPath rejects paths that are not
                // convex, so the path is checked first. A null or concave path falls through to
                // the rectangle.
                if (mDiagonalLayout != null && mDiagonalLayout.getOutlinePath() != null && mDiagonalLayout.getOutlinePath().isConvex()) {
                    outline.setConvexPath(mDiagonalLayout.getOutlinePath());
                } else {
                    // The rect field is reused here, so no allocation happens per call.
                    view.getDrawingRect(rect);
                    outline.setRect(rect);
                }
            }
        });
    }

    private void ShowApplet() {
        if (Input_AppletInstance != null && mDiagonalLayout != null) {
            Input_AppletInstance.loadFrontPanel(false);
            // If no front panel is available, the current content stays in place.
            if (Input_AppletInstance.getFrontPanel() == null) return;

            // Only one applet view is shown; any earlier or carried-over one is removed first.
            mDiagonalLayout.removeAllViews();
            mDiagonalLayout.addView(Input_AppletInstance.getFrontPanel().getViewGroup(), param);
        }
    }

    // Selectable diagonal styles. Each constant pairs a position code and a direction code that
    // onCreateFrontpanelUI passes unchanged to DiagonalLayout. The SerializedName strings are the
    // stored setting values. The drawable and title supply the icon and label for the list
    // selector.
    public enum DiagonalType implements MegaImageListItem {
        @SerializedName("top-right")
        TOP_RIGHT(8, 2) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_top_right_24dp;
            }

            @Override
            public String getTitle() {
                return "Top-Right";
            }
        },
        @SerializedName("left-right")
        LEFT_RIGHT(1, 2) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_left_right_24dp;
            }

            @Override
            public String getTitle() {
                return "Left-Right";
            }
        },
        @SerializedName("top-left")
        TOP_LEFT(8, 1) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_top_left_24dp;
            }

            @Override
            public String getTitle() {
                return "Top-Left";
            }
        },
        @SerializedName("left-left")
        LEFT_LEFT(1, 1) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_left_left_24dp;
            }

            @Override
            public String getTitle() {
                return "Left-Left";
            }
        },
        @SerializedName("bottom-right")
        BOTTOM_RIGHT(4, 2) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_bottom_right_24dp;
            }

            @Override
            public String getTitle() {
                return "Bottom-Right";
            }
        },
        @SerializedName("right-right")
        RIGHT_RIGHT(2, 2) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_right_right_24dp;
            }

            @Override
            public String getTitle() {
                return "Right-Right";
            }
        },
        @SerializedName("bottom-left")
        BOTTOM_LEFT(4, 1) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_bottom_left_24dp;
            }

            @Override
            public String getTitle() {
                return "Bottom-Left";
            }
        },
        @SerializedName("right-left")
        RIGHT_LEFT(2, 1) {
            @Override
            public int getDrawableResource() {
                return R.drawable.ic_tools_diagonal_layout_right_left_24dp;
            }

            @Override
            public String getTitle() {
                return "Right-Left";
            }
        };
        /**
         * Set only by the constructor. Read through getPosition and fed to
         * DiagonalLayout.setPosition.
         */
        int position;
        /**
         * Fed to DiagonalLayout.setDirection through getDirection.
         */
        int direction;

        /**
         * Argument order is position first, then direction. For example, TOP_LEFT(8, 1) stores
         * position 8 and direction 1.
         */
        DiagonalType(int position, int direction) {
            this.position = position;
            this.direction = direction;
        }

        /**
         * Returns the first constructor argument. For BOTTOM_RIGHT this is 4.
         */
        public int getPosition() {
            return position;
        }

        /**
         * Returns the second constructor argument. For BOTTOM_RIGHT this is 2.
         */
        public int getDirection() {
            return direction;
        }
    }
}
