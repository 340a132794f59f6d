/*
 * Captures a view tree into a PNG on a background task and opens it in an image viewer, and runs
 * the small frame-editing dialogs for properties, delete, run mode and page size.
 * captureViewScreenshot shows a progress dialog and submits one task. The task draws plain
 * children straight onto a white canvas and gathers printable module layers through callbacks into
 * a key-ordered map. It then merges those layers, writes the file, dismisses the dialog on the
 * main thread and starts a viewer. The static screenshotFuture lets only one capture run at a
 * time, and dismissing the progress dialog cancels it. Each dialog opens through
 * showCenteredDialog, and its confirm handler writes to the frame, refreshes the parent and closes
 * through hideDialogFromView.
 */
package com.nio.core.frontpanel.mega.frames.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.Guideline;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.ScrollingView;
import androidx.core.widget.NestedScrollView;

import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.core.frontpanel.mega.frames.FrameInterface;
import com.nio.core.frontpanel.mega.frames.model.FrameProperties;
import com.nio.xcore.Module;
import com.nio.xcore.interfaces.CaptureScreenReadyCallback;
import com.ui.gradient.GradientColors;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.ui.dialog.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import nio.core_nio.R;

public class FrameToolsHelper {

    /**
     * Holds a module layer's bitmap with the top-left corner where it lands on the screenshot
     * canvas, and a rotation in degrees that is applied about the bitmap's centre when the layer
     * is merged.
     */
    static class PositionedBitmap {
        public Bitmap bitmap;
        public int x,y;
        public float angle;

        PositionedBitmap(Bitmap bitmap, int x, int y, float angle) {
            this.bitmap=bitmap;
            this.x=x;
            this.y=y;
            this.angle=angle;
        }

    }

