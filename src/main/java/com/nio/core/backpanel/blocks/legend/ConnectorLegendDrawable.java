/*
 * Draws a legend for one module group: the group icon is scaled to fit between a left and a right
 * label column and centred, the group name goes at the top, the description at the bottom, and
 * each connector gets a label on its side plus a coloured vertical bar. The constructor fixes
 * every paint and every dp/sp size from the context. draw walks the connectors queue on each call
 * and resolves each entry to its real connector through the module. Alpha and colour filter are
 * pushed to all four paints together.
 */
package com.nio.core.backpanel.blocks.legend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.nio.official.velvador.modules.base.ModuleGroup;
import com.nio.xcore.module.connector.Connector;
import com.nio.xcore.module.connector.ConnectorPosition;
import com.nio.xcore.module.connector.enums.Position;
import com.ui.utils.DisplayUtils;
import com.ui.utils.UnitUtils;

import java.util.concurrent.LinkedBlockingQueue;

public class ConnectorLegendDrawable extends Drawable {


    /**
     * Used at construction for the icon, name and description, and again in draw to resolve each
     * legend connector to its real connector.
     */
    private ModuleGroup module;


    /**
     * Iterated by draw on every call; only LEFT and RIGHT positions produce output, and any other
     * position draws nothing.
     */
    private LinkedBlockingQueue<Connector> Connectors;

    private Drawable IconDrawable;
    private String Name, Description;

    private Paint PaintConnectorLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint PaintTitle = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint PaintLabel = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of each side's label column, 40dp; labels wider than this are cut down in draw.
     */
    private int label_space;
    /**
     * 10dp gap between a label column and the icon, with the coloured bar centred in it.
     */
    private int Bracelet_width;
    private Paint paint_side_colored_bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every label's text bounds rather than allocated per label.
     */
    private Rect result = new Rect();

    public ConnectorLegendDrawable(Context context, LinkedBlockingQueue<Connector> connectors, ModuleGroup module) {
        PaintConnectorLabel.setColor(Color.DKGRAY);
        PaintTitle.setColor(Color.DKGRAY);
        PaintTitle.setTextAlign(Paint.Align.CENTER);
        PaintLabel.setColor(Color.DKGRAY);
        PaintLabel.setTextAlign(Paint.Align.CENTER);
        this.module = module;
        Connectors = connectors;
        // Sizes depend on the context's density, so they are computed once here and never
        // recomputed.
        label_space = DisplayUtils.dpToPx(context, 40f);
        PaintConnectorLabel.setTextSize(UnitUtils.spToPx(context, 10f));
        // Icon, name and description are read once; draw uses these stored values and does not ask
        // the module again.
        IconDrawable = module.getIconDrawable();
        this.Name = module.getGroupName();
        this.Description = module.getGroupDescription();
        PaintTitle.setTextSize(UnitUtils.spToPx(context, 14f));
        PaintLabel.setTextSize(UnitUtils.spToPx(context, 12f));
        Bracelet_width = DisplayUtils.dpToPx(context, 10f);
        paint_side_colored_bar.setStrokeWidth(DisplayUtils.dpToPx(context, 3f));
    }


