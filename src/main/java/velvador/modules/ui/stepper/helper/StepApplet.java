/*
 * Shows an applet instance's front panel as the body of a vertical stepper step. setupViews asks
 * the applet to load its panel, detaches the panel's view group from any earlier parent, and adds
 * it to the step's container at full width and wrapped height. Nothing is added when there is no
 * applet or the applet yields no panel. The title is built from the inherited step number, and the
 * cancel and success hooks do no work of their own.
 */
package velvador.modules.ui.stepper.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nio.xcore.AppletInstanceInterface;

import velvador.modules.ui.R;
import velvador.modules.ui.stepper.vertical_stepper.StepView;

public class StepApplet extends StepView {
    static final String TAG_LOG="StepApplet";
    AppletInstanceInterface appletInstance;
    /**
     * A blank view appended to the panel's view group; because it stays attached to that group,
     * the parent check prevents a second add when setupViews runs again.
     */
    View BuggyAndroidViewHelper=new View(getContext());
    public StepApplet(Context context, AppletInstanceInterface appletInstance) {
        super(context);
        this.appletInstance=appletInstance;
    }

    @Override
    public int customStepResource() {
        return R.layout.step_applet_empty;
    }


    @Override
    public void setupViews() {
        FrameLayout container = findViewById(R.id.container);
        Log.v(TAG_LOG,"appletInstance: "+appletInstance);
        if (appletInstance != null) {
            appletInstance.loadFrontPanel(true);
            Log.v(TAG_LOG,"appletInstance.mFrontPanel: "+appletInstance.getFrontPanel());
            if(appletInstance.getFrontPanel()==null) return;

            ViewGroup.LayoutParams Params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            ViewGroup View=appletInstance.getFrontPanel().getViewGroup();
            // A view may have only one parent, so the panel is removed from its earlier container
            // before the addView call below.
            if(View.getParent()!=null){
                ((ViewGroup)View.getParent()).removeView(View);
            }
            Log.v(TAG_LOG, "view: " + View);
            container.addView(View, Params);
            if(BuggyAndroidViewHelper.getParent()==null){
                View.addView(BuggyAndroidViewHelper);
            }
        }
    }

    @Override
    public String showTitle() {
        // Uses the step number from StepView, so for example step 2 is titled "Step: 2".
        return "Step: "+stepNumber;
    }

    @Override
    public void onStepCancel() {

    }

    @Override
    public boolean onStepSuccess() {
        return true;
    }

    @Override
    public String showSelection() {
        return "selected item 1";
    }
}
