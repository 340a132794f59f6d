/*
 * Builds and runs an editable, drag-reorderable list of objects of one element type, one row per
 * object, with each row's widgets generated by reflection from fields carrying UI_List_Item
 * annotations. createFromField reads a UI_List-annotated List field from an owner and constructs
 * the editor. createView inflates the layout and builds the rows through addItemRow. collectValues
 * walks the rows in their current on-screen order and copies each widget's state back into the
 * object stored as the row's tag. Clicks on row widgets open picker dialogs whose results update
 * the widget and then call commitValue, as do drag ends, switch toggles, row additions and
 * deletions.
 */
package com.generator.menus;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;

import com.generator.AbstractMenuItem;
import com.generator.menus.views.DataType;
import com.generator.menus.views.FillColor;
import com.generator.menus.views.LineType;
import com.generator.menus.views.LineWidth;
import com.generator.menus.views.SpeechInput;
import com.generator.menus.views.StrokeColor;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.view.IconicsImageView;
import com.nio.xcore.annotation.ui.UI_List;
import com.nio.xcore.annotation.ui.list.UI_List_Item;
import com.nio.xcore.annotation.ui.listener.AutoCompleteListInterface;
import com.nio.xcore.interfaces.SpeechLanguageInterface;
import com.nio.xcore.module.connector.tags.PortTypeInterface;
import com.nio.xcore.types.Callbacks.CustomCallback;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.dialog.ColorPickerDialog;
import com.ui.dialog.IconPickerDialog;
import com.ui.dialog.LineStyleDialog;
import com.ui.dialog.NumberPickerDialog;
import com.ui.dialog.PortTypeDialog;
import com.ui.dialog.TextInputDialog;
import com.ui.drawable.DrawableTinter;
import com.ui.layouts.DragLinearLayout;
import com.ui.snackbar.SnackbarHelper;
import com.ui.utils.DisplayUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ui.uicore.R;

/**
 * Extends AbstractMenuItem, whose VALUE, Title, TextColor, localize and commitValue are used
 * throughout. The instance is also the click listener for every delete button and every clickable
 * field widget, and onClick tells them apart by the type of the view's tag.
 */
public class ListEditor<T> extends AbstractMenuItem implements View.OnClickListener {

    static final String TAG_LOG = ListEditor.class.getSimpleName();

    /**
     * Maximum number of rows the add button allows; rows supplied through setList or auto-fill are
     * not checked against it.
     */
    int max_count;
    /**
     * Backing list of element objects. The same objects are stored as row tags, so the values
     * collectValues writes land in these objects.
     */
    List<T> values;
    /**
     * Element class taken from the generic argument of the edited field; used only to create new
     * elements for the add button.
     */
    Class<T> ItemClass;
    /**
     * Object that owns the edited list field; it is only consulted when building SpeechInput
     * widgets, and only if it implements SpeechLanguageInterface.
     */
    Object owner;

