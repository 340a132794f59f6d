/*
 * Draws and edits the wiring between module connectors on a back panel. A map from each output
 * connector to a queue of input connectors holds every connection, and onDraw turns each entry
 * into a filled ribbon path, into a numbered pair of stubs when the ends are far apart, or into a
 * shared harness trunk when the connection carries a nonzero group id. Each draw pass rebuilds the
 * list of wire regions that selectAt hit-tests, so selection only works against what was last
 * drawn. connectPins and disconnectPins check and change the map, then notify PinBinder and the
 * ConnectionListener, while setRoutes, putRoute, removeRoute and connectPins regroup harnesses
 * through rebuildHarnesses. Preview methods draw a dashed wire with a text label while a
 * connection is being made, and dispatchDraw overlays a cached bitmap of one selected child view
 * with an outline.
 */
package com.nio.core.backpanel.drawers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import com.nio.core.backpanel.Schematic;
import com.nio.core.backpanel.listeners.ConnectionListener;
import com.nio.core.backpanel.routes.ConnectionGroup;
import com.nio.core.backpanel.routes.Wire;
import com.nio.core.module2.PinBinder;
import com.nio.core.topbar.TopBarHelper;
import com.nio.core.topbar.TopBarInterface;
import com.nio.official.velvador.modules.base.ModuleGroup;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPoint;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.PackingType;
import com.nio.xcore.module.connector.enums.PinDirection;
import com.nio.xcore.module.connector.enums.Position;
import com.nio.xcore.module.connector.tags.PortType;
import com.ui.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Extends View directly, so it does not lay out the child it outlines; that child's position is
 * read from its Schematic.LayoutParams.
 */
public class RouteDrawer extends View {
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Hides the selected child in its own parent, so it appears only as the copy drawn below,
        // which dispatchDraw paints after onDraw and therefore on top of the wires.
        if (mSelectedChild != null && mSelectedChild.getVisibility() != View.GONE)
            mSelectedChild.setVisibility(View.GONE);


        super.dispatchDraw(canvas);
        if (mSelectedChild != null) {
            Schematic.LayoutParams lp = (Schematic.LayoutParams) mSelectedChild.getLayoutParams();

            // Combines the layout params origin with the child's drawing-rect size, so the outline
            // and bitmap sit where the Schematic placed the child.
            Rect rect = new Rect();
            mSelectedChild.getDrawingRect(rect);

            Rect _Rect = new Rect((int) (lp.left), (int) (lp.top), (int) (lp.left + rect.width()), (int) (lp.top + rect.height()));
            RectF _rectF = new RectF(_Rect);
            // Adding 0.1 keeps the ratio finite for a zero-height child. A 100x90 child gives
            // 100/90.1 ≈ 1.11, which is inside (0.8, 1.2) and gets an oval outline; a 200x90 child
            // gives about 2.2 and gets a rectangle.
            float rate = _rectF.width() / (_rectF.height() + 0.1f);
            if (rate < 1.2 && rate > 0.8) {
                canvas.drawOval(_rectF, mOutlinePaint);
            } else {
                canvas.drawRect(_rectF, mOutlinePaint);
            }
            // Reuses the bitmap while the same child stays selected, so the drawing cache is not
            // captured again on every frame.
            if (LastCatchView == mSelectedChild && child_bitmap != null) {
                canvas.drawBitmap(child_bitmap, lp.left, lp.top, mSelectionPaint);
            } else {
                LastCatchView = mSelectedChild;
                // Destroys any stale cache before enabling caching, so getDrawingCache renders the
                // child's current content.
                mSelectedChild.destroyDrawingCache();
                mSelectedChild.setDrawingCacheEnabled(true);

                Bitmap cache = mSelectedChild.getDrawingCache();
                // Copies the cache bitmap because that bitmap is tied to the view's drawing cache,
                // which is switched off again a few lines below.
                child_bitmap = (cache != null) ? Bitmap.createBitmap(cache) : null;
                if (child_bitmap != null) {
                    canvas.drawBitmap(child_bitmap, lp.left, lp.top, mSelectionPaint);
                } else {
                    // With no cache (for example a zero-size child), the child draws itself
                    // directly. child_bitmap stays null, so the next frame tries the capture
                    // again.
                    mSelectedChild.draw(canvas);
                }
                mSelectedChild.setDrawingCacheEnabled(false);
            }
        } else {
            // Dropping the cached copy when nothing is selected makes a later reselection of the
            // same view capture it afresh.
            LastCatchView = null;
            child_bitmap = null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        // buildRouteRegion and drawHarness refill route_Regions below, so selectAt always tests
        // against the wires of the latest frame. The broken-route counter restarts so that labels
        // number from 1 on each frame.
        route_Regions.clear();
        broken_route_index = 0;
        Paint p;
        int i = 0;

        // Each entry maps an output connector to the inputs it feeds. ConcurrentHashMap iteration
        // does not throw if the map changes during the loop.
        ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> routes2D = getRoutes();
        for (Map.Entry<Connector, LinkedBlockingQueue<Connector>> entry : routes2D.entrySet()) {
            LinkedBlockingQueue<Connector> pledge_route = entry.getValue();
            Connector key = entry.getKey();
            // Wire colour comes from the output's port tag; a missing key or tag falls back to the
            // TRIGGER paint.
            if (key != null && key.getTAG() != null) {
                p = key.getTAG().getPaint();
            } else {
                p = PortType.TRIGGER.getPaint();
            }

            for (Connector pin2 : pledge_route) {
                // Inputs with a nonzero group id belong to a harness and are drawn by the harness
                // loop further down instead.
                if (pin2.getGroup_id() != 0) {
                    continue;
                }
                // The input is passed first and the output key second. A null result (missing
                // position or unresolvable group connector) skips the wire, and passing true
                // records the wire in route_Regions for hit testing.
                Wire _Region = buildRouteRegion(pin2, key, true);
                if (_Region == null) {
                    continue;
                }

                // A wire counts as broken when its ends are more than MAX_ALLOWED_CONTINUES_PATH
                // apart. Each broken wire takes the next number, so its two stub labels can be
                // matched by eye.
                if (_Region.isBroken) {
                    broken_route_index = broken_route_index + 1;

                    // Both flags default to false, so by default no link line between the two
                    // stubs is built here.
                    if (DRAW_STRIPED_LINE_BETWEEN_BREAKED_LABELS) {
                        if (BROKEN_ROUTE_IS_CURVE) {
                            //DRAWING SPLINE

                            double angle_head = getPinAngle(_Region.headPoint, PinDirection.Input);
                            // The head angle is taken as for an input pin and the foot angle as
                            // for an output pin. The curve joins the outer ends of the two stubs,
                            // LONG_PATH_SIZE_PART beyond each pin.
                            double angle_footA = getPinAngle(_Region.footPoint, PinDirection.Output);


                            drawBezierCurve(path_broken_routes_link,
                                    _Region.headPoint.getX() - LONG_PATH_SIZE_PART,
                                    _Region.headPoint.getY(),

                                    _Region.footPoint.getX() + LONG_PATH_SIZE_PART,
                                    _Region.footPoint.getY(),

                                    _Region.headPoint.getRadius(),
                                    _Region.footPoint.getRadius(),

                                    angle_head,
                                    angle_footA);



                        } else {
                            path_broken_routes_link.reset();

                            // Length of the dashed link from head.x - L to foot.x + L; the x term
                            // is the negated x delta, which hypot squares away. For example, head
                            // (1000, 0), foot (0, 0) and L = 200 give hypot(600, 0) = 600.
                            double distance_c = Math.hypot(_Region.headPoint.getX() - _Region.footPoint.getX() - (2 * LONG_PATH_SIZE_PART),
                                    _Region.headPoint.getY() - _Region.footPoint.getY());

                            path_broken_routes_link.moveTo(_Region.headPoint.getX() - LONG_PATH_SIZE_PART, _Region.headPoint.getY());
                            // Direction from the head end to the foot end. With the numbers above
                            // this is atan2(0, 0 - 1000 + 400) = π, pointing left.
                            double angle_i = Math.atan2(_Region.footPoint.getY() - _Region.headPoint.getY(), _Region.footPoint.getX() - _Region.headPoint.getX() + (2 * LONG_PATH_SIZE_PART));
                            int px = _Region.headPoint.getX() - LONG_PATH_SIZE_PART;
                            int py = _Region.headPoint.getY();

                            // Emits the line in pieces of at most 500 px, so a 1200 px link
                            // becomes segments of 500, 500 and 200. Each point is truncated to
                            // int, so the end can drift by up to a pixel per piece.
                            while (distance_c > 0) {
                                double dist_part = (distance_c > 500) ? 500 : distance_c;
                                px = (int) (px + dist_part * Math.cos(angle_i));
                                py = (int) (py + dist_part * Math.sin(angle_i));
                                path_broken_routes_link.lineTo(px, py);
                                distance_c -= dist_part;
                            }
                        }
                    }
                    canvas.drawPath(path_broken_routes_link, paintBrokenRoutesLinkedPath);
                    // Fills both stub outlines, which buildRouteRegion stored together in one
                    // path.
                    canvas.drawPath(_Region.getPath(), p);


                    // The head label sits half a stub length left of the head point and the foot
                    // label half a stub right of the foot point, so each centred label lands on
                    // the middle of its stub. Both labels carry the packing title and the shared
                    // number.
                    canvas.drawText("❰ " + pin2.getPackingType().getTitle() + " ❱" + " ➡ " +
                                    broken_route_index
                            , _Region.headPoint.getX() - LONG_PATH_SIZE_PART / 2
                            , _Region.headPoint.getY(), paintTextBrokenRoutes);

                    canvas.drawText("❰ " + pin2.getPackingType().getTitle() + " ❱" + " ⬅ " +
                                    broken_route_index
                            , _Region.footPoint.getX() + LONG_PATH_SIZE_PART / 2
                            , _Region.footPoint.getY(), paintTextBrokenRoutes);
                } else {
                    canvas.drawPath(_Region.getPath(), p);
                    // Unbroken wires get white dots of radius R_Tag at both ends.
                    canvas.drawCircle(_Region.headPoint.getX(), _Region.headPoint.getY(), ConnectorPosition.R_Tag, paint_circles);
                    canvas.drawCircle(_Region.footPoint.getX(), _Region.footPoint.getY(), ConnectorPosition.R_Tag, paint_circles);

                    // Array and cluster connections get a caption laid along a curve from foot to
                    // head, offset from that curve by R_Tag.
                    if (pin2.getPackingType() == PackingType.ARRAY) {
                        canvas.drawTextOnPath("❰" + " Array ❱",
                                buildStraightPath(_Region.footPoint, _Region.headPoint),
                                0, ConnectorPosition.R_Tag, paintTextArray);

                    } else if (pin2.getPackingType() == PackingType.CLUSTER) {
                        canvas.drawTextOnPath("❰" + " 📦 Cluster ❱",
                                buildStraightPath(_Region.footPoint, _Region.headPoint),
                                0, ConnectorPosition.R_Tag, paintTextCluster);
                    }


                }
            }
        }


        // Draws each harness group built by rebuildHarnesses. That method only creates a group
        // when it adds a pair to it, so drawHarness returns a wire here rather than null.
        for (i = 0; i < harness_repository.size(); i++) {
            ConnectionGroup group = harness_repository.valueAt(i);
            int _Group_id = harness_repository.keyAt(i);
            Wire route_Region = drawHarness(canvas, _Group_id, group, true);
            canvas.drawCircle(route_Region.headPoint.getX(), route_Region.headPoint.getY(), route_Region.headPoint.getRadius(), paint_harness);
            canvas.drawCircle(route_Region.footPoint.getX(), route_Region.footPoint.getY(), route_Region.footPoint.getRadius(), paint_harness);

            String txt = "💡 " + group.getCaption();

            // The caption follows the centre curve that drawHarness built from foot to head.
            canvas.drawTextOnPath(txt, route_Region.getPathCenter(), 0, 0, paintTextBrokenRoutes);
            // Swaps the selected harness for this frame's wire of the same group, so the highlight
            // drawn below follows the recomputed trunk.
            if (SelectedHarness != null && SelectedHarness.groupID == _Group_id) {
                SelectedHarness = route_Region;
            }
        }


        // The preview is drawn after the wires so it sits above them. path_preview is null until a
        // preview has been set up, and also after a connection preview whose pins could not be
        // placed.
        if (Preview && path_preview != null) {
            drawPreview(canvas);
        }

        // Multi-selected wires are rebuilt with false, so they are not registered in route_Regions
        // a second time.
        for (Connector _input : map_selected_input_to_output.keySet()) {
            Wire route_Region = buildRouteRegion(_input, map_selected_input_to_output.get(_input), false);
            canvas.drawPath(route_Region.getPath(), paint_multi_paths_select);
        }


        // The single selected wire and the selected harness are drawn last, in highlight colours,
        // over everything else.
        if (SelectedPath != null) {
            Wire route_Region = buildRouteRegion(SelectedPath.first, SelectedPath.second, false);
            canvas.drawPath(route_Region.getPath(), paint_morph_highlight);
            canvas.drawCircle(route_Region.headPoint.getX(), route_Region.headPoint.getY(), ConnectorPosition.R_Tag, paint_morph_highlight);
            canvas.drawCircle(route_Region.footPoint.getX(), route_Region.footPoint.getY(), ConnectorPosition.R_Tag, paint_morph_highlight);
        }
        if (SelectedHarness != null) {
            canvas.drawPath(SelectedHarness.getPath(), paint_harness_selected);
            canvas.drawCircle(SelectedHarness.headPoint.getX(), SelectedHarness.headPoint.getY(), ConnectorPosition.R_Tag, paint_harness_selected);
            canvas.drawCircle(SelectedHarness.footPoint.getX(), SelectedHarness.footPoint.getY(), ConnectorPosition.R_Tag, paint_harness_selected);
        }

    }