    @Override
    public void draw(Canvas canvas) {
        // Height/width of the icon, used so that scaling to image_W keeps its aspect.
        float ratio = IconDrawable.getIntrinsicHeight() / (float) IconDrawable.getIntrinsicWidth();
        // Each side strip is label_space + 2.2·R_Tag + Bracelet_width; e.g. bounds 600,
        // label_space 80, R_Tag 10, bracelet 20 gives a 122 strip and image_W = 600 − 244 = 356.
        float image_W = getBounds().width() - (label_space + ConnectorPosition.R_Tag * 2.2f + Bracelet_width) * 2;
        float image_H = ratio * image_W;
        // Bounds are set at the origin, so the translate below is what positions the icon.
        IconDrawable.setBounds(0, 0, (int) image_W, (int) image_H);
        // save/restore keeps the translation from shifting the text and bars drawn afterwards.
        canvas.save();
        canvas.translate((getBounds().width() - image_W) / 2, (getBounds().height() - image_H) / 2);//NOTE: Let the icon will be the desired position in the whole chart area
        IconDrawable.draw(canvas);
        canvas.restore();
        // Name baseline sits one title text size below the top, centred by PaintTitle's CENTER
        // alignment.
        if (!TextUtils.isEmpty(Name))
            canvas.drawText(Name, getBounds().width() / 2, PaintTitle.getTextSize(), PaintTitle);
        // Description baseline sits one label text size above the bottom edge.
        if (!TextUtils.isEmpty(Description))
            canvas.drawText(Description, getBounds().width() / 2, getBounds().height() - PaintLabel.getTextSize(), PaintLabel);
        for (Connector connector : Connectors) {
            String str = connector.getLabel();
            // Lookup by unique id may return null; drawConnectorBar then draws no bar but the
            // label still appears.
            Connector mConnector = module.getCorrespondingRealConnector(connector.getConnectorUniqueID());
            PaintConnectorLabel.getTextBounds(str, 0, str.length(), result);
            // Cut is proportional to pixel width: e.g. 20 characters measuring 120px with
            // label_space 80 keep 20·80/120 = 13 characters (integer division); uneven glyph
            // widths make this approximate.
            if (result.width() > label_space) {
                str = str.substring(0, str.length() * label_space / result.width());
            }
            // Left labels start 2.2·R_Tag from the left edge; the baseline Y + R_Tag + descent
            // lines the text up with the middle of the bar, which spans Y to Y + 2·R_Tag.
            if (connector.getConnectorPosition().Get_pos() == Position.LEFT) {
                canvas.drawText(str, ConnectorPosition.R_Tag * 2.2f, connector.getConnectorPosition().Get_Y() + ConnectorPosition.R_Tag + PaintConnectorLabel.descent(), PaintConnectorLabel);
                // Bar x is the centre of the gap just past the left label column.
                drawConnectorBar(canvas, ConnectorPosition.R_Tag * 2.2f + label_space + Bracelet_width / 2, connector.getConnectorPosition().Get_Y(), mConnector);
            } else if (connector.getConnectorPosition().Get_pos() == Position.RIGHT) {
                // Right labels are measured so that they end 2.2·R_Tag from the right edge,
                // mirroring the left side.
                float mWidth = PaintConnectorLabel.measureText(str);
                canvas.drawText(str, getBounds().width() - mWidth - ConnectorPosition.R_Tag * 2.2f, connector.getConnectorPosition().Get_Y() + ConnectorPosition.R_Tag + PaintConnectorLabel.descent(), PaintConnectorLabel);
                // Mirror of the left bar position, measured in from the right edge.
                drawConnectorBar(canvas, getBounds().width() - label_space - ConnectorPosition.R_Tag * 2.2f - Bracelet_width / 2, connector.getConnectorPosition().Get_Y(), mConnector);
            }
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        // The bar paint's alpha is overwritten in drawConnectorBar, which rebuilds it from
        // PaintConnectorLabel's alpha.
        PaintConnectorLabel.setAlpha(alpha);
        PaintTitle.setAlpha(alpha);
        PaintLabel.setAlpha(alpha);
        paint_side_colored_bar.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        PaintConnectorLabel.setColorFilter(colorFilter);
        PaintTitle.setColorFilter(colorFilter);
        PaintLabel.setColorFilter(colorFilter);
        paint_side_colored_bar.setColorFilter(colorFilter);

        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Only parts of the bounds are painted, so the result is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Draws a vertical line of length 2·R_Tag from y at x, in the ring colour of the real
     * connector's module.
     */
    private void drawConnectorBar(Canvas canvas, float x, int y, Connector mConnector) {
        if(mConnector==null) return;
        int c = mConnector.getModule().getRingColor();
        paint_side_colored_bar.setColor(c);
        // setColor resets alpha to the colour's own, so it is scaled here by the label paint's
        // alpha; e.g. colour alpha 255 with label alpha 128 gives 128.
        paint_side_colored_bar.setAlpha(Color.alpha(c) * PaintConnectorLabel.getAlpha() / 255);
        canvas.drawLine(x, y, x, y + ConnectorPosition.R_Tag * 2, paint_side_colored_bar);

    }

}
