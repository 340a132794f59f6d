/*
 * Menu row for choosing a file into an EmbeddedAppletFile field. VALUE holds that object, and
 * getValue returns it as it is. The row shows the file's name and a clear button that is enabled
 * only when a file is set. Tapping the row opens a FilePicker filtered by extension; a pick
 * rewrites VALUE's path and commits it, while the clear button sets VALUE to null and commits.
 * createView also asks for read access to external storage when the app lacks it.
 */
package com.generator.menus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;

import com.generator.AbstractMenuItem;
import com.nio.xcore.annotation.ui.UI_AppletSelect;
import com.nio.xcore.annotation.ui.listener.OnValueChangeListener;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.types.applet.EmbeddedAppletFile;
import com.ui.dialog.FilePicker;
import com.ui.drawable.DrawableTinter;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import ui.uicore.R;

public class FileSelectMenuItem extends AbstractMenuItem {

	Boolean Enable = true;
	TextView fileselect_name;
	TextView textview_title;
	/**
	 * Extensions the picker may show; when this is null, no filter is set.
	 */
	ArrayList<String> extention_filter;
	ImageButton imageButton_clear_item;

	@Override
	public EmbeddedAppletFile getValue() {
		return getSelectedFile();
	}

	@Override
	public void setValue(Object value) {
		setSelectedFile((EmbeddedAppletFile) value);
	}

	public FileSelectMenuItem(String title, String icon, EmbeddedAppletFile selectedFile, ArrayList<String> extention_filter, OnValueChangeListener<EmbeddedAppletFile> valueChange) {
		super(title, icon);
		// No view is built yet, so VALUE is set directly rather than through setSelectedFile.
		this.VALUE = selectedFile;
		setValueChange(valueChange);
		this.extention_filter = extention_filter;
	}

	@Override
	public View createView(Context context, Resources resources) {

		LayoutInflater inflator = LayoutInflater.from(context);
		View view = inflator.inflate(R.layout.ui_fileselect, null);

		fileselect_name = (TextView) view.findViewById(R.id.fileselect_name);
		textview_title = (TextView) view.findViewById(R.id.textview_title);

		imageButton_clear_item = (ImageButton) view.findViewById(R.id.imageButton_clear_item);
		imageButton_clear_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing updates the row first, and then commitValue writes null into the linked
				// field.
				setSelectedFile(null);
				commitValue();
			}
		});
		// The 0.7 alpha dims the clear button whenever it is disabled.
		imageButton_clear_item.setEnabled(VALUE != null);
		imageButton_clear_item.setAlpha(VALUE != null ? 1 : 0.7f);

		textview_title.setText(Title == null ? "" : localize(Title));

		// context is cast to Activity here, so the row must be built with an Activity. The
		// request, with code 123, is sent only when the system says no rationale is needed; the
		// answer goes to that Activity's onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
			}
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFileChooser(view.getContext());
			}
		});


		// Here the label shows the file name stored in VALUE.
		fileselect_name.setText(VALUE == null ? context.getString(R.string.FileSelect_FileNotSelected) : ((EmbeddedAppletFile) VALUE).getFileName());
		fileselect_name.setTextColor(VALUE == null ? Color.GRAY : TextColor);
		textview_title.setCompoundDrawablesRelativeWithIntrinsicBounds(loadIconDrawable(Icon), null, null, null);
		textview_title.setTextColor(TextColor);

		// The clear icon is wrapped and tinted to the text color.
		Drawable drawable = DrawableCompat.wrap(imageButton_clear_item.getDrawable());
		DrawableTinter.tint(drawable, TextColor);
		imageButton_clear_item.setImageDrawable(drawable);

		return view;
	}

	void showFileChooser(final Context context) {
		// The context must be a FragmentActivity, whose fragment manager hosts the picker.
		FilePicker fp = new FilePicker(context, ((FragmentActivity) context).getSupportFragmentManager());
		if (extention_filter != null)
			fp.setExtensionFilter(extention_filter);
		// A stored local path opens the picker at that file.
		if (VALUE != null && !TextUtils.isEmpty(((EmbeddedAppletFile) VALUE).localStoragePath))
			fp.setInitialFile(new File(((EmbeddedAppletFile) VALUE).localStoragePath));
		fp.setSelectedFileListener(new SelectedFileListener() {
			@Override
			public void fileSelected(File file) {
				// A pick reuses the current object or makes a new one, clears its directory and
				// name, and keeps only the local path. If the picker passes null, VALUE stays a
				// non-null object with a null path instead of becoming null, and the label reads
				// as not selected.
				if (VALUE == null)
					VALUE = new EmbeddedAppletFile();
				((EmbeddedAppletFile) VALUE).setDirectory(null);
				((EmbeddedAppletFile) VALUE).setFileName(null);
				if (file != null) {
					((EmbeddedAppletFile) VALUE).setLocalStoragePath(file.getAbsolutePath());
				} else {
					((EmbeddedAppletFile) VALUE).setLocalStoragePath(null);
				}
				// Unlike createView, which shows the file name, this label shows the full path of
				// the picked file.
				fileselect_name.setText(file == null ? context.getString(R.string.FileSelect_FileNotSelected) : file.getPath());
				fileselect_name.setTextColor(file == null ? Color.GRAY : TextColor);
				imageButton_clear_item.setEnabled(file != null);
				imageButton_clear_item.setAlpha(file != null ? 1 : 0.7f);
				// The commit writes the updated object into the linked field and notifies
				// listeners.
				commitValue();
			}

			@Override
			public void fileSave(File file, String result) {

			}
		});
		fp.show();
	}

	public EmbeddedAppletFile getSelectedFile() {
		// Returns the same object held in VALUE, so callers share the object this row edits.
		return (EmbeddedAppletFile) this.VALUE;
	}

	public void setSelectedFile(EmbeddedAppletFile s) {
		// Needs the built view, since the label and the clear button are updated at once.
		this.VALUE = s;
		fileselect_name.setText(VALUE == null ? "File not selected!" : ((EmbeddedAppletFile) VALUE).getFileName());
		fileselect_name.setTextColor(VALUE == null ? Color.GRAY : Color.BLACK);
		imageButton_clear_item.setEnabled(VALUE != null);
		imageButton_clear_item.setAlpha(VALUE != null ? 1 : 0.7f);
	}

	public static AbstractMenuItem createFileSelectItem(Field f, Object instance) {
		UI_AppletSelect ann = f.getAnnotation(UI_AppletSelect.class);
		if (ann == null)
			return null;
		Object value = null;
		try {
			value = f.get(instance);
			// Accepts fields typed EmbeddedAppletFile or one of its supertypes.
			if (f.getType().isAssignableFrom(EmbeddedAppletFile.class)) {
				// The annotation's extension array is copied into a list for the picker.
				ArrayList<String> extentionFilters=new ArrayList<>(Arrays.asList(ann.ExtensionFilter()));
				// No per-item listener is passed, so commits reach only a master listener.
				FileSelectMenuItem item = new FileSelectMenuItem(ann.Title(), ann.IconName(), (EmbeddedAppletFile) value,extentionFilters, null);
				item.setLink(f, instance);
				item.POSITION = ann.Pos();
				return item;
			}
		} catch (IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
}
