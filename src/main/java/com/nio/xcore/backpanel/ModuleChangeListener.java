/*
 * Callbacks for changes on the front and back panels: child moves, front-panel layout-param
 * changes, route additions and removals, and a request to save a temporary copy. Moves and param
 * changes arrive as small holder objects that carry the affected UID.
 */
package com.nio.xcore.backpanel;

import com.nio.xcore.frontpanel.params.UILayoutParams;
import com.nio.xcore.module.connector.Connector;

public interface ModuleChangeListener
{
    void onFrontpanelChildMove(MoveInfo moveInfo);
    void onBackpanelChildMove(MoveInfo moveInfo);
    void onFrontpanelLayoutParamChange(ParamInfo paramInfo);

    void onBackpanelAddRoute(Connector from, Connector to);
    void onBackpanelRemoveRoute(Connector from, Connector to);

    void callSaveTemp();

    /**
     * Holder for a move, with public start and end coordinates and a UID; here the UID is a long,
     * while ParamInfo stores it as an int.
     */
    class MoveInfo
    {
        public float xStart;
        public float yStart;
        public float xEnd;
        public float yEnd;
        public long UID;

        /**
         * The coordinates come first and the UID last, the reverse of ParamInfo's constructor.
         */
        public MoveInfo(float xStart, float yStart, float xEnd, float yEnd,long UID)
        {
            this.xStart = xStart;
            this.yStart = yStart;
            this.xEnd = xEnd;
            this.yEnd = yEnd;
            this.UID = UID;
        }
    }

    /**
     * Holder for a layout-param change, keeping both the old and the new UILayoutParams so a
     * listener can compare them or restore the old ones.
     */
    class ParamInfo
    {
        public UILayoutParams param_old;
        public UILayoutParams param_new;
        public int UID;


        /**
         * The UID comes first here, then the old and the new params.
         */
        public ParamInfo(int UID,
                         UILayoutParams param_old,
                         UILayoutParams param_new)
        {
            this.param_old = param_old;
            this.param_new = param_new;
            this.UID = UID;
        }
    }
}