    /**
     * Layout parameters shared by all rows of all editors: fixed 48x48 pixel squares for color and
     * line-width widgets, 96x48 for line-style widgets, weight 1 for widgets that stretch over the
     * remaining width, and wrap-content for icons, switches and handles.
     */
    static LinearLayout.LayoutParams paramcircle = new LinearLayout.LayoutParams(48, 48, 0);
    static LinearLayout.LayoutParams paramline = new LinearLayout.LayoutParams(96, 48, 0);
    static LinearLayout.LayoutParams paramtext = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    static LinearLayout.LayoutParams paramhandler = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
    static LinearLayout.LayoutParams paramfitHeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0);

    static {
        // Horizontal margins of 20 and vertical margins of 5 pixels separate the fixed-size
        // widgets from their neighbours.
        paramcircle.setMargins(20, 5, 20, 5);
        paramline.setMargins(20, 5, 20, 5);
        paramtext.weight = 1.0F;
    }

    /**
     * Container of row views, assigned only in createView; setList, collectValues and the
     * auto-fill callback all use it, so createView must run before any of them.
     */
    DragLinearLayout dragablelayout;
    TextView textView_title;

    // callbacks

    boolean hasAutoCompleteAction = false;
    /**
     * Supplies entries for auto-fill; it is invoked only from the auto-fill button, which is shown
     * only when hasAutoCompleteAction is true.
     */
    AutoCompleteListInterface<T> autoCompleteListInterface = null;

    /**
     * Receives the auto-fill result. On success the value is cast to List<T>, replaces values and
     * rebuilds all rows; on error the message is cast to Exception and an error snackbar is shown.
     */
    CustomCallback callback_auto_fill = new CustomCallback() {
        @Override
        public void onError(Object message) {
            reportFailure((Exception) message);
        }

        @Override
        public void onSuccess(Object value) {
            loadItems((List<T>) value);
        }

        public void loadItems(List<T> new_values) {
            values = new_values;
            // Old rows are removed first so the new items are not appended after the previous
            // ones; each addItemRow call below also calls commitValue.
            dragablelayout.removeAllViews();
            //create
            for (T item : values) {
                addItemRow(item, dragablelayout.getContext());
            }

            SnackbarHelper.showSuccessSnackbar(new WeakReference<View>(dragablelayout), "Load list successfully.");
        }

        public void reportFailure(Exception message) {
            SnackbarHelper.showErrorSnackbar(new WeakReference<View>(dragablelayout), "Can't perform auto fill!");
        }
    };


    /**
     * Auto-fill is enabled only when enable_auto_fill is true and a callback is given; a true flag
     * with a null callback keeps the button hidden. VALUE starts null and is later assigned by
     * collectValues and setList.
     */
    public ListEditor(String title, List<T> values, Class<T> ItemClass, Object owner, int maxcount, boolean enable_auto_fill, AutoCompleteListInterface<T> automplete_call_back) {
        super(title, null);
        VALUE = null;
        this.max_count = maxcount;
        this.values = values;
        this.ItemClass = ItemClass;
        this.owner = owner;
        this.hasAutoCompleteAction = enable_auto_fill && automplete_call_back != null;
        this.autoCompleteListInterface = automplete_call_back;
    }


    @Override
    public Object getValue() {
        // Reads the current widget state rather than a cached copy, so the result reflects edits
        // and drag order at the moment of the call.
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // A value that is not a List throws ClassCastException here; the element type is not
        // checked because of erasure.
        setList((List<T>) value);
    }

    @Override
    public View createView(Context context, Resources resources) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.ui_list_dragable, null);

        // The auto-fill button and the space beside it are always shown or hidden together.
        final View floatingActionButton_auto_fill = view.findViewById(R.id.floatingActionButton_auto_fill);

        if (hasAutoCompleteAction) {
            floatingActionButton_auto_fill.setVisibility(View.VISIBLE);

            final View __space__ = view.findViewById(R.id.space);
            __space__.setVisibility(View.VISIBLE);

            floatingActionButton_auto_fill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v(TAG_LOG, "floatingActionButton_auto_fill > onClick");
                    // Hands callback_auto_fill to the interface, which reports back through its
                    // onSuccess or onError.
                    autoCompleteListInterface.AutoCompleteList(callback_auto_fill);
                }
            });

        } else {
            floatingActionButton_auto_fill.setVisibility(View.GONE);

            final View __space__ = view.findViewById(R.id.space);
            __space__.setVisibility(View.GONE);
        }
        textView_title = view.findViewById(R.id.textView_title);

        //drag interface
        dragablelayout = view.findViewById(R.id.dragablelayout);
        // Only the end of a drag is acted on: commitValue runs once after the row order settles,
        // while drag start, per-move and per-swap events are ignored.
        dragablelayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onDragStarted() {

            }

            @Override
            public void onDragFinished() {
                commitValue();
            }

            @Override
            public void onViewDragged(View view) {

            }

            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {

            }
        });

        //set Text
        textView_title.setText(Title == null ? "" : this.localize(Title));

        // A null list is replaced by a new empty list so the add button has a list to append to.
        if (values == null)
            values = new ArrayList<T>();

        Log.v(TAG_LOG, "values size= " + values.size());
        //create
        for (T item : values) {
            Log.v(TAG_LOG, "item= " + item);
            // Rows are added in list order, so the on-screen order starts out matching values.
            addItemRow(item, context);
        }

        //add button
        final View add = view.findViewById(R.id.floatingActionButton_add);
        // Creates a new element with its default field values, appends it to values and builds its
        // row; addItemRow then calls commitValue.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {

                    //check count
                    if (values.size() >= max_count) {
                        //message
                        SnackbarHelper.showSuccessSnackbar(new WeakReference<View>(v), String.format("Reach max limit %d.", max_count));
                        // Stops at the limit: with max_count 2 and two items, the tap only shows
                        // "Reach max limit 2." and adds nothing.
                        return;
                    }

                    // Needs a no-argument constructor accessible from here; otherwise the
                    // exception is printed and nothing is added.
                    T item = ItemClass.newInstance();
                    values.add(item);

                    addItemRow(item, v.getContext());

                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

        // The title uses the inherited TextColor, the same colour used to tint row icons, labels
        // and lines.
        textView_title.setTextColor(TextColor);

        return view;
    }


    /**
     * Both the row and its inner strip carry item as tag: onClick reaches it through the parent of
     * a clicked widget, and collectValues through the row itself. Each field widget carries its
     * Field as tag, which is how collectValues pairs widgets with fields. The method does not
     * touch values.
     */
    private void addItemRow(final T item, final Context context) {
        LinearLayout holder = new LinearLayout(context);
        holder.setOrientation(LinearLayout.HORIZONTAL);
        holder.setGravity(Gravity.CENTER_VERTICAL);
        holder.setTag(item);

        ImageView handler = new ImageView(context);
        handler.setPadding(15, 10, 15, 10);
        holder.addView(handler, paramhandler);
        //delete button
        handler.setTag(1);
        handler.setOnClickListener(this);
        Drawable originalDrawable = context.getResources().getDrawable(R.drawable.ic_delete_forever_black_24dp);
        // Wrapped with DrawableCompat so the icon can be tinted to TextColor.
        Drawable wrappedDrawable = DrawableCompat.wrap(originalDrawable);
        DrawableTinter.tint(wrappedDrawable, TextColor);
        handler.setImageDrawable(wrappedDrawable);

        // holder2 holds the field widgets and sits inside a NestedScrollView that takes the
        // stretching paramtext slot between the delete button and the drag handle.
        NestedScrollView sv = new NestedScrollView(context);
        LinearLayout holder2 = new LinearLayout(context);
        holder2.setOrientation(LinearLayout.HORIZONTAL);
        sv.addView(holder2);
        holder.addView(sv, paramtext);
        holder2.setTag(item);

        // getDeclaredFields returns only fields declared on the item's own class, not inherited
        // ones. Arrays.asList is backed by this array, so the sort below reorders properties in
        // place.
        Field[] properties = item.getClass().getDeclaredFields();
        // order the fields by their PosItem
        Collections.sort(Arrays.asList(properties), new Comparator<Field>() {
            @Override
            public int compare(Field o1, Field o2) {
                UI_List_Item prop_1 = o1.getAnnotation(UI_List_Item.class);
                UI_List_Item prop_2 = o2.getAnnotation(UI_List_Item.class);

                // A pair where either field lacks the annotation compares as equal, so only
                // annotated fields are ordered; for example PosItem values 2 and 1 put the field
                // with 1 first.
                if (prop_1 != null && prop_2 != null) {
                    return Integer.valueOf(prop_1.PosItem()).compareTo(Integer.valueOf(prop_2.PosItem()));
                }
                return 0;
            }
        });

        for (Field field : properties) {
            // Access is opened so private fields can be read below.
            field.setAccessible(true);
            //check annotaion
            UI_List_Item annotationList = field.getAnnotation(UI_List_Item.class);
            // Unannotated fields get no widget. Each annotated field gets at most one, chosen by
            // TypeItem and checked against the field's Java type; a mismatch also yields no
            // widget.
            if (annotationList != null) {

                // text field
                if (annotationList.TypeItem() == UI_List_Item.STRING && field.getType().isAssignableFrom(String.class)) {
                    // Single-line label; editing happens through the text dialog opened from
                    // onClick. A null string is shown as empty so the hint appears instead.
                    TextView field_view = new TextView(context);
                    field_view.setMaxLines(1);
                    field_view.setLines(1);
                    field_view.setTag(field);
                    try {
                        String value = (String) field.get(item);
                        if (value == null)
                            value = "";
                        field_view.setText(value);
                        field_view.setHint(annotationList.Description() == null ? "" : this.localize(annotationList.Description()));
                        field_view.setOnClickListener(this);
                        // The annotation's InputType is kept on the view so onClick can pass it to
                        // the text dialog through getInputType.
                        field_view.setInputType(annotationList.InputType());

                        // icon cover
                        String cover = annotationList.Cover();

                        // With a non-empty Cover and a loadable icon, the field is shown as an
                        // icon only: text size 0 hides the text, the wrap-content slot replaces
                        // the stretching one, and alpha 0.6 marks an empty value. The continue
                        // skips the stretching layout and text colour below.
                        if (cover != null && !cover.isEmpty()) {

                            Drawable drawable = loadIconDrawable(cover);

                            if (drawable != null) {

                                field_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                field_view.setCompoundDrawablePadding(4);

                                field_view.setTextSize(0);

                                holder2.addView(field_view, paramhandler);

                                field_view.setAlpha(field_view.getText().length() > 0 ? 1f : 0.6f);

                                continue;
                            }

                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Reached when there is no cover, the icon failed to load, or the read failed;
                    // the label then stretches over the free width.
                    holder2.addView(field_view, paramtext);

                    field_view.setTextColor(TextColor);

                } else if (annotationList.TypeItem() == UI_List_Item.COLOR && (field.getType().isAssignableFrom(int.class) || field.getType().isAssignableFrom(Integer.class))) {
                    // Integer colour shown as a filled swatch; a tap opens the colour picker from
                    // onClick.
                    FillColor field_view = new FillColor(context);
                    field_view.setTag(field);
                    try {
                        Integer value = (Integer) field.get(item);
                        field_view.setColor(value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    field_view.setOnClickListener(this);
                    holder2.addView(field_view, paramcircle);

                } else if (annotationList.TypeItem() == UI_List_Item.LINE_SIZE && (field.getType().isAssignableFrom(int.class) || field.getType().isAssignableFrom(Integer.class))) {
                    // Integer line width, drawn in the current text colour; a tap opens a number
                    // picker.
                    LineWidth field_view = new LineWidth(context);
                    field_view.setTag(field);
                    try {
                        Integer value = (Integer) field.get(item);
                        field_view.setLinewidth(value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    field_view.setOnClickListener(this);
                    holder2.addView(field_view, paramcircle);

                    field_view.setLineColor(TextColor);

                } else if (annotationList.TypeItem() == UI_List_Item.LINE_TYPE && (field.getType().isAssignableFrom(float[].class))) {
                    // Dash pattern stored as float[]; it is drawn in the wider 96x48 slot and
                    // opens the line style picker.
                    LineType field_view = new LineType(context);
                    field_view.setTag(field);

                    try {
                        float[] value = (float[]) field.get(item);
                        field_view.setEffect(value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    field_view.setOnClickListener(this);
                    holder2.addView(field_view, paramline);
                    field_view.setLineColor(TextColor);

                } else if (annotationList.TypeItem() == UI_List_Item.STROCK_COLOR && (field.getType().isAssignableFrom(int.class) || field.getType().isAssignableFrom(Integer.class))) {
                    // Integer stroke colour, read and written like COLOR but shown with the
                    // StrokeColor widget; it opens the same colour picker.
                    StrokeColor field_view = new StrokeColor(context);
                    field_view.setTag(field);
                    try {
                        Integer value = (Integer) field.get(item);
                        field_view.setColor(value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    field_view.setOnClickListener(this);
                    holder2.addView(field_view, paramcircle);

                } else if (annotationList.TypeItem() == UI_List_Item.FLOAT && (field.getType().isAssignableFrom(float.class) || field.getType().isAssignableFrom(Float.class))) {
                    // Float fields reuse the STRING path's label, cover icon and text dialog. The
                    // number is shown through String.valueOf, so 2.5f becomes "2.5", and
                    // collectValues parses it back with Float.parseFloat.
                    TextView field_view = new TextView(context);
                    field_view.setMaxLines(1);
                    field_view.setLines(1);
                    field_view.setTag(field);
                    try {
                        Float value = (Float) field.get(item);
                        field_view.setText(String.valueOf(value.floatValue()));
                        field_view.setHint(annotationList.Description() == null ? "" : this.localize(annotationList.Description()));
                        field_view.setOnClickListener(this);
                        field_view.setInputType(annotationList.InputType());

                        // icon cover
                        String cover = annotationList.Cover();

                        if (cover != null && !cover.isEmpty()) {

                            Drawable drawable = loadIconDrawable(cover);

                            if (drawable != null) {

                                field_view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                                field_view.setCompoundDrawablePadding(4);

                                field_view.setTextSize(0);
                                holder2.addView(field_view, paramhandler);
                                field_view.setAlpha(field_view.getText().length() > 0 ? 1f : 0.6f);
                                continue;
                            }

                        }

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    holder2.addView(field_view, paramtext);
                    field_view.setTextColor(TextColor);

                } else if (annotationList.TypeItem() == UI_List_Item.BOOLEAN && (field.getType().isAssignableFrom(boolean.class) || field.getType().isAssignableFrom(Boolean.class))) {

                    // checkbox
                    final Switch checkBox = new Switch(context);
                    // The switch carries its Field as tag like the other widgets but gets no click
                    // listener; toggling it reaches commitValue through listener_checkBoxes.
                    checkBox.setTag(field);
                    try {
                        Boolean value = (Boolean) field.get(item);
                        checkBox.setChecked(value);
                        // The listener is attached after setChecked, so loading the initial state
                        // does not fire commitValue.
                        checkBox.setOnCheckedChangeListener(listener_checkBoxes);

                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    holder2.addView(checkBox, paramhandler);

                    checkBox.setTextColor(TextColor);
                } else if (annotationList.TypeItem() == UI_List_Item.TAG_DATA_TYPE && field.getType().isAssignableFrom(PortTypeInterface.class)) {
                    // The annotation's AcceptableTag value is stored on the widget and passed to
                    // PortTypeDialog together with the current type when tapped. A null field
                    // value leaves the widget at its default.
                    DataType field_view = new DataType(context);
                    field_view.setAcceptableTags(annotationList.AcceptableTag());
                    field_view.setTag(field);
                    field_view.setOnClickListener(this);

                    try {
                        PortTypeInterface value = (PortTypeInterface) field.get(item);
                        if (value != null) {
                            field_view.setDataType(value);
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    holder2.addView(field_view, paramhandler);

                } else if (annotationList.TypeItem() == UI_List_Item.ICON && field.getType().isAssignableFrom(String.class)) {

                    // The icon name is stored as a String; 8 dp of end padding separates the icon
                    // from the next widget. applyIcon shows a dimmed placeholder for a null or
                    // empty name.
                    IconicsImageView field_view = new IconicsImageView(context);
                    field_view.setTag(field);
                    field_view.setOnClickListener(this);


                    field_view.setPaddingRelative(0, 0, DisplayUtils.dpToPx(context, 8), 0);


                    try {
                        String value = (String) field.get(item);
                        applyIcon(field_view, value);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }

                    holder2.addView(field_view, paramhandler);

                } else if (annotationList.TypeItem() == UI_List_Item.SPACE && field.getType().isAssignableFrom(Object.class)) {

                    //space
                    View spacev = new Space(context);
                    // Only fields declared exactly as Object match. Their value is ignored; the
                    // Space just fills the stretching slot and has no Field tag, so collectValues
                    // skips it.
                    holder2.addView(spacev, paramtext);

                } else if (annotationList.TypeItem() == UI_List_Item.SPEECH_INPUT_LIST) {

                    // Accepts fields whose declared type can hold an ArrayList, such as List or
                    // ArrayList. The owner is passed as the language source only when it
                    // implements SpeechLanguageInterface; otherwise null is passed.
                    if (field.getType().isAssignableFrom(ArrayList.class)) {

                        SpeechLanguageInterface languageInterface = null;
                        if (owner != null) {
                            if (owner instanceof SpeechLanguageInterface) {
                                languageInterface = (SpeechLanguageInterface) owner;
                            }
                        }
                        SpeechInput field_view = new SpeechInput(context, languageInterface);
                        field_view.setTag(field);

                        try {
                            ArrayList<String> value = (ArrayList<String>) field.get(item);
                            field_view.setValues(value);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                        holder2.addView(field_view, paramhandler);

                    }
                }

            }
        }


        //moving
        ImageView dragHandle = new ImageView(context);
        // This view is handed with the row to addDragView as the row's drag handle.
        dragHandle.setImageResource(R.drawable.icon_3points_64);
        dragHandle.setPadding(15, 10, 15, 10);
        holder.addView(dragHandle, paramhandler);

        //add
        dragablelayout.addDragView(holder, dragHandle);

        // Every row built calls commitValue, so rebuilding n rows calls it n times.
        commitValue();
    }


    /**
     * Rebuilds the list from the row views in their current order, writing each widget's state
     * into the item held as the row tag, and stores the result in VALUE. The same item objects are
     * returned, not copies. Rows whose tag is null are left out.
     */
    List<T> collectValues() {

        final List<T> array = new ArrayList<T>();

        int child_count = dragablelayout.getChildCount();


        for (int i = 0; i < child_count; i++) {

            View view = dragablelayout.getChildAt(i);
            final T item = (T) view.getTag();
            if (item != null) {
                // Field objects from this fresh getDeclaredFields call still find the Field tags
                // set in addItemRow, because findViewWithTag compares with equals and Field
                // equality depends on declaring class, name and type.
                Field[] properties = item.getClass().getDeclaredFields();

                //copy
                for (Field field : properties) {
                    field.setAccessible(true);
                    // Searches the whole row, nested views included. Fields without a widget, such
                    // as SPACE fields or type mismatches, return null and are skipped.
                    final View child = view.findViewWithTag(field);
                    if (child != null) {
                        //check annotaion
                        UI_List_Item annotationList = field.getAnnotation(UI_List_Item.class);

                        // Each branch repeats the TypeItem and type check from addItemRow and also
                        // checks the widget class, so a widget is only copied into a field of the
                        // kind that created it.
                        if (annotationList != null) {

                            // text field
                            if (annotationList.TypeItem() == UI_List_Item.STRING && field.getType().isAssignableFrom(String.class) && child instanceof TextView) {

                                TextView field_view = (TextView) child;

                                try {
                                    // Empty text is stored as an empty string, not as null.
                                    field.set(item, field_view.getText().toString());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.COLOR && (field.getType().isAssignableFrom(Integer.class) || field.getType().isAssignableFrom(int.class)) && child instanceof FillColor) {

                                FillColor field_view = (FillColor) child;

                                try {
                                    field.set(item, field_view.getColor());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.LINE_SIZE && (field.getType().isAssignableFrom(Integer.class) || field.getType().isAssignableFrom(int.class)) && child instanceof LineWidth) {

                                LineWidth field_view = (LineWidth) child;

                                try {
                                    field.set(item, field_view.getLinewidth());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }
                            } else if (annotationList.TypeItem() == UI_List_Item.LINE_TYPE && (field.getType().isAssignableFrom(float[].class) || field.getType().isAssignableFrom(Float[].class)) && child instanceof LineType) {

                                LineType field_view = (LineType) child;

                                try {
                                    field.set(item, field_view.getEffect());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.STROCK_COLOR && (field.getType().isAssignableFrom(Integer.class) || field.getType().isAssignableFrom(int.class)) && child instanceof StrokeColor) {

                                StrokeColor field_view = (StrokeColor) child;

                                try {
                                    field.set(item, field_view.getColor());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.FLOAT && (field.getType().isAssignableFrom(float.class) || field.getType().isAssignableFrom(Float.class)) && child instanceof TextView) {

                                TextView field_view = (TextView) child;

                                try {
                                    // Text that does not parse as a float, such as "", leaves the
                                    // field at its previous value.
                                    field.set(item, Float.parseFloat(field_view.getText().toString()));
                                } catch (IllegalAccessException | NumberFormatException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.BOOLEAN && (field.getType().isAssignableFrom(Boolean.class) || field.getType().isAssignableFrom(boolean.class)) && child instanceof Switch) {

                                final Switch checkBox = (Switch) child;
                                try {
                                    // The boolean from isChecked is boxed by reflection and stored
                                    // into a boolean or Boolean field.
                                    field.set(item, checkBox.isChecked());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.TAG_DATA_TYPE && field.getType().isAssignableFrom(PortTypeInterface.class) && child instanceof DataType) {

                                final DataType field_view = (DataType) child;
                                try {
                                    field.set(item, field_view.getDataType());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.SPEECH_INPUT_LIST && field.getType().isAssignableFrom(ArrayList.class) && child instanceof SpeechInput) {

                                final SpeechInput field_view = (SpeechInput) child;

                                try {
                                    field.set(item, field_view.getValues());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            } else if (annotationList.TypeItem() == UI_List_Item.ICON && field.getType().isAssignableFrom(String.class) && child instanceof IconicsImageView) {

                                IconicsImageView iconView = (IconicsImageView) child;

                                try {

                                    // For the placeholder this is the name of the question-circle
                                    // icon, which the alpha check below turns into null.
                                    String icon = iconView.getIcon().getIcon().getName();

                                    // a dimmed icon is the placeholder for "no icon"
                                    if (iconView.getAlpha() < 1) {
                                        icon = null;
                                    }

                                    field.set(item, icon);

                                    Log.e("IconicsImageView", "" + icon);

                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                    }
                }
                //add
                array.add(item);
            }
        }

        // VALUE is set here as well as in getValues, so a direct collectValues call also refreshes
        // it.
        VALUE = array;
        return array;
    }

    /**
     * Backs getValue: collects from the views and returns the same list it stores in VALUE.
     */
    public List<T> getValues() {
        List<T> array = collectValues();
        Log.v("array", "" + array.size() + "   " + array.toString());
        VALUE = array;
        return (List<T>) VALUE;
    }


    /**
     * Replaces the whole list. VALUE keeps the list passed in, even when null, while values gets
     * an empty list in that case; all old rows are removed before one row per item is rebuilt.
     */
    public void setList(List<T> values) {
        VALUE = values;
        this.values = values;

        // Unlike removeAllViews, this call does not itself request a layout pass.
        dragablelayout.removeAllViewsInLayout();

        if (this.values == null)
            this.values = new ArrayList<T>();

        for (T item : this.values) {
            addItemRow(item, dragablelayout.getContext());
        }

    }

    /**
     * Two independent checks: a tag of Integer 1 is the delete button and a Field tag is a field
     * widget; a view matches at most one, since its tag has one type.
     */
    @Override
    public void onClick(final View v) {

        if (v.getTag() != null && v.getTag() instanceof Integer && (Integer) v.getTag() == 1) {
            //delete
            if (v.getParent() != null && v.getParent() instanceof View) {
                // The delete button sits directly in the row, so its parent is the row and the
                // parent's tag is the item. values.remove drops the first element equal to it.
                View parent = (View) v.getParent();
                Object item = parent.getTag();

                values.remove(item);
                dragablelayout.removeView(parent);
                commitValue();
            }
        }

        if (v.getTag() != null && v.getTag() instanceof Field) {

            // Field widgets sit in the inner strip, whose tag is the item; a null tag ends the
            // click without a dialog.
            final View parent = (View) v.getParent();

            if (parent.getTag() == null) {
                return;
            }

            // The annotation's Description supplies the dialog title in every branch except the
            // icon picker, which uses a string resource.
            final Field field = (Field) v.getTag();
            //check annotaion
            final UI_List_Item annotationList = field.getAnnotation(UI_List_Item.class);
            Object object = parent.getTag();

            // The checks run in order and the first matching widget class wins. Each dialog
            // callback updates only the widget and then calls commitValue; the field itself is
            // written later by collectValues.
            if (v instanceof FillColor) {
                final FillColor caller = (FillColor) v;
                ColorPickerDialog.showColorPickerDialog(v.getContext(), this.localize(annotationList.Description()), caller.getColor(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object value) {
                        applyColor((Integer) value);
                    }

                    public void applyColor(Integer newColor) {
                        caller.setColor(newColor);
                        commitValue();
                    }
                });

            } else if (v instanceof StrokeColor) {
                final StrokeColor caller = (StrokeColor) v;
                ColorPickerDialog.showColorPickerDialog(v.getContext(), this.localize(annotationList.Description()), caller.getColor(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object value) {
                        applyColor((Integer) value);
                    }

                    public void applyColor(Integer newColor) {
                        caller.setColor(newColor);
                        commitValue();
                    }
                });

            } else if (v instanceof DataType) {
                Log.e("onClick", "DataType" + v.getTag());
                final Context context = v.getContext();
                String title = this.localize(annotationList.Description());

                final DataType caller = (DataType) v;

                PortTypeDialog.showPortTypePicker(context, title, caller.getDataType(), caller.getAcceptableTags(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object value) {
                        applyPortType((PortTypeInterface) value);
                    }

                    public void applyPortType(PortTypeInterface portType) {
                        // A null result from the picker leaves the widget unchanged and skips
                        // commitValue.
                        if (portType != null) {
                            try {
                                caller.setDataType(portType);
                                commitValue();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


            } else if (v instanceof TextView) {
                // Serves STRING and FLOAT labels alike. The dialog gets the current text and the
                // view's input type, and the result is stored as text.
                final Context context = v.getContext();
                String title = this.localize(annotationList.Description());

                final TextView caller = (TextView) v;

                TextInputDialog.showTextInputDialog(context, title, caller.getText().toString(), false, false, true, true, caller.getInputType(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object value) {
                        applyText((String) value);
                    }

                    public void applyText(String newContent) {
                        caller.setText(newContent);
                        // Restores full opacity once text is present and dims the view to 0.6 when
                        // it is cleared, matching the cover-icon display.
                        caller.setAlpha(caller.getText().length() > 0 ? 1f : 0.6f);
                        commitValue();
                    }
                });

            } else if (v instanceof LineWidth) {

                final LineWidth caller = (LineWidth) v;
                final Context context = v.getContext();
                String title = this.localize(annotationList.Description());

                // The picker starts from the current width, and the chosen Integer replaces it.
                NumberPickerDialog.showNumberPicker(context, title, caller.getLinewidth(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object value) {
                        applyWidth((Integer) value);
                    }

                    public void applyWidth(Integer linewidth) {
                        caller.setLinewidth(linewidth);
                        commitValue();
                    }
                });

            } else if (v instanceof LineType) {

                final LineType caller = (LineType) v;
                final Context context = v.getContext();
                String title = this.localize(annotationList.Description());

                LineStyleDialog.showLineStylePicker(context, title, caller.getEffect(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object value) {
                        applyEffect((float[]) value);
                    }

                    public void applyEffect(float[] lr) {
                        caller.setEffect(lr);
                        commitValue();
                    }
                });


            } else if (v instanceof IconicsImageView) {

                final IconicsImageView caller = (IconicsImageView) v;
                final Context context = v.getContext();
                String title = context.getString(R.string.MenuSelectIcon_Dialog_Title);

                // The current icon is passed to the picker. A null selection goes through
                // applyIcon to the dimmed placeholder, which collectValues then stores as null.
                IconPickerDialog.showIconPicker(context, title, caller.getIcon().getIcon(), new ResponseCallback() {
                    @Override
                    public void NewValue(Object value) {

                        applyIconSelection((IIcon) value);
                    }

                    public void applyIconSelection(IIcon icon) {
                        try {

                            if (icon != null) {
                                applyIcon(caller, icon.getName());
                            } else {
                                applyIcon(caller, (String) null);
                            }


                            commitValue();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }

        }
    }

    /**
     * Sets the view to a 24 dp icon tinted with TextColor. A null or empty name gives the
     * question-circle placeholder at alpha 0.5, which collectValues reads as no icon; any other
     * name is looked up by IconicsDrawable and shown at full opacity.
     */
    private void applyIcon(IconicsImageView iconImage, String name) {
        if (TextUtils.isEmpty(name)) {

            IconicsDrawable icon = new IconicsDrawable(iconImage.getContext())
                    .icon(FontAwesome.Icon.faw_question_circle)
                    .color(TextColor).sizeDp(24);

            iconImage.setIcon(icon);
            iconImage.setAlpha(0.5f);
        } else {

            IconicsDrawable icon = new IconicsDrawable(iconImage.getContext())
                    .icon(name)
                    .color(TextColor).sizeDp(24);

            iconImage.setIcon(icon);
            iconImage.setAlpha(1f);
        }
    }

    /**
     * Shared by every Switch in every row. It ignores which switch changed and only calls
     * commitValue, since collectValues reads all switches anyway.
     */
    final CompoundButton.OnCheckedChangeListener listener_checkBoxes = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            commitValue();
        }
    };


    /**
     * Builds a ListEditor for a UI_List-annotated field whose type is a List with a declared
     * element type, reading the list from owner and linking the editor to the field. Returns null
     * when the annotation is missing, the field is not a List, the type is not parameterized or
     * has no type argument, or any step throws.
     */
    public static AbstractMenuItem createFromField(Field field, Object owner) {
        UI_List meta = field.getAnnotation(UI_List.class);
        if (meta == null) {
            return null;
        }

        Log.v(TAG_LOG, "" + meta);

        try {
            if (List.class.isAssignableFrom(field.getType())) {

                Log.v(TAG_LOG, "Annotation > getType:" + field.getType());
                // getClass needs a non-null list; a null field value throws here, and the method
                // returns null through the catch.
                Log.v(TAG_LOG, "Annotation > getClass:" + field.get(owner).getClass());
                Log.v(TAG_LOG, "Annotation > object:" + field.get(owner));
                Log.v(TAG_LOG, "Annotation > field:" + field);

                // The interface is looked up only when HasAutoCompleteAction is set; otherwise
                // null is passed, which also keeps the auto-fill button hidden.
                AutoCompleteListInterface _autoCompleteListInterface_ = meta.HasAutoCompleteAction() ? (AutoCompleteListInterface<? extends Object>) findAutoCompleteList(meta.AutoCompleteAction(), owner) : null;

                Log.v(TAG_LOG, "Annotation > autoCompleteListInterface:" + _autoCompleteListInterface_);

                if (field.getGenericType() instanceof ParameterizedType) {
                    ParameterizedType listType = (ParameterizedType) field.getGenericType();
                    if (listType.getActualTypeArguments().length == 0) return null;

                    // The first type argument must be a plain class: for List<Item> the target is
                    // Item, while a wildcard or type variable fails the cast and ends in the
                    // catch.
                    Class<Object> target = (Class<Object>) listType.getActualTypeArguments()[0];
                    System.out.println(target);
                    ListEditor item = new ListEditor<Object>(meta.Title(), (List<Object>) field.get(owner), target, owner, meta.MaxCount(), meta.HasAutoCompleteAction(), _autoCompleteListInterface_);
                    // setLink is inherited. The list given to the constructor is the owner's own
                    // list object, so rows added or deleted change that list directly.
                    item.setLink(field, owner);

                    item.POSITION = meta.Pos();
                    return item;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return null;
    }

}