    /////////////////////////////////////////////////////////////////
    View mSelectedChild;
    /**
     * Copy of the selected child's drawing cache, reused for as long as LastCatchView still equals
     * mSelectedChild.
     */
    Bitmap child_bitmap;
    Paint mOutlinePaint;
    Paint mSelectionPaint;
    /**
     * Input and output connector of the single selected wire, in the order Wire stores them;
     * removeSelectedPath disconnects this pair.
     */
    private Pair<Connector, Connector> SelectedPath;
    /**
     * Harness wire picked by selectAt; onDraw replaces it each frame with the fresh wire for the
     * same groupID.
     */
    Wire SelectedHarness;
    /////////////////////////////////////////////////////////////////
    private ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> routes = new ConcurrentHashMap<>();
    /**
     * Field initializers run after the View constructor has stored the context, so getContext()
     * works here. 100 dp is the length of each stub of a broken wire.
     */
    int LONG_PATH_SIZE_PART = DisplayUtils.dpToPx(getContext(), 100);
    /**
     * Pixel distance above which a wire is drawn as two numbered stubs instead of one continuous
     * curve.
     */
    int MAX_ALLOWED_CONTINUES_PATH = 1500;
    boolean DRAW_STRIPED_LINE_BETWEEN_BREAKED_LABELS = false;
    boolean BROKEN_ROUTE_IS_CURVE = false;
    ///////////////////////////////////////////////////////////////
    View LastCatchView;
    /**
     * Wires selected in multi-select mode, from input connector to output connector; picking
     * another wire with the same input replaces its entry.
     */
    HashMap<Connector, Connector> map_selected_input_to_output = new HashMap<>();
    /**
     * When true, selectAt also adds each picked plain wire to map_selected_input_to_output.
     */
    boolean multiSelectMode = true;
    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
    }
    /**
     * Returns the live map rather than a copy, so changes made by callers show on the next redraw.
     */
    public HashMap<Connector, Connector> getSelectedPaths() {
        return map_selected_input_to_output;
    }
    public void clearSelectedPaths() {
        map_selected_input_to_output.clear();
        invalidate();
    }
    ///////////
    ConnectionListener mRouteDrawerListener;

    public void setPathDrawerListener(ConnectionListener R_D_eD_L) {
        mRouteDrawerListener = R_D_eD_L;
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    SparseArray<ConnectionGroup> harness_repository = new SparseArray<>();
    /**
     * Wire between two real pins set by showConnectionPreview; null while the preview ends at a
     * free point.
     */
    Wire Hilight_Preview;
    /**
     * Label shown in the preview box; drawPreview lays out each newline-separated line as its own
     * row.
     */
    String Preview_text = "";
    /**
     * Corner radius for the CornerPathEffect of the base paint below.
     */
    float radius = 6f;
    /**
     * Whether onDraw shows the preview. The show methods set it; hidePreview and connectPins clear
     * it.
     */
    Boolean Preview = true;
    Paint paint, paint_black, paint_preview_circle, paint_preview_circle2, paint_preview_Highlight, paint_Select_Highlight,
            paint_circles, paint_preview, paint_text_preview, paintTextBrokenRoutes, paint_morph, paint_array_white, paintBrokenRoutesLinkedPath,
            paint_cluster, paintTextCluster, paintTextArray, paint_array_black;

    /**
     * Reused each frame for the preview label box, so drawing does not allocate it.
     */
    RectF labelBounds = new RectF();
    Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    Context context;
    /**
     * Hit-test list of the wires and harness trunks recorded during the last onDraw, in drawing
     * order.
     */
    ArrayList<Wire> route_Regions = new ArrayList<Wire>();
    long time = System.currentTimeMillis();
    /**
     * Running count of broken wires in the current frame, used as their label number.
     */
    int broken_route_index = 0;

    /**
     * Shared path for the dashed link between the stubs of a broken wire.
     */
    Path path_broken_routes_link = new Path();
    Paint paint_morph_highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paint_multi_paths_select = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paint_harness = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paint_harness_selected = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint paint_harness_branch = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint mTxtPaint = new Paint();

    /**
     * Current preview wire; the bounds of its region centre the preview label.
     */
    Wire path_preview;
    ////////////////////////////////////////////////////////////////////////////////////////////////
    int x_Start_preview, x_End_preview, y_Start_preview, y_End_preview;


    {
        // Selection highlight: 5 dp stroke with fill, so both the ribbon outline and its inside
        // are coloured.
        paint_morph_highlight.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_morph_highlight.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 5));
        paint_morph_highlight.setColor(0xFF2196F3);

        // Alpha 150 of 255 keeps multi-selected wires semi-transparent, so the wire colour shows
        // through.
        paint_multi_paths_select.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_multi_paths_select.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 3));
        paint_multi_paths_select.setColor(0xFF29B6F6);
        paint_multi_paths_select.setAlpha(150);
        /////////////////////////////////////////////////////////////////////////////////

        paint_harness.setStyle(Paint.Style.FILL_AND_STROKE);
        // A zero stroke width draws a hairline, so the filled trunk ribbon keeps its own shape.
        paint_harness.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 0));
        paint_harness.setColor(0xFF8BC34A);
        paint_harness.setStrokeCap(Paint.Cap.ROUND);
        paint_harness.setStrokeJoin(Paint.Join.ROUND);

        paint_harness_selected.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_harness_selected.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 4));

        paint_harness_selected.setColor(0xFF2196F3);


        // STROKE style draws the single-line branch curves as 4 dp lines rather than filling them.
        paint_harness_branch.setStyle(Paint.Style.STROKE);
        paint_harness_branch.setStrokeWidth(DisplayUtils.dpToPx(getContext(), 4));
        paint_harness_branch.setColor(0xFF8BC34A);
        paint_harness_branch.setStrokeCap(Paint.Cap.ROUND);
        paint_harness_branch.setStrokeJoin(Paint.Join.ROUND);
        /////////////////////////////////////////////////////////////////////////////////
        mTxtPaint.setColor(Color.WHITE);
        // Used in drawPreview only as the white fill of the label box.
        mTxtPaint.setTextSize(18);
        /////////////////////////////////////////////////////////////////////////////////
        //region Paint - Paint_preview
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        CornerPathEffect CPE = new CornerPathEffect(radius);
        // Rounds path corners with a 6 px radius. Paints copied from this one keep that effect
        // unless they set their own.
        paint.setPathEffect(CPE);

        paint_preview = new Paint(paint);
        paint_preview.setARGB(200, 0, 150, 150);
        paint_preview.setStyle(Paint.Style.STROKE);
        paint_preview.setStrokeCap(Paint.Cap.ROUND);
        // A 5 px dash with a 4 px gap marks the preview wire as tentative.
        paint_preview.setPathEffect(new DashPathEffect(new float[]{5, 4}, 0));
        paint_preview.setAntiAlias(true);

        paint_black = new Paint();
        paint_black.setColor(Color.DKGRAY);
        paint_black.setStrokeWidth(1);
        paint_black.setStyle(Paint.Style.STROKE);
        paint_black.setStrokeCap(Paint.Cap.ROUND);
        paint_black.setAntiAlias(true);

        // Copies the base paint, then switches to a filled 15 px circle style.
        paint_preview_circle = new Paint(paint);
        paint_preview_circle.setARGB(200, 25, 173, 186);
        paint_preview_circle.setStrokeWidth(15);
        paint_preview_circle.setStyle(Paint.Style.FILL);

        paint_preview_circle2 = new Paint(paint_preview_circle);
        paint_preview_circle2.setARGB(150, 25, 201, 201);
        paint_preview_circle2.setStyle(Paint.Style.STROKE);

        paint_text_preview = new Paint();
        paint_text_preview.setStyle(Paint.Style.FILL);
        paint_text_preview.setColor(Color.BLACK);
        paint_text_preview.setTextSize(14);
        paint_text_preview.setTextAlign(Paint.Align.CENTER);
        paint_text_preview.setAntiAlias(true);
        // These text paints copy the centred, anti-aliased preview text paint and change only the
        // colour, so every caption is centred on its anchor.
        paintTextBrokenRoutes = new Paint(paint_text_preview);
        paintTextBrokenRoutes.setColor(Color.WHITE);
        paintTextCluster = new Paint(paint_text_preview);
        paintTextCluster.setColor(Color.BLACK);
        paintTextArray = new Paint(paint_text_preview);
        paintTextArray.setColor(Color.BLACK);
        // Colour and alpha are set per preview by showConnectionPreview.
        paint_preview_Highlight = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_preview_Highlight.setStrokeWidth(16);
        paint_preview_Highlight.setStyle(Paint.Style.FILL_AND_STROKE);

        paint_Select_Highlight = new Paint();
        paint_Select_Highlight.setStrokeWidth(20);
        paint_Select_Highlight.setStyle(Paint.Style.STROKE);
        ///////////////////////////////////////////////////////////////////////////////////////
        paint_morph = new Paint();
        paint_morph.setAntiAlias(true);
        paint_morph.setStyle(Paint.Style.FILL_AND_STROKE);
        paint_morph.setStrokeWidth(1f);
        paint_morph.setAntiAlias(true);
        paint_morph.setColor(Color.CYAN);

        // White copy of the selection highlight paint, so end dots are filled and ringed by its 5
        // dp stroke.
        paint_circles = new Paint(paint_morph_highlight);
        paint_circles.setColor(Color.WHITE);

        paint_array_white = new Paint();
        paint_array_white.setColor(Color.WHITE);
        paint_array_white.setAntiAlias(true);
        paint_array_white.setStyle(Paint.Style.STROKE);
        paint_array_white.setStrokeWidth(4f);
        paint_array_white.setPathEffect(new DashPathEffect(new float[]{10, 15}, 0));
        paint_array_white.setStrokeCap(Paint.Cap.ROUND);
        paint_array_white.setStrokeJoin(Paint.Join.ROUND);


        // The broken-route link reuses the dashed white style with longer 20/20 dashes in light
        // grey.
        paintBrokenRoutesLinkedPath = new Paint(paint_array_white);
        paintBrokenRoutesLinkedPath.setPathEffect(new DashPathEffect(new float[]{20, 20}, 0));
        paintBrokenRoutesLinkedPath.setColor(Color.LTGRAY);

        paint_cluster = new Paint(paint_array_white);
        paint_cluster.setPathEffect(new DashPathEffect(new float[]{2, 5}, 0));

        paint_array_black = new Paint(paint_array_white);
        paint_array_black.setColor(Color.GRAY);
        //endregion
    }


    //region CONSTRUCTORS_FOR_VIEW
    public RouteDrawer(Context context) {
        // Each constructor keeps the context in a field; the field initializers and paint setup
        // above have already run by this point.
        super(context);
        this.context = context;

    }

    public RouteDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public RouteDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
    //endregion


    public ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> getRoutes() {
        // Returns the live map that onDraw and the editing methods use.
        return routes;
    }

    /**
     * Replaces the whole map by reference and regroups harnesses. It does not call invalidate, so
     * the new routes appear on the next redraw.
     */
    public void setRoutes(ConcurrentHashMap<Connector, LinkedBlockingQueue<Connector>> NRs) {
        this.routes = NRs;

        rebuildHarnesses();
    }

    public void rebuildHarnesses() {
        // Starts empty, so groups whose connections are gone disappear.
        harness_repository.clear();
        for (Connector _OutputPin : routes.keySet()) {
            for (Connector _InputPin : routes.get(_OutputPin)) {
                // Only grouped inputs join a harness; group id 0 means an ordinary wire.
                int group_id = _InputPin.getGroup_id();
                if (group_id == 0) {
                    continue;
                }
                if (harness_repository.get(group_id) == null)
                    harness_repository.put(group_id, new ConnectionGroup());

                // Each pair is stored input first, output second, and the output's port tag is
                // added to the group.
                harness_repository.get(group_id).pairs.add(new Pair<>(_InputPin, _OutputPin));
                harness_repository.get(group_id).addPortType(_OutputPin.getTAG());
            }
        }
    }

    public Wire getSelectedHarness() {
        return SelectedHarness;
    }

    public void removeRoute(Connector outPinReporter) {
        // Removes every connection from this output at once, with no PinBinder or listener
        // notification.
        routes.remove(outPinReporter);

        rebuildHarnesses();
    }

    //一输出连到多个输入,增加记录
    public void putRoute(Connector out, LinkedBlockingQueue<Connector> INR) {
        // Replaces any queue already stored for this output.
        routes.put(out, INR);

        rebuildHarnesses();
    }


    public void showPreviewTo(Connector OutputPin, int Xe, int Ye) {

        Preview = true;
        Hilight_Preview = null;

        // The start is the pin's node position, offset by its module position plus R_Tag on both
        // axes; the end is the given point as is.
        int Xs = (int) (OutputPin.getConnectorPosition().Get_X_NOD() + OutputPin.getModule_X()) + ConnectorPosition.R_Tag;
        int Ys = (int) (OutputPin.getConnectorPosition().Get_Y_NOD() + OutputPin.getModule_Y()) + ConnectorPosition.R_Tag;
        x_Start_preview = Xs;
        y_Start_preview = Ys;
        x_End_preview = Xe;
        y_End_preview = Ye;

        ConnectorPoint _Ps = new ConnectorPoint();
        ConnectorPoint _Pe = new ConnectorPoint();
        _Ps.setX(Xs);
        _Ps.setY(Ys);
        _Pe.setX(Xe);
        _Pe.setY(Ye);

        // Built from plain points with no connectors, so the path and region come from the objects
        // owned by _Ps.
        path_preview = createRouteRegion(buildLinkPath(_Ps, _Pe, false), null, null, _Ps, _Pe, false);

        // Records the output pin on the preview wire.
        path_preview.setInputPin(OutputPin);
        paint_preview.setColor(OutputPin.getTAG().getColor());
        paint_text_preview.setColor(OutputPin.getTAG().getColor());
        // With no end pin, formatPreviewText returns only the "from" line and also shows it in the
        // top bar.
        Preview_text = formatPreviewText(TopBarInterface.ICON_INFORMATION, null, OutputPin, null);

        invalidate();

    }

    public void showConnectionPreview(Connector OutputPin, Connector InputPin) {
        Preview = true;
        int _Color = OutputPin.getTAG().getColor();

        // Null when either pin lacks a position or cannot be resolved; onDraw then skips the
        // preview because path_preview is null.
        Hilight_Preview = buildRouteRegion(OutputPin, InputPin, false);
        path_preview = Hilight_Preview;
        // When the check fails, canConnect has already written its own error text into
        // Preview_text, and the red branch keeps that text.
        if (canConnect(OutputPin, InputPin)) {
            Preview_text = formatPreviewText(TopBarInterface.ICON_SUCCESS, null, OutputPin, InputPin);

            paint_preview_Highlight.setColor(_Color);
            paint_text_preview.setColor(_Color);
            paint_preview_Highlight.setAlpha(100);
        } else {

            paint_preview_Highlight.setColor(0xFFFF0000);
            paint_text_preview.setColor(0xFFFF0000);
            paint_preview_Highlight.setAlpha(100);
        }

        // The dashed line always takes the output colour, even when the highlight is red.
        paint_preview.setColor(_Color);

        invalidate();
    }

    private void drawPreview(Canvas canvas) {

        canvas.drawPath(path_preview.getPath(), paint_preview);

        // Only showConnectionPreview sets Hilight_Preview; its end circles are 1.5 times R_Tag.
        if (Hilight_Preview != null) {
            canvas.drawPath(Hilight_Preview.getPath(), paint_preview_Highlight);
            canvas.drawCircle(Hilight_Preview.headPoint.getX(), Hilight_Preview.headPoint.getY(), (float) (ConnectorPosition.R_Tag * 1.5), paint_preview_Highlight);
            canvas.drawCircle(Hilight_Preview.footPoint.getX(), Hilight_Preview.footPoint.getY(), (float) (ConnectorPosition.R_Tag * 1.5), paint_preview_Highlight);
        }

        canvas.drawCircle(path_preview.headPoint.getX(), path_preview.headPoint.getY(), 8, paint_circles);
        canvas.drawCircle(path_preview.footPoint.getX(), path_preview.footPoint.getY(), 8, paint_circles);

        //draw text
        float text_h = paint_text_preview.getFontSpacing();
        // The line with the most characters sets the box width, and the text paint measures it.
        String[] lines = Preview_text.split("\n");
        int i = 0;
        String txt = "";
        for (String x : lines) {
            if (txt.length() < x.length()) {
                txt = x;
            }
        }
        int margin = 10;
        // The box is centred on the preview region's bounds, widened by a 10 px margin on each
        // side and tall enough for all lines. For example, two lines with 16 px spacing span 32 px
        // plus margins around the centre.
        labelBounds.set(path_preview.getRegion().getBounds().centerX() - (paint_text_preview.measureText(txt) / 2) - margin,
                path_preview.getRegion().getBounds().centerY() + fontMetrics.top + paint_text_preview.descent() - (margin) - (lines.length * text_h / 2),
                path_preview.getRegion().getBounds().centerX() + (paint_text_preview.measureText(txt) / 2) + margin,
                path_preview.getRegion().getBounds().centerY() + fontMetrics.bottom + margin + (lines.length * text_h / 2)
        );

        canvas.drawRoundRect(labelBounds, 5, 5, mTxtPaint);

        // Line i has its baseline at centreY - n*h/2 + (i+1)*h, so for n = 2 and h = 16 the
        // baselines are centreY and centreY + 16.
        for (String x : lines) {
            canvas.drawText(x, path_preview.getRegion().getBounds().centerX(),
                    path_preview.getRegion().getBounds().centerY() - (lines.length * text_h / 2) + ((i + 1) * text_h), paint_text_preview);
            i++;
        }

    }

    private Wire drawHarness(Canvas canvas, int group_id, ConnectionGroup _group, Boolean need_brush) {
        // An empty or missing group produces no wire.
        if (_group == null || _group.pairs.size() == 0) {
            return null;
        }
        ArrayList<PointF> left_list = new ArrayList<>();
        ArrayList<PointF> right_list = new ArrayList<>();
        Set<Pair<Connector, Connector>> perrin_set = _group.pairs;

        ArrayList<PointF> points = new ArrayList<>();

        float x_middle = 0;
        float y_middle = 0;
        float x;
        float y;
        Connector corresponding_for_plugin, corresponding_for_view;
        // Each pair contributes both of its resolved endpoints; a pair with either end unresolved
        // adds no points.
        for (Pair<Connector, Connector> perrin : perrin_set) {
            corresponding_for_plugin = resolveConnector(perrin.first);
            if (corresponding_for_plugin == null) {
                continue;
            }
            corresponding_for_view = resolveConnector(perrin.second);
            if (corresponding_for_view == null) {
                continue;
            }
            x = corresponding_for_plugin.getCenterPoint(ConnectorPosition.R_Tag).getX();
            y = corresponding_for_plugin.getCenterPoint(ConnectorPosition.R_Tag).getY();
            points.add(new PointF(x, y));
            float x2 = corresponding_for_view.getCenterPoint(ConnectorPosition.R_Tag).getX();
            float y2 = corresponding_for_view.getCenterPoint(ConnectorPosition.R_Tag).getY();
            points.add(new PointF(x2, y2));

            // Running mean in which each endpoint sum is divided by twice the pair count, so with
            // all pairs resolved x_middle ends as the average of every endpoint. For example, one
            // pair with endpoints at x = 100 and 400 gives 250.
            x_middle = x_middle + (x + x2) / (perrin_set.size() * 2);
            y_middle = y_middle + (y + y2) / (perrin_set.size() * 2);
        }

        //确定左边和右边
        int x_left = 0;
        int y_left = 0;
        int x_right = 0;
        int y_right = 0;
        // Points left of the mean form the left fan and the rest form the right. The sums are int,
        // so each addition is truncated.
        for (PointF point : points) {
            if (point.x < x_middle) {
                left_list.add(point);
                x_left += point.x;
                y_left += point.y;
            } else {
                right_list.add(point);
                x_right += point.x;
                y_right += point.y;
            }
        }

        // An empty side falls back to the mean point, so the trunk still has two ends. With one
        // pair at x 100 and 400, the left average is 100 and the right is 400.
        if (left_list.size() > 0) {
            x_left = x_left / left_list.size();
            y_left = y_left / left_list.size();
        } else {
            x_left = (int) x_middle;
            y_left = (int) y_middle;
        }
        if (right_list.size() > 0) {
            x_right = x_right / right_list.size();
            y_right = y_right / right_list.size();
        } else {
            x_right = (int) x_middle;
            y_right = (int) y_middle;
        }

        //画左边的横线,注意Output方向和InputPin的方向
        ConnectorPoint _Start = _group.headPoint;
        // The trunk head sits 5 R_Tag left of the right fan's average and the foot 5 R_Tag right
        // of the left fan's, leaving room for branches to curve in. These points belong to the
        // group and are overwritten on every frame.
        _Start.setX(x_right - (5 * ConnectorPosition.R_Tag));
        _Start.setY(y_right);
        _Start.setTheta(90.0);
        _Start.setPosition(Position.LEFT);
        _Start.setPinDirection(PinDirection.Input);
        _Start.setRadius((int) (ConnectorPosition.R_Tag * 0.75f));

        ConnectorPoint _End = _group.footPoint;
        _End.setX(x_left + (5 * ConnectorPosition.R_Tag));
        _End.setY(y_left);
        _End.setTheta(-90.0);
        _End.setPosition(Position.RIGHT);
        _End.setPinDirection(PinDirection.Output);
        _End.setRadius((int) (ConnectorPosition.R_Tag * 0.75f));


        // The trunk is a ribbon 0.75 R_Tag wide at each end, built with the thetas and directions
        // just set.
        Path resource = buildLinkPath(_Start, _End, false);

        // Reconfigures the same trunk ends for the branches: thetas are flipped, the radius
        // becomes half the branch stroke width, and directions suit the end or start of a branch
        // curve.
        _Start.setTheta(-90.0);
        _End.setTheta(90.0);
        _Start.setRadius((int) (paint_harness_branch.getStrokeWidth() / 2));
        _End.setRadius((int) (paint_harness_branch.getStrokeWidth() / 2));
        _Start.setPinDirection(PinDirection.Output);
        // Each right endpoint gets a curve from R_Tag left of it to the trunk head.
        for (PointF point : right_list) {
            ConnectorPoint right_pin = new ConnectorPoint();
            right_pin.setX((int) point.x - (ConnectorPosition.R_Tag));
            right_pin.setY((int) point.y);
            right_pin.setTheta(90.0);
            right_pin.setPosition(Position.LEFT);
            right_pin.setPinDirection(PinDirection.Input);
            right_pin.setRadius((int) (paint_harness_branch.getStrokeWidth() / 2));

            canvas.drawPath(buildStraightPath(right_pin, _Start), paint_harness_branch);
        }

        _End.setPinDirection(PinDirection.Input);
        // Each left endpoint gets a curve from the trunk foot to R_Tag right of it.
        for (PointF point : left_list) {
            ConnectorPoint left_pin = new ConnectorPoint();
            left_pin.setX((int) point.x + (ConnectorPosition.R_Tag));
            left_pin.setY((int) point.y);
            left_pin.setTheta(-90.0);
            left_pin.setPosition(Position.RIGHT);
            left_pin.setPinDirection(PinDirection.Output);
            left_pin.setRadius((int) (paint_harness_branch.getStrokeWidth() / 2));
            canvas.drawPath(buildStraightPath(_End, left_pin), paint_harness_branch);
        }


        // The hit region covers only the trunk ribbon, not the branches.
        Wire r = createHarnessRegion(resource, group_id, _Start, _End);

        if (need_brush) {
            route_Regions.add(r);
        }

        canvas.drawPath(resource, paint_harness);

        // Restores the trunk radii and sets the head and foot thetas, then builds the caption
        // curve from foot to head into the wire's centre path.
        _Start.setRadius((int) (ConnectorPosition.R_Tag * 0.75f));
        _End.setRadius((int) (ConnectorPosition.R_Tag * 0.75f));
        r.headPoint.setTheta(90.0);
        r.footPoint.setTheta(-90.0);
        buildCurvePath(r.getPathCenter(), r.footPoint, r.headPoint);

        return r;
    }

    /**
     * Allocates a fresh Path and fills it with a single cubic centreline between the two points.
     */
    private Path buildStraightPath(ConnectorPoint pin_start, ConnectorPoint pin_end) {
        Path _path = new Path();
        return buildCurvePath(_path, pin_start, pin_end);
    }

    private Path buildCurvePath(Path path, ConnectorPoint pin_start, ConnectorPoint pin_end) {
        double alpha_start = 0.0;
        double alpha_end = 0.0;
        path.reset();

        // The start is angled as an input pin and the end as an output pin, whatever their stored
        // directions; the zero alpha terms leave the angles unchanged.
        double angle_start = getPinAngle(pin_start, PinDirection.Input) + alpha_start;
        double angle_end = getPinAngle(pin_end, PinDirection.Output) - alpha_end;

        drawBezierCurve(path,
                pin_start.getX() ,
                pin_start.getY(),

                pin_end.getX(),
                pin_end.getY(),

                pin_start.getRadius(),
                pin_end.getRadius(),

                angle_start,
                angle_end);

        return path;
    }

    /**
     * 绘制贝塞尔曲线
     */
    private Path drawBezierCurve(Path path, int sx, int sy, int ex, int ey, int out_radius, int in_radius, double out_pin_angle, double in_pin_angle) {
        // Derives two edge points at each end, offset across the chord by the given radii, plus
        // four control points, then averages each pair. The plus and minus offsets cancel, so the
        // control and end points lie on the unoffset line and only the start keeps the b0 offset.
        // The result is one open cubic, not a ribbon.
        double alpha;
        float b0_x;
        float b0_y;
        float b1_y;
        float b1_x;
        float b2_x;
        float b2_y;
        float b3_x;
        float b3_y;
        float cp1_x;
        float cp1_y;
        float cp2_x;
        float cp2_y;
        float cp3_x;
        float cp3_y;
        float cp4_x;
        float cp4_y;

        float dx = ex - sx;
        // Keeps dy/dx finite for vertical chords; atan then returns nearly ±π/2.
        if (dx == 0f) {
            dx = 0.001f;
        }
        float dy = ey - sy;

        // Using atan rather than atan2 keeps alpha within (-π/2, π/2), so the offset side does not
        // flip when the chord is reversed.
        alpha = Math.atan(dy / dx);

        float offset_x = (float) (  out_radius * Math.sin(alpha));
        float offset_y = (float) (  out_radius * Math.cos(alpha));

        float offset_x_out_pin = (float) (  in_radius * Math.sin(Math.atan(alpha)));
        float offset_y_out_pin = (float) ( in_radius * Math.cos(Math.atan(alpha)));

        b0_x = sx - offset_x;
        b0_y = sy + offset_y;

        b1_x = ex - offset_x_out_pin;
        b1_y = ey + offset_y_out_pin;

        b2_x = sx + offset_x;
        b2_y = sy - offset_y;

        b3_x = ex +  offset_x_out_pin;
        b3_y = ey - offset_y_out_pin;

        // half of the unadjusted integer distances
        float dx2 = (Math.abs(ex - sx) / 2);
        float dy2 = (Math.abs(ey - sy) / 2);

        // Control points lean out along each pin angle, scaled by half the horizontal and vertical
        // spans. A 200 x 80 span at angle 0 moves cp1 100 px right and 0 px vertically.
        cp1_x = (float) (b0_x + (Math.cos(out_pin_angle) * dx2));
        cp1_y = (float) (b0_y + (-Math.sin(out_pin_angle) * dy2));

        cp2_x = (float) (b1_x - (Math.cos(in_pin_angle) * dx2));
        cp2_y = (float) (b1_y + (-Math.sin(in_pin_angle) * dy2));

        cp3_x = (float) (b2_x + (Math.cos(out_pin_angle) * dx2));
        cp3_y = (float) (b2_y + (-Math.sin(out_pin_angle) * dy2));

        cp4_x = (float) (b3_x - (Math.cos(in_pin_angle) * dx2));
        cp4_y = (float) (b3_y + (-Math.sin(in_pin_angle) * dy2));


        // Resetting first stops a reused path from collecting segments from earlier calls.
        path.reset();
        path.moveTo(b0_x, b0_y);
        path.cubicTo((cp1_x + cp3_x) / 2,
                (cp1_y + cp3_y) / 2,

                (cp2_x + cp4_x) / 2,
                (cp2_y + cp4_y) / 2,
                (b1_x + b3_x) / 2,
                (b1_y + b3_y) / 2
        );

        return path;
    }

    private Wire createHarnessRegion(Path path, int group_id, ConnectorPoint start_pin, ConnectorPoint end_pin) {

        Region r = new Region();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);

        // Region.setPath needs a clip region; the path's own bounds let contains() test exactly
        // the filled trunk shape.
        r.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));

        // A harness wire has no connectors; its group id is what onDraw matches to keep the
        // selected harness current.
        Wire wire = new Wire(null, null, r, path, start_pin, end_pin, false);
        wire.groupID = group_id;

        return wire;

    }

    private Wire createRouteRegion(Path path, Connector InputPin, Connector OutputPin, ConnectorPoint st_point, ConnectorPoint ed_point, boolean _isBroken) {


            // Reuses the start point's Region and RectF instead of allocating new ones. A wire
            // built earlier from the same point object shares this region and sees the new shape.
            Region r = st_point.getRegion();

            RectF bounds = st_point.getRectF();
            path.computeBounds(bounds, true);

            r.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));



            return new Wire(InputPin, OutputPin, r, path, st_point, ed_point, _isBroken);


    }


    private Wire buildRouteRegion(Connector _Input, Connector _Output, Boolean need_brush) {

        // Null pins, or pins with no position, give no wire.
        if (_Input == null || _Output == null || _Input.getConnectorPosition() == null || _Output.getConnectorPosition() == null) {
            return null;
        }

        // Connectors inside a ModuleGroup are swapped for the group's connector; if no match is
        // found, no wire is built.
        Connector corresponding_Output = resolveConnector(_Input);
        if (corresponding_Output == null) {
            return null;
        }

        Connector corresponding_Input = resolveConnector(_Output);
        if (corresponding_Input == null) {
            return null;
        }

        ConnectorPoint _end_point = corresponding_Input.getCenterPoint((int) (ConnectorPosition.R_Tag * 0.33));
        ConnectorPoint _start_point = corresponding_Output.getCenterPoint((int) (ConnectorPosition.R_Tag * 0.33));

        Path _path = null;
        boolean KeepWireInPinToOut = false;
        // Chords longer than MAX_ALLOWED_CONTINUES_PATH become two stubs. For example, start
        // (2000, 300) and end (200, 300) are 1800 apart, so with a 200 px stub the pieces run
        // 2000→1800 and 400→200 on y = 300.
        if (Math.hypot(_start_point.getX() - _end_point.getX(), _start_point.getY() - _end_point.getY()) > MAX_ALLOWED_CONTINUES_PATH) {
            // The stub end copies the end point, taking its angle, side and direction, then moves
            // LONG_PATH_SIZE_PART left of the start.
            ConnectorPoint startLinkPin = new ConnectorPoint(_end_point);
            startLinkPin.setX(_start_point.getX() - LONG_PATH_SIZE_PART);
            startLinkPin.setY(_start_point.getY());
            // buildLinkPath returns the start point's own path object; close() ends the first stub
            // before the second is appended.
            _path = buildLinkPath(_start_point, startLinkPin, true);
            _path.close();
            ConnectorPoint endLinkPin = new ConnectorPoint();
            endLinkPin.setX(_end_point.getX() + LONG_PATH_SIZE_PART);
            endLinkPin.setY(_end_point.getY());
            _path.addPath(buildLinkPath(endLinkPin, _end_point, true));
            KeepWireInPinToOut = true;
        } else {
            _path = buildLinkPath(_start_point, _end_point, false);
        }


        Wire r = createRouteRegion(_path, _Input, _Output, _start_point, _end_point, KeepWireInPinToOut);     //新建了一个路由
        // Only draw passes record the wire for hit testing; previews and highlights pass false.
        if (need_brush) {
            route_Regions.add(r);
        }


        return r;
    }

    /**
     * For a connector whose module sits inside a ModuleGroup, returns the group's matching connector;
     * otherwise returns the connector itself.
     */
    Connector resolveConnector(Connector pin) {
        // Needs a module whose parent is a ModuleGroup. The lookup uses the module id and the
        // connector's unique id, and may yield null, which callers treat as a reason to skip the
        // wire.
        if (pin != null && pin.getModule() != null && pin.getModule().getParent() != null && pin.getModule().getParent() instanceof ModuleGroup) {
           return ((ModuleGroup) pin.getModule().getParent()).findConnector2(pin.getModuleID(),pin.getConnectorUniqueID());
        }
        return pin;
    }

    Connector unwrapConnector(Connector pin) {
        // When the pin's own module is a ModuleGroup, maps the pin to the real connector inside by
        // its unique id; otherwise returns the pin unchanged. pin must not be null.
        return (pin.getModule() instanceof ModuleGroup)?((ModuleGroup)pin.getModule()).getCorrespondingRealConnector(pin.getConnectorUniqueID()):pin;
    }


    /**
     * Builds a closed ribbon: one cubic along one edge from start to end, a straight cap across
     * the end, the opposite cubic back, and a cap to close. The half-width at each end is that
     * pin's radius, measured across the chord.
     */
    private Path buildLinkPath(ConnectorPoint start_pin, ConnectorPoint end_pin, boolean _isBroken) {
        // The path object belongs to start_pin and is reset below, so each call overwrites
        // whatever the previous call on the same point produced.
        Path _path = start_pin.getPath();
        float dx = end_pin.getX() - start_pin.getX();
        if (dx == 0f) {
            dx = 0.001f;
        }
        float dy = end_pin.getY() - start_pin.getY();

        double alpha = Math.atan(dy / dx);
        float breaked_extra_size_1 = 1;
        float breaked_extra_size_2 = 1;
        // Broken stubs are three times as thick vertically, which makes them stand out from
        // ordinary wires.
        if (_isBroken) {
            breaked_extra_size_1 = 3;
            breaked_extra_size_2 = 3;
        }
        double alpha_start = 0;
        double alpha_end = 0;


        double angle_start = getPinAngle(start_pin, start_pin.getPinDirection()) + alpha_start;
        double angle_end = getPinAngle(end_pin, end_pin.getPinDirection()) - alpha_end;

        // For a horizontal chord alpha is 0, so offset_x is 0 and offset_y is the radius, and the
        // edges run at y ± r (± 3r when broken).
        float offset_x = (float) (start_pin.getRadius() * Math.sin(alpha));
        float offset_y = (float) (start_pin.getRadius() * Math.cos(alpha)) ;

        float offset_x_out_pin = (float) (end_pin.getRadius() * Math.sin(alpha));
        float offset_y_out_pin = (float) (end_pin.getRadius() * Math.cos(alpha)) ;

        float dx2 = (Math.abs(end_pin.getX() - start_pin.getX()) / 2);
        float dy2 = (Math.abs(end_pin.getY() - start_pin.getY()) / 2);

        float b0_x = start_pin.getX() - offset_x;
        float b0_y = start_pin.getY() + breaked_extra_size_1 * offset_y;
        float cp1_x = (float) (b0_x + (Math.cos(angle_start) * dx2));
        float cp1_y = (float) (b0_y + (-Math.sin(angle_start) * dy2));


        float b1_x = end_pin.getX() - offset_x_out_pin;
        float b1_y = end_pin.getY() + breaked_extra_size_2 * offset_y_out_pin;

        float cp2_x = (float) (b1_x - (Math.cos(angle_end) * dx2));
        float cp2_y = (float) (b1_y + (-Math.sin(angle_end) * dy2));

        float b2_x = start_pin.getX() + offset_x;
        float b2_y = start_pin.getY() - breaked_extra_size_1 * offset_y;
        float cp3_x = (float) (b2_x + (Math.cos(angle_start) * dx2));
        float cp3_y = (float) (b2_y + (-Math.sin(angle_start) * dy2));


        float b3_x = end_pin.getX() + offset_x_out_pin;
        float b3_y = end_pin.getY() - breaked_extra_size_2 * offset_y_out_pin;
        float cp4_x = (float) (b3_x - (Math.cos(angle_end) * dx2));
        float cp4_y = (float) (b3_y + (-Math.sin(angle_end) * dy2));

        _path.reset();
        // A broken stub is built from straight edges joined by end caps that bulge 20 px: leftward
        // at the end side and rightward at the start side.
        if (_isBroken) {
            _path.moveTo(b0_x, b0_y);
            _path.lineTo(b1_x, b1_y);
            _path.cubicTo(b1_x - 20, b1_y,
                    b1_x - 20, b3_y,
                    b3_x, b3_y);


            _path.lineTo(b2_x, b2_y);
            _path.cubicTo(b2_x + 20, b2_y,
                    b2_x + 20, b0_y,
                    b0_x, b0_y);


            _path.lineTo(b0_x, b0_y);
        } else {
            _path.moveTo(b0_x, b0_y);//start

            _path.cubicTo(cp1_x,
                    cp1_y,

                    cp2_x,
                    cp2_y,
                    b1_x,
                    b1_y
            );

            // The straight join crosses the end pin, then the opposite edge comes back using the
            // control points in reverse order.
            _path.lineTo(b3_x, b3_y);

            _path.cubicTo(cp4_x,
                    cp4_y,

                    cp3_x,
                    cp3_y,

                    b2_x,
                    b2_y
            );
            _path.lineTo(b0_x, b0_y);

        }


        return _path;
    }

    /**
     * Turns a point's theta into the lean angle used for control points. For output, π/2 is
     * subtracted and the result is negated on the LEFT side; for input, π/2 is added and the
     * result is negated on the RIGHT side. The second argument, not the point's stored direction,
     * selects the rule.
     */
    private double getPinAngle(ConnectorPoint pin, PinDirection _final_target) {
        if (_final_target == PinDirection.Output) {
            //if its dir is output.
            double angle_end = (pin.getTheta() - (Math.PI / 2));
            if (pin.getPosition() == Position.LEFT) {
                //if this pin is on the left side.
                angle_end = -angle_end;
            }
            return angle_end;
        }
        double angle_end = (pin.getTheta() + (Math.PI / 2));
        if (pin.getPosition() == Position.RIGHT) {
            //if this pin is on the right side.
            angle_end = -angle_end;
        }
        return angle_end;
    }

    public void hidePreview() {
        // Skips the redraw when the preview is already off.
        if(!Preview)return;
        Preview = false;
        invalidate();

    }


    public Boolean connectPins(Connector input_pin,Connector output_pin) {

        // Group connectors are mapped to the real ones inside, so the route stores real pins.
        input_pin = unwrapConnector(input_pin);
        output_pin = unwrapConnector(output_pin);

        // The preview ends whether or not the connection succeeds.
        Preview = false;

        // On failure, canConnect has left an error text in Preview_text for the top bar and label.
        if (!canConnect(input_pin, output_pin)) {
            invalidate();
            return false;
        }

        // Argument order does not matter, because the two helpers pick each pin by its direction.
        Connector out_reporter = getOutputPin(input_pin,output_pin);
        Connector in_sender = getInputPin(input_pin,output_pin);

        // Appends to the existing queue for this output or starts a new one, so one output can
        // feed several inputs.
        LinkedBlockingQueue<Connector> tempRoute = new LinkedBlockingQueue<>();
        if (routes.containsKey(out_reporter)) {
            tempRoute = routes.get(out_reporter);
        }
        tempRoute.add(in_sender);
        routes.put(out_reporter, tempRoute);
        rebuildHarnesses();
        // Module binders on both sides are told about the new link, then the listener is notified.
        if (out_reporter.getModule() != null)
            PinBinder.Action_Backpanel_ConnectPin_ToOutputPin(out_reporter.getModule(), out_reporter, in_sender);

        if (in_sender.getModule() != null)
            PinBinder.Action_Backpanel_ConnectPin_ToInputPin(in_sender.getModule(), out_reporter, in_sender);

        if (mRouteDrawerListener != null) {
            mRouteDrawerListener.onConnected(out_reporter, in_sender);
        }
        invalidate();

        return true;
    }

    public void cancelSelection() {
        // Clears one level per call: a selected harness first; otherwise a selected wire, telling
        // the listener there is no selection; otherwise the multi-selection.
        if (SelectedHarness != null) {
            SelectedHarness = null;
            invalidate();
        } else if (SelectedPath == null) {//nothing is selected
            if (map_selected_input_to_output.size() > 0) {//clear multi select paths
                clearSelectedPaths();
            }
            invalidate();
        } else {
            SelectedPath = null;
            if (mRouteDrawerListener != null) {
                mRouteDrawerListener.onWireAdded(null);
            }
            invalidate();
        }
    }

    public boolean selectAt(int x, int y) {
        boolean bySelectedPath = false;
        // Tests the point against the regions recorded by the last onDraw, plain wires before
        // harnesses, and stops at the first hit. When no region contains the point, nothing
        // changes and false is returned.
        for (Wire _region : route_Regions) {
            if (_region.getRegion().contains(x, y)) {
                // A harness hit replaces any single-wire selection and reports the harness wire to
                // the listener.
                if (_region.isGrouped()) {
                    SelectedPath = null;
                    SelectedHarness = _region;
                    if (mRouteDrawerListener != null) {
                        mRouteDrawerListener.onWireAdded(this.SelectedHarness);
                    }
                    bySelectedPath = true;
                } else {
                    SelectedHarness = null;

                    SelectedPath = new Pair<>(_region.InputPin, _region.OutputPin);
                    if (mRouteDrawerListener != null) {
                            mRouteDrawerListener.onWireAdded(_region);
                    }
                    // In multi-select mode the picked wire also joins the set, keyed by its input
                    // connector.
                    if (multiSelectMode) {
                        map_selected_input_to_output.put(SelectedPath.first, SelectedPath.second);
                    }
                    bySelectedPath = true;
                }
                break;
            }
        }
        if (bySelectedPath) {
            invalidate();
            return true;
        }
        return false;
    }

    public void removeSelectedPath() {
        if (SelectedPath == null) {
            return;
        }
        // Argument order is irrelevant, because disconnectPins picks output and input by
        // direction.
        disconnectPins(SelectedPath.second, SelectedPath.first);
        SelectedPath = null;
        if (mRouteDrawerListener != null) {
                mRouteDrawerListener.onWireAdded(null);
        }
        // All selection state is dropped afterwards, including the multi-selection.
        SelectedHarness = null;
        map_selected_input_to_output.clear();
        invalidate();
    }

    public boolean disconnectPins(Connector _OPin, Connector _IPin) {

        Connector out_reporter = getOutputPin(_OPin,_IPin);
        Connector in_sender = getInputPin(_OPin,_IPin);
        Connector end_point1 = null;
        Connector end_point2 = null;
        end_point1 = unwrapConnector(out_reporter);
        end_point2 = unwrapConnector(in_sender);
        // When either pin is a group connector, the real connectors inside are disconnected first
        // by a recursive call; the recursion stops once unwrapping returns the same pins.
        if ((end_point1 != null && end_point2 != null) && (end_point1 != out_reporter || end_point2 != in_sender)) {
            disconnectPins(end_point1, end_point2);
        }

        // If there is no queue for the output, route is null and the call throws; the catch turns
        // this into a false return without notifying any binder.
        try {
            LinkedBlockingQueue<Connector> route = routes.get(out_reporter);
            route.remove(in_sender);
            // Drops the output entirely once its last input is gone, so this path never leaves an
            // empty queue in routes.
            if (route.size() > 0) {
                routes.put(out_reporter, route);
            } else {
                routes.remove(out_reporter);
            }

            if (mRouteDrawerListener != null) {
                mRouteDrawerListener.onDisconnected(out_reporter, in_sender);
            }
        } catch (Exception E) {
            E.printStackTrace();
            return false;
        }
        // Binders receive null for the far side to clear the link.
        if (out_reporter.getModule() != null)
            PinBinder.Action_Backpanel_ConnectPin_ToOutputPin(out_reporter.getModule(), out_reporter, null);

        if (in_sender.getModule() != null)
            PinBinder.Action_Backpanel_ConnectPin_ToInputPin(in_sender.getModule(),  null, in_sender);

        invalidate();
        return true;
    }



    private Boolean canConnect(Connector _OPin, Connector _IPin) {

        // Checks in order: same pin, type compatibility, same direction, then whether the input
        // side already has a source. Each rejection writes its message into Preview_text.
        if (_OPin == _IPin) {
            Preview_text = "!!!";
            return false;
        } else if (!Connector.Check_Connector_type_cast(_OPin.getPackingType(), _OPin.getTAG(), _IPin.getPackingType(), _IPin.getTAG())) {
            Preview_text = formatPreviewText(TopBarInterface.ICON_ERROR, "Not compatible data!", _OPin, _IPin);
            return false;
        } else if (_OPin.getPinDirection() == _IPin.getPinDirection()) {
            if (_OPin.getPinDirection() == PinDirection.Input) {
                Preview_text = formatPreviewText(TopBarInterface.ICON_ERROR, "Input to Input!", _OPin, _IPin);
                return false;
            } else {
                Preview_text = formatPreviewText(TopBarInterface.ICON_ERROR, "Output to Output!", _OPin, _IPin);
                return false;
            }
        } else if (getOutputPin(_OPin,_IPin) != null) {
            // Any queue that already contains the input rejects the link, so connectPins gives
            // each input at most one output.
            Map.Entry<Connector, LinkedBlockingQueue<Connector>> findres = findRouteEntry(getInputPin(_OPin,_IPin));

            if (findres != null && findres.getKey() != null) {
                Preview_text = formatPreviewText(TopBarInterface.ICON_ERROR, "Duplicated Output!", _OPin, _IPin);
                return false;
            }
        }

        return true;

    }

    // builds the preview label and shows it in the top bar
    private String formatPreviewText(int icon, String errorText, Connector _start_pin, Connector _end_pin) {
        // The top bar's detail field shows the error text when there is one, otherwise the start
        // pin's label.
        String additonal = (TextUtils.isEmpty(errorText)) ? _start_pin.Label : errorText;
        // With one pin, only the "from" line is returned, and the top bar adds the module help
        // text after " | " when PinBinder supplies any.
        if (_end_pin == null) {

                String text = "";
                if (_start_pin.getPackingType() == PackingType.ARRAY) {
                    text = "from:  " + _start_pin.getLabel() + "   Array[" + _start_pin.getTAG() + "]";
                } else if (_start_pin.getPackingType() == PackingType.CLUSTER) {
                    text = "from:  " + _start_pin.getLabel() + "   Cluster[" + _start_pin.getTAG() + "]";
                } else {
                    text = "from:  " + _start_pin.getLabel() + "   [" + _start_pin.getTAG() + "]";
                }
                String help = PinBinder.getMireTec(_start_pin.getModule(), _start_pin.getRawID());
                TopBarHelper.show(icon, text, additonal + ((TextUtils.isEmpty(help)) ? "" : " | " + help));

                return text;

        } else {
            // With two pins, the text has "from" and "to" lines, and the returned text gets the
            // error as a third line when there is one. For example, "from: …\nto: …\nInput to
            // Input!" becomes three rows in drawPreview.
            String text = "";

            if (_start_pin.getPackingType() == PackingType.ARRAY) {
                text = "from:  " + _start_pin.getLabel() + "   Array[" + _start_pin.getTAG() + "]";
            } else if (_start_pin.getPackingType() == PackingType.CLUSTER) {
                text = "from:  " + _start_pin.getLabel() + "   Cluster[" + _start_pin.getTAG() + "]";
            } else {
                text = "from:  " + _start_pin.getLabel() + "   [" + _start_pin.getTAG() + "]";
            }

            text += "\n";

            if (_end_pin.getPackingType() == PackingType.ARRAY) {
                text += "to:  " + _end_pin.getLabel() + "   Array[" + _end_pin.getTAG() + "]";
            } else if (_end_pin.getPackingType() == PackingType.CLUSTER) {
                text += "to:  " + _end_pin.getLabel() + "   Cluster[" + _end_pin.getTAG() + "]";
            } else {
                text += "to:  " + _end_pin.getLabel() + "   [" + _end_pin.getTAG() + "]";
            }


            TopBarHelper.show(icon, text, additonal);

            return TextUtils.isEmpty(errorText) ? text : text + "\n" + errorText;
        }


    }

    private Connector getOutputPin(Connector _first, Connector _second) {
        // The first argument wins when both pins are outputs; null when neither is.
        if (_first.getPinDirection() == PinDirection.Output) {
            return _first;
        } else if (_second.getPinDirection() == PinDirection.Output) {
            return _second;
        } else {
            return null;
        }
    }

    private Connector getInputPin(Connector _first, Connector _second) {
        // The first argument wins when both pins are inputs; null when neither is.
        if (_first.getPinDirection() == PinDirection.Input) {
            return _first;
        } else if (_second.getPinDirection() == PinDirection.Input) {
            return _second;
        } else {
            return null;
        }
    }



    public Map.Entry<Connector, LinkedBlockingQueue<Connector>> findRouteEntry(Connector _find) {
        // Linear scan over every queue; returns the first entry whose queue contains the
        // connector, or null.
        for (Map.Entry<Connector, LinkedBlockingQueue<Connector>> entry : routes.entrySet()) {
            LinkedBlockingQueue<Connector> channel =  entry.getValue();
                if (channel.contains(_find)) {
                    return entry;
                }
        }

        return null;
    }

    public Pair<Connector, Connector> getSelectedPath() {
        return SelectedPath;
    }

    public void setSelectedPath(Pair<Connector, Connector> selectedPath) {
        // Only stores the pair; nothing is redrawn until the next invalidate.
        SelectedPath = selectedPath;
    }

    public void setLinkView(View selectedChild, Paint outlinePaint, Paint selectionPaint) {
        mSelectedChild = selectedChild;
        mOutlinePaint = outlinePaint;
        mSelectionPaint = selectionPaint;
        // Redraws only when the child differs from the one whose bitmap is cached. Passing null
        // clears the overlay, and the next draw drops the cache.
        if (mSelectedChild != LastCatchView) {
            invalidate();
        }
    }
}