    /* capture page layout and detailed elements screenshot. */
    public static void captureViewScreenshot(ViewGroup view) {
        // A null root returns before any dialog or task is created.
        if(view==null)
            return;
        Rect drawRect=new Rect();
        // The hit rect is in the parent's coordinates, but only its width and height are used: the
        // screenshot is exactly the size of the view, and children are later placed from an offset
        // of (0,0).
        view.getHitRect(drawRect);


        final int totalWidth=drawRect.width();
        final int totalHeight=drawRect.height();
        final Context context=view.getContext();

        // If an earlier capture is still running, the call returns silently and shows no second
        // dialog.
        if(screenshotFuture!=null&&!screenshotFuture.isDone()) {
           return;
        }

        ProgressBar progressBar=new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(true);
        progressBar.getIndeterminateDrawable().setColorFilter(
                0xff4caf50, android.graphics.PorterDuff.Mode.SRC_IN);

        // The horizontal bar is indeterminate and tinted green, and it becomes the body of the
        // progress dialog.
        final MaterialDialog dialog=new MaterialDialog(context, R.string.FrameToolsHelper_Dialog_Screenshot,R.drawable.ic_print_white_24dp, GradientColors.dialog_GREEN, progressBar);
        dialog.show();
        final Handler ui_handler = new Handler(Looper.getMainLooper());
        // Any dismissal, whether by the user or by the task itself, runs cancelScreenshotTask,
        // which interrupts the task if its future is not done yet.
        dialog.dialog.setOnDismissListener(FrameToolsHelper::cancelScreenshotTask);

        // The shared future is assigned only after the dialog is shown, so the guard above sees it
        // on the next call.
        screenshotFuture= DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() {
            @Override
            public void run() {
                /* step 1: create bitmap */
                Bitmap bitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
                // Areas no child covers come out white rather than transparent in the PNG.
                bitmap.eraseColor(0xffffffff);
                Canvas canvas = new Canvas(bitmap);

                /* draw child views one by one. */
                ConcurrentLinkedQueue<CaptureScreenReadyCallback> ccallbacks=new ConcurrentLinkedQueue<>();
                TreeMap<Long,PositionedBitmap> cbitmaps=new TreeMap<>();
                // Module callbacks may arrive on other threads, so they only store into cbitmaps
                // and drop themselves from ccallbacks; the walk returns after the bounded wait at
                // its end.
                drawChildrenToCanvas(new Rect(),cbitmaps,canvas, view, ccallbacks);


                // Callbacks lock cbitmaps before they put into it, so a late callback cannot
                // change the map while it is being merged.
                synchronized (cbitmaps) {
                    /* merge sub view to draw */
                    Iterator it=cbitmaps.keySet().iterator();
                    // TreeMap keys come in ascending order, so module layers with lower elevation
                    // are painted first, and all of them are painted over the directly drawn
                    // children.
                    while(it.hasNext()) {
                        PositionedBitmap positionedBitmap = cbitmaps.get(it.next());
                        canvas.save();
                        // The pivot is the layer's centre: a 200x100 bitmap at (50,30) with angle
                        // 90 rotates about (150,80).
                        canvas.rotate(positionedBitmap.angle, positionedBitmap.x + positionedBitmap.bitmap.getWidth() / 2,
                                positionedBitmap.y + positionedBitmap.bitmap.getHeight() / 2);
                        canvas.drawBitmap(positionedBitmap.bitmap, positionedBitmap.x, positionedBitmap.y, null);
                        canvas.restore();

                        try {
                            // Each layer bitmap is recycled once it has been merged; the map still
                            // holds the recycled objects.
                            positionedBitmap.bitmap.recycle();
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                }

                // The screenshots folder under the external cache is created on demand.
                File outputDir= new File(context.getExternalCacheDir(),"screenshots");
                if(!outputDir.exists()||!outputDir.isDirectory())
                    outputDir.mkdirs();

                File tempFile=null;
                try {
                    // Each screenshot gets a unique file in the screenshots dir, marked for
                    // deletion when the VM exits. If none can be created, the dialog is dismissed
                    // and the task ends here without the viewer below.
                    tempFile = File.createTempFile("_temp", ".png", outputDir);
                    tempFile.deleteOnExit();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                if (tempFile == null) {
                    ui_handler.post(() -> {
                        try {
                            dialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    });
                    // No file means the full-size bitmap will not be used, so it is released
                    // before returning.
                    bitmap.recycle();
                    return;
                }

                FileOutputStream fileOutputStream = null;
                boolean written = false;
                try {
                    fileOutputStream = new FileOutputStream(tempFile);
                    // PNG is lossless, so the quality value of 100 has no effect; written stays
                    // false if compress fails or the stream throws.
                    written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The progress dialog is dismissed on the main thread whether or not the write
                // succeeded.
                ui_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.v("loadBitmapFromView", "4");
                            dialog.dismiss();
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                // After a failed write, no viewer is started.
                if (!written) {
                    bitmap.recycle();
                    return;
                }
                /* open the saved screenshot through the file provider */
                try {
                    // getUriForFile throws when no FileProvider with the authority packageName +
                    // ".provider" covers the file; the catch below logs that and skips the viewer.
                    Uri uri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".provider",
                            tempFile);

                    Log.v("screenshot uri", "uri= "+uri);
                    // The context is cast to Activity for ShareCompat; a non-Activity context
                    // throws here and ends up in the same catch.
                    android.content.Intent intent = ShareCompat.IntentBuilder.from((Activity) context)
                            .setStream(uri)
                            .setType("image/png")
                            .getIntent();
                    // The share intent is turned into a VIEW intent with the content URI as data,
                    // and read permission is granted, so the receiving app can open the file.
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                try {
                    // The merged bitmap is released only after the file has been written and the
                    // viewer has been started.
                    bitmap.recycle();
                } catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            // Printable modules reached so far by the walk, over all nested groups.
            private int layers;

            // Recursively draws the visible children of view onto the canvas, offset by drawRect.
            // Plain views are drawn at once. Printable module groups are captured asynchronously.
            // Children of scrolling containers and groups no larger than 1000 px are snapshotted
            // whole. Larger groups are walked child by child. Each call that visits children ends
            // with a bounded wait for pending module captures.
            private void drawChildrenToCanvas(Rect drawRect, TreeMap<Long,PositionedBitmap> cbitmaps, Canvas canvas, ViewGroup view,
                                              Queue<CaptureScreenReadyCallback> ccallbacks) {
                if (drawRect == null) {
                    return;
                }
                // A group with no children returns at once, without the wait.
                if (view.getChildCount() > 0) {
                    for (int i = 0; i < view.getChildCount(); i++) {
                        View child = view.getChildAt(i);
                        if (child instanceof Guideline) {
                            /* ignore view without visible items */
                            continue;
                        }
                        // INVISIBLE and GONE children are skipped together with their whole
                        // subtree.
                        if (child.getVisibility() != View.VISIBLE) {
                            /* ignore view without visible items */
                            continue;
                        }
                        // Leaf views are painted at their parent offset plus their own left and
                        // top: a child at (10,20) inside a group offset to (100,200) lands at
                        // (110,220).
                        if (!(child instanceof ViewGroup)) {
                            Bitmap bitmap = drawViewToBitmap(child);
                            if (bitmap != null) {
                                /* render view as image */
                                canvas.drawBitmap(bitmap, drawRect.left + child.getLeft(), drawRect.top + child.getTop(), null);
                            }
                        } else if (child.getTag() != null && child.getTag() instanceof Module){
                            /* if it is nio module, check the print ability */
                            Module module=(Module)child.getTag();
                            // A module group that is not printable is neither drawn nor walked, so
                            // it leaves a gap on the white background.
                            if(module.getVisualParamsNio().isPrintable()){
                                // The counter belongs to the task, so numbers keep rising across
                                // nested calls and every module in one capture gets its own value.
                                final int layer = layers++;
                                CaptureScreenReadyCallback callback = new CaptureScreenReadyCallback() {
                                    @Override
                                    public void onCaptureScreenReady(Bitmap bitmap,int subcount,int index) {
                                        // Key for the module layer: the elevation (subcount), then
                                        // the module's place in the walk, so modules of different
                                        // nested groups never share a key.
                                        long subLayerIndex = ((long) subcount << 32) + layer;
                                        // For example, subcount 2 and layer 5 give 2·2^32 + 5 =
                                        // 8589934597, which sorts after every key with subcount 0
                                        // or 1; a null bitmap stores nothing, but the callback
                                        // still removes itself.
                                        if (bitmap != null) {
                                            /* render view as image */
                                            synchronized (cbitmaps) {
                                                cbitmaps.put(subLayerIndex,new PositionedBitmap(bitmap,drawRect.left + child.getLeft(), drawRect.top + child.getTop(),child.getRotation()));
                                            }
                                        }
                                        // Removing the callback lets the wait loop below end early
                                        // once every module has answered.
                                        ccallbacks.remove(this);
                                    }
                                };
                                // The callback is queued before onCaptureScreen runs, so a module
                                // that answers synchronously still finds it in the queue and can
                                // remove it.
                                ccallbacks.add(callback);
                                module.onCaptureScreen(child, i, callback);
                            }
                        } else if (view instanceof NestedScrollView || view instanceof ListView || ScrollingView.class.isAssignableFrom(view.getClass())) {
                            child.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            child.setDrawingCacheEnabled(true);
                            child.buildDrawingCache();
                            // A null drawing cache is logged and that child is left out; caching
                            // is turned off again in both cases.
                            Bitmap cache = child.getDrawingCache();
                            Bitmap b = cache == null ? null : Bitmap.createBitmap(cache);
                            if (b == null) {
                                Log.e("View", "cant create bitmap from view view: " + child);
                            } else {
                                canvas.drawBitmap(b, drawRect.left + child.getLeft(), drawRect.top + child.getTop(), null);
                            }
                            child.setDrawingCacheEnabled(false);

                        } else if (child.getMeasuredWidth() > 1000 || child.getMeasuredHeight() > 1000) {
                            Rect childRect = new Rect();
                            child.getHitRect(childRect);
                            childRect.offset(drawRect.left, drawRect.top);
                            drawChildrenToCanvas(childRect, cbitmaps, canvas, (ViewGroup) child, ccallbacks);
                        } else {
                            child.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                            child.setDrawingCacheEnabled(true);
                            child.buildDrawingCache();
                            Bitmap cache = child.getDrawingCache();
                            Bitmap b = cache == null ? null : Bitmap.createBitmap(cache);
                            if (b == null) {
                                Log.e("View", "cant create bitmap from view view: " + child);
                            } else {
                                canvas.drawBitmap(b, drawRect.left + child.getLeft(), drawRect.top + child.getTop(), null);
                            }
                            child.setDrawingCacheEnabled(false);
                        }
                    }

                    /* wait up to about one second for pending module captures. */
                    try {
                        // One fixed 50 ms pause, then up to 20 more while callbacks are pending,
                        // gives at most about 1050 ms, and this wait runs in every group walked,
                        // nested ones included.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    int timeout=20;
                    while(ccallbacks.size()>0&&(timeout-->0)){
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }
        });

        view.requestLayout();

    }
    /**
     * Shared by all captures: it blocks a second capture while one is running and is the target of
     * cancellation.
     */
    private static Future<?> screenshotFuture;

    /**
     * cancel(true) interrupts the background thread; a future that is already done is left alone.
     */
    private static void cancelScreenshotTask(DialogInterface dialog) {
        if(screenshotFuture!=null&&!screenshotFuture.isDone())
            screenshotFuture.cancel(true);
    }

    /**
     * Draws the view's current state at its measured size; a zero or negative size gives null, and
     * callers skip that view.
     */
    private static Bitmap drawViewToBitmap(View view) {
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Frame properties dialog.
     * @param x x to animate the dialog from
     * @param y y to animate the dialog from
     */
    public static void showFramePropertiesDialog(Context context, FrameInterface frameInterface, int x, int y) {
        // A frame without properties gets no dialog.
        if(frameInterface.getFrameProperties()==null)
            return;
        View dialogView = View.inflate(context, R.layout.dialog_tools_label, null);
        // The reveal centre sits 24 dp above the touch point, which is 48 px at density 2.0.
        Dialog dialog = showCenteredDialog(context, dialogView, x, y - dpToPx(context, 24), R.style.Theme_AppCompat);

        MenuMaster menuMaster=dialogView.findViewById(R.id.mastermenu_dialog_frame);
        // The menu entries are built from the frame's properties object, so confirming acts on
        // that same object.
        menuMaster.setMenus(MenuCollector.collectMenus(frameInterface.getFrameProperties()))
                .setTitle("Frame properties")
                .setDescription("Customize your frame.")
                .refresh();

        dialogView.findViewById(R.id.button_confirm).setOnClickListener((v) -> onFramePropertiesConfirmed(menuMaster, frameInterface, dialog, dialogView, v));

        dialogView.findViewById(R.id.button_cancel).setOnClickListener((v) -> onFramePropertiesCancelled(dialog, dialogView, v));
    }

    /**
     * Menu values are applied first, so the drawer refresh and the gradient that follow see the
     * new settings; listeners are told last.
     */
    private static void onFramePropertiesConfirmed(MenuMaster menuMaster, FrameInterface frameInterface, Dialog dialog, View dialogView, View v) {
        menuMaster.dispatchShow();
        frameInterface.getMotherParent().refreshDrawer();
        frameInterface.applyGradient();
        // The isShowing check skips the closing animation when the dialog is already gone.
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);

        /* notify frame changed */
        notifyFrameChanged(frameInterface);
    }

    private static void onFramePropertiesCancelled(Dialog dialog, View dialogView, View v) {
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);
    }

    public static void showDeleteFrameDialog(Context context, FrameInterface frameInterface, int x, int y) {
        if (frameInterface.getFrameProperties() == null)
            return;
        View dialogView = View.inflate(context, R.layout.dialog_tools_delete, null);
        Dialog dialog = showCenteredDialog(context, dialogView, x, y - dpToPx(context, 24), R.style.Theme_AppCompat);
        CheckBox checkBox_keep_childs = dialogView.findViewById(R.id.checkBox_keep_childs);

        dialogView.findViewById(R.id.button_confirm).setOnClickListener((v) -> onDeleteConfirmed(frameInterface, checkBox_keep_childs, dialog, dialogView, v));

        dialogView.findViewById(R.id.button_cancel).setOnClickListener((v) -> onDeleteCancelled(dialog, dialogView, v));
    }

    /**
     * The frame is removed before the dialog closes; the checkbox decides whether its children are
     * kept, and unlike the other confirms no change notification is sent.
     */
    private static void onDeleteConfirmed(FrameInterface frameInterface, CheckBox checkBox_keep_childs, Dialog dialog, View dialogView, View v) {
        frameInterface.getMotherParent().removeFrame(frameInterface, checkBox_keep_childs.isChecked());
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);
    }

    private static void onDeleteCancelled(Dialog dialog, View dialogView, View v) {
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);
    }

    public static void showRunModeDialog(Context context, FrameInterface frameInterface, int x, int y) {
        if (frameInterface.getFrameProperties() == null)
            return;
        View dialogView = View.inflate(context, R.layout.dialog_tools_run_mode, null);
        Dialog dialog = showCenteredDialog(context, dialogView, x, y - dpToPx(context, 24), R.style.Theme_AppCompat);

        final RadioGroup radioGroup = dialogView.findViewById(R.id.radiogroup);
        // Stored run modes map to radio buttons: 1 selects startup, 2 selects live screen, and any
        // other value selects none.
        switch (frameInterface.getFrameProperties().getRunMode()) {
            case 1: {
                /* startup */
                RadioButton radioButton_Startup = dialogView.findViewById(R.id.radioButton_Startup);
                radioButton_Startup.setChecked(true);
                break;
            }
            case 2: {
                /* live screen */
                RadioButton radioButton_LiveScreen = dialogView.findViewById(R.id.radioButton_LiveScreen);
                radioButton_LiveScreen.setChecked(true);
                break;
            }
            default: {
                RadioButton radioButton_Non = dialogView.findViewById(R.id.radioButton_Non);
                radioButton_Non.setChecked(true);
                break;
            }
        }
        dialogView.findViewById(R.id.button_confirm).setOnClickListener((v) -> onRunModeConfirmed(radioGroup, frameInterface, dialog, dialogView, v));
        dialogView.findViewById(R.id.button_cancel).setOnClickListener((v) -> onRunModeCancelled(dialog, dialogView, v));
    }

    /**
     * This is the reverse of the mapping in showRunModeDialog: any checked id other than startup
     * or live screen stores 0.
     */
    private static void onRunModeConfirmed(RadioGroup radioGroup, FrameInterface frameInterface, Dialog dialog, View dialogView, View v) {
        int runMode;
        if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton_Startup)
            runMode = 1;
        else if (radioGroup.getCheckedRadioButtonId() == R.id.radioButton_LiveScreen)
            runMode = 2;
        else
            runMode = 0;
        // The mode is stored and the drawer refreshed before listeners are told, and the dialog
        // closes last.
        frameInterface.getFrameProperties().setRunMode(runMode);
        frameInterface.getMotherParent().refreshDrawer();
        /* notify frame changed */
        notifyFrameChanged(frameInterface);
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);
    }

    private static void onRunModeCancelled(Dialog dialog, View dialogView, View v) {
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);
    }

    public static void showPageSizeDialog(Context context, FrameInterface frameInterface, int x, int y) {
        FrameProperties frameProperties = frameInterface.getFrameProperties();
        if (frameProperties == null)
            return;

        View dialogView = View.inflate(context, R.layout.dialog_tools_pagesize, null);

        EditText editText_width;
        EditText editText_height;

        editText_width = dialogView.findViewById(R.id.editText_width);
        editText_height = dialogView.findViewById(R.id.editText_height);

        // The fields are prefilled with the current size before the dialog is shown.
        editText_width.setText(String.valueOf(frameProperties.getWidth()));
        editText_height.setText(String.valueOf(frameProperties.getHeight()));

        Dialog dialog = showCenteredDialog(context, dialogView, x, y - dpToPx(context, 24), R.style.Theme_AppCompat);
        dialogView.findViewById(R.id.button_confirm).setOnClickListener((v) -> onPageSizeConfirmed(editText_width, context, editText_height, frameInterface, dialog, dialogView, v));
        dialogView.findViewById(R.id.button_cancel).setOnClickListener((v) -> dismissDialogFromButton(dialog, dialogView, v));
    }

    /**
     * Checks run in this order: empty width, empty height, width parse and sign, height parse and
     * sign. The first failure sets an error on its field and returns, leaving the dialog open. For
     * example, "abc" or "99999999999" fails parsing and shows the correct-value error, while "0"
     * or "-5" shows the positive-value error.
     */
    private static void onPageSizeConfirmed(EditText editText_width, Context context, EditText editText_height, FrameInterface frameInterface, Dialog dialog, View dialogView, View v) {
        int width, height;
        if (editText_width.getText().toString().isEmpty()) {
            editText_width.setError(context.getString(R.string.FrameToolsHelper_Error_CorrectValueForWidth));
            return;
        } else
            editText_width.setError(null);
        if (editText_height.getText().toString().isEmpty()) {
            editText_height.setError(context.getString(R.string.FrameToolsHelper_Error_CorrectValueForHeight));
            return;
        } else
            editText_height.setError(null);
        try {
            width = Integer.valueOf(editText_width.getText().toString());
            editText_width.setError(null);
            if (width <= 0) {
                editText_width.setError(context.getString(R.string.FrameToolsHelper_Error_SetPositiveValue));
                return;
            } else
                editText_width.setError(null);
        } catch (Exception e) {
            editText_width.setError(context.getString(R.string.FrameToolsHelper_Error_CorrectValueForWidth));
            return;
        }
        try {
            height = Integer.valueOf(editText_height.getText().toString());
            if (height <= 0) {
                editText_height.setError(context.getString(R.string.FrameToolsHelper_Error_SetPositiveValue));
                return;
            } else
                editText_height.setError(null);
        } catch (Exception e) {
            editText_height.setError(context.getString(R.string.FrameToolsHelper_Error_CorrectValueForHeight));
            return;
        }

        // The size is applied before the parent recalculates the frame position, so the new
        // position is computed from the new dimensions.
        frameInterface.getFrameProperties().setWidth(width);
        frameInterface.getFrameProperties().setHeight(height);

        frameInterface.getMotherParent().recalculateFramePosition(frameInterface);
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);
        /* notify frame size changed */
        notifyFrameChanged(frameInterface);
    }

    private static void dismissDialogFromButton(Dialog dialog, View dialogView, View v) {
        if (dialog.isShowing())
            hideDialogFromView(dialogView, dialog, v);
    }

    /**
     * Return currently presenting dialog
     *
     * @param view dialog content view
     * @param cx   rect x, to animate from
     * @param cy   rect y, to animate from
     */
    public static Dialog showCenteredDialog(Context context, View view, int cx, int cy, int themeId) {
        // The dialog is full-screen and untitled, keeps the keyboard hidden and has a transparent
        // window background, so only the content view and its reveal are visible.
        final Dialog dialog = new Dialog(context, themeId);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The reveal starts when the window is shown, because the content view has been measured
        // by then and the radius can be computed.
        dialog.setOnShowListener((dialogInterface) -> {
            animateDialogVisibility(view, true, null, cx, cy);
        });
        // Back is consumed and closes the dialog through the shrinking reveal; other keys keep
        // their default handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, keyevent) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                animateDialogVisibility(view, false, dialog, cx, cy);
                return true;
            }
            return false;
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        return dialog;

    }

    /**
     * The close animation shrinks toward the centre of the tapped button's global visible
     * rectangle.
     */
    private static void hideDialogFromView(View dialogContentView, Dialog dialog, View v) {
        Rect rect = new Rect();
        v.getGlobalVisibleRect(rect);
        animateDialogVisibility(dialogContentView, false, dialog, rect.centerX(), rect.centerY());
    }

    private static void animateDialogVisibility(View dialogContentView, boolean show, Dialog dialogToDismiss, int cx, int cy) {
        Animator anim;
        // The diagonal is a radius that reaches every point of the view from a corner: a 600x800
        // view gives 1000.
        int finalRadius = (int) Math.hypot(dialogContentView.getMeasuredWidth(), dialogContentView.getMeasuredHeight());
        if (show) {
            // Before Lollipop there is no animation; showing just makes the view visible, and
            // hiding dismisses at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(dialogContentView, cx, cy, 0,
                        finalRadius);
                anim.setDuration(700);
                anim.start();
            }
            dialogContentView.setVisibility(View.VISIBLE);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                anim = ViewAnimationUtils.createCircularReveal(dialogContentView, cx, cy, finalRadius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The dialog is dismissed only when the 700 ms shrink finishes, so
                        // isShowing stays true until then.
                        dialogToDismiss.dismiss();
                    }
                });
                anim.setDuration(700);
                anim.start();
            } else {
                dialogToDismiss.dismiss();
            }
        }
    }

    /**
     * The result is truncated toward zero: 10 dp at density 2.625 gives 26.25, which becomes 26.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Frames without a lifecycle listener are left unnotified.
     */
    private static void notifyFrameChanged(FrameInterface frameInterface) {
        if (frameInterface.getFrameLifecycleInterface() != null)
            frameInterface.getFrameLifecycleInterface().onFrameChanged(frameInterface);
    }
}
