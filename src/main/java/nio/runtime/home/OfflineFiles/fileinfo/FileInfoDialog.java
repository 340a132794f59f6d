/*
 * Shows a bottom-sheet dialog for one stored runtime file that is passed in through fragment
 * arguments. The file name appears at once; the title, encryption and compression flags and the
 * icon follow once the applet has been read on an IO thread. From the sheet the user can toggle
 * the file's auto-run flag, view its zip entry list and raw content, or confirm removal, and each
 * outcome goes to the parent fragment through FileInfoListener when that parent implements it.
 * newInstance supplies the "file" argument that onCreate reads. bindViews, called from
 * onActivityCreated, needs both that record and the view inflated in onCreateView.
 */
package nio.runtime.home.OfflineFiles.fileinfo;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.DORRARO.RuntimeFileRepo;
import com.DORRARO.runtime.DBRuntimeFile;
import com.beardedhen.androidbootstrap.BootstrapCircleThumbnail;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.view.IconicsImageView;
import com.nio.core.applet.format.AppletFormat;
import com.nio.core.applet.format.AppletFormatReader;
import com.nio.core.applet.format.types.AppletMeta;
import com.nio.core.applet.zip.ZipEntryReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.zip.ZipEntry;

import nio.runtime.R;

public class FileInfoDialog  extends  BottomSheetDialogFragment {


    /**
     * Record read from the "file" argument; toggleAutoRun changes it in place, and the same object
     * is handed to the listener callbacks.
     */
    DBRuntimeFile mDBRuntimeFile;



    /**
     * Stays null unless the parent fragment implements FileInfoListener, so a hosting activity
     * never hears from this dialog; every call through it is null-checked.
     */
    FileInfoListener fragmentInterface;
    public interface FileInfoListener {
        void onFileUpdated(DBRuntimeFile mDBRuntimeFile);
        void onFileDeleted(DBRuntimeFile mDBRuntimeFile);
        void onDismissed();
    }


    IconicsImageView iconicsTextView_favorite;
    View rootView;


    private com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public  void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public  void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    /**
     * The framework re-creates fragments through this no-argument constructor, so state has to
     * travel in the arguments Bundle, not in constructor parameters.
     */
    public FileInfoDialog() {
    }

    /**
     * Stores the record under "file", the key onCreate reads back, and shows the dialog at once
     * under the tag "fileinfo", so the returned fragment is already on its way to the screen.
     */
    public static FileInfoDialog newInstance(FragmentManager manager,DBRuntimeFile mDBRuntimeFile) {

        FileInfoDialog fragment = new FileInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("file", mDBRuntimeFile);
        fragment.setArguments(bundle);
        fragment.show(manager, "fileinfo");

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no record there is nothing to show, so the dialog closes and the rest of setup is
        // skipped.
        if (getArguments() == null || getArguments().getParcelable("file") == null){
            dismiss();
            return;
        }

        mDBRuntimeFile = getArguments().getParcelable("file");



        if(getParentFragment() instanceof  FileInfoListener)
        fragmentInterface =(FileInfoListener) getParentFragment();
    }



    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {


        // The view is kept in rootView because bindViews and the background read both look up its
        // children later.
        rootView = inflater.inflate(R.layout.nio_item_info_dialog,container);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle b){
        super.onActivityCreated(b);
        // This runs after onCreateView, so rootView and mDBRuntimeFile are both set by the time
        // bindViews uses them.
        bindViews();

    }

    @Override
    public void onDismiss( DialogInterface dialog) {
        super.onDismiss(dialog);
        if(fragmentInterface!= null)
            fragmentInterface.onDismissed();
    }

    private void bindViews() {







        // The name comes straight from the stored record, so it shows before the slower applet
        // read finishes.
        TextView variable_fn = rootView.findViewById(R.id.textView_filename);
        variable_fn.setText( mDBRuntimeFile.Name);





        // move this work to background:
        WeakReference rootViewWeakReference = new WeakReference<>(rootView);

        // Reading the applet can be slow, so it runs on an IO thread and its result is bound on
        // the main thread. A null result is turned into an error, and errors are not shown, so on
        // any failure the title, checkboxes and icon keep whatever the layout defines.
        Observable.create(
                new ObservableOnSubscribe<AppletFormat>() {
                    @Override
                    public void subscribe(ObservableEmitter<AppletFormat> e) throws Exception {
                        try {
                           AppletFormat  applet = AppletFormatReader.readApplet(
                                    getContext(),
                                    Uri.fromFile(new File(mDBRuntimeFile.Path)),
                                   mDBRuntimeFile.Path,
                                   null);
                            if(applet == null) {

                                e.onError( new Throwable("File cant read!"));
                                return;
                            }
                            e.onNext(applet);
                            e.onComplete();
                        } catch (Exception err) {
                            e.onError(err);
                        }
                    }
                })
        .subscribeOn(  Schedulers.io() ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe( Disposable d) { }

            @Override
            public void onNext( Object o) {
                bindApplet( (AppletFormat) o);
            }

            @Override
            public void onError( Throwable e) {

            }

            @Override
            public void onComplete() {

            }

            public void bindApplet( AppletFormat applet){

                // The read can finish after the sheet has closed, so binding stops if the view has
                // been collected or the fragment is no longer added.
                if ( rootViewWeakReference == null || rootViewWeakReference.get() ==null ||  !isAdded() ) return;

                AppletMeta meta = applet.getMetaData();
                if(meta ==null)return;


                View rootView = (View)rootViewWeakReference.get();

                TextView variable_t = rootView.findViewById(R.id.textView_title);
                CheckBox variable_en = rootView.findViewById(R.id.checkBox_Encrypted);
                CheckBox variable_cr = rootView.findViewById(R.id.checkBox_Commpress);


                // Missing metadata gets neutral values: a null title shows as empty, and a null
                // Encrypt or ZIP flag leaves its box unchecked.
                variable_t.setText(  (meta.getTitle() == null)? "":meta.getTitle() );
                variable_en.setChecked( (meta.Encrypt == null)?false: meta.Encrypt);
                variable_cr.setChecked( (meta.ZIP == null)?false: meta.ZIP);


                BootstrapCircleThumbnail img = FileInfoDialog.this.rootView.findViewById(R.id.imageView_nio_icon);


                // Applets without an embedded icon fall back to the generic item_file drawable.
                if(applet.getAppletIcon() != null){

                    img.setImageBitmap( applet.getAppletIcon() );

                }else
                    img.setImageResource(R.drawable.item_file);


            }


        });




        iconicsTextView_favorite = rootView.findViewById(R.id.iconicsTextView_favorite);

        // Colour and icon both follow AutoRunning: filled icon and first colour when it is on,
        // outline icon and second colour when it is off. toggleAutoRun repeats this same mapping,
        // so any change has to be made in both places.
        iconicsTextView_favorite.getIcon().color((mDBRuntimeFile.AutoRunning) ?  0xFF2196F3 :0xFF888888);
        iconicsTextView_favorite.getIcon().icon((mDBRuntimeFile.AutoRunning)? GoogleMaterial.Icon.gmd_play_circle_filled: GoogleMaterial.Icon.gmd_play_circle_outline);
        iconicsTextView_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button shows auto-run state only, so a tap toggles auto-run alone.
                toggleAutoRun();

            }
        });


        rootView.findViewById(R.id.btn_show_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFileContent();
            }
        });

        rootView.findViewById(R.id.button_delete_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelete();
            }
        });

        // The icon pulses once as the sheet opens, using the same animation that a toggle plays.
        animateScale(iconicsTextView_favorite);
    }

    /**
     * Flips the flag in memory, redraws the icon with the same mapping bindViews uses, starts the
     * save, and tells the listener, all without waiting for the save to finish.
     */
    private void toggleAutoRun() {
        mDBRuntimeFile.AutoRunning = !mDBRuntimeFile.AutoRunning;
        animateScale(iconicsTextView_favorite);
        iconicsTextView_favorite.getIcon().color((mDBRuntimeFile.AutoRunning) ?  0xFF2196F3 :0xFF888888);
        iconicsTextView_favorite.getIcon().icon((mDBRuntimeFile.AutoRunning)? GoogleMaterial.Icon.gmd_play_circle_filled: GoogleMaterial.Icon.gmd_play_circle_outline);

        // Calling subscribe() is what starts the save; its result and any error are not observed
        // here.
        RuntimeFileRepo.updateFileAsync( mDBRuntimeFile ).subscribe();

        if(fragmentInterface !=null)
            fragmentInterface.onFileUpdated(mDBRuntimeFile);



    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Builds a confirmation alert. Only REMOVE acts: it starts an existence check on the file's
     * absolute path, then tells the listener the file was deleted and closes the sheet, without
     * waiting for the check's result.
     */
    private void confirmDelete(){


        AlertDialog.Builder builder = null;

        // Lollipop and later get the Material light alert theme; older releases use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getContext());
        }

        File file = new File(mDBRuntimeFile.Path);
        File temfile = new File(mDBRuntimeFile.Path + "reps");


        StringBuilder mes = new StringBuilder();
        mes.append("Are you sure to remove this file from the STYLE_LIST?");


        // The message shows only the file's name, not its full path.
        mes.append("\nFile name: " + file.getName()+ "\n");


        builder.setTitle("Remove file from STYLE_LIST")
                .setMessage(mes)
                .setPositiveButton("REMOVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {

                            RuntimeFileRepo.fileExistsAsync(file.getAbsolutePath()).subscribe(new io.reactivex.observers.DisposableObserver() {
                                @Override
                                public void onNext( Object o) {
                                    handleResult( (Boolean)o );
                                }

                                @Override
                                public void onError( Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }

                                public void handleResult(Boolean res){

                                }

                            });

                            // If anything above throws, the catch below only prints the trace, so
                            // neither the listener call nor the dismiss happens.
                            if (fragmentInterface != null)
                                fragmentInterface.onFileDeleted(mDBRuntimeFile);
                            dismiss();

                        } catch (Exception err) {
                            err.printStackTrace();
                        }

                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setIcon( android.R.drawable.ic_dialog_alert );

        AlertDialog alertDialog = builder.create();
        // Swipe-to-dismiss exists only from KitKat Watch on, and a window feature has to be
        // requested before the dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            alertDialog.requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        alertDialog.show();
    }

    /**
     * Shows one dialog with the file path, a line for each zip entry, and the whole file decoded
     * as text. An IOException at any step means no dialog at all, only a printed stack trace.
     */
    private void showFileContent() {


        try {

            ArrayList<ZipEntry> list = ZipEntryReader.listEntries( mDBRuntimeFile.Path );



            String[] textList = new  String[list.size()];
            StringBuilder strBuilder = new StringBuilder();
            for (int i=0; i<list.size(); i++) {
                ZipEntry entry = list.get(i);
                // Each entry becomes name, size and a DIR marker. For example, a directory entry
                // "lib/" whose size is unknown (ZipEntry reports -1) gives "lib/    size:-1
                // DIR". A null entry becomes "ERROR!".
                if(entry !=null)
                    textList[i] = ""+ entry.getName() + "    size:"+entry.getSize() + "    " + ((entry.isDirectory())?"DIR":"");
                else
                    textList[i] = "ERROR!";
                strBuilder.append( textList[i] );
            }




            InputStream inputStream = new FileInputStream(mDBRuntimeFile.Path);
            // The buffer is sized from available(), and the loop stops once it is full or a read
            // returns nothing more. For example, for 1000 bytes read as 600 then 400, off goes 0,
            // 600, 1000 and the loop ends.
            byte[] buffer = new byte[inputStream.available()];
            int off = 0, n;
            while (off < buffer.length && (n = inputStream.read(buffer, off, buffer.length - off)) > 0)
                off += n;
            inputStream.close();
            // The raw bytes are decoded as UTF-8 whatever the file holds, and the text is appended
            // after the entry list.
            String jsres =    new String(buffer, "UTF-8");


        AlertDialog.Builder dialog;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(
                    getContext(),
                    android.R.style.Theme_Material_Dialog_Alert);
        } else {
            dialog = new AlertDialog.Builder(getContext());
        }
        dialog.setTitle("File entry")
                .setMessage( "File path: " + mDBRuntimeFile.Path + "\n\nList: \n"+ strBuilder.toString() +"\n\n"+ jsres)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    // The button needs no action of its own, because AlertDialog closes itself
                    // when a button is pressed.
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })

                .setIcon( android.R.drawable.ic_dialog_info );

        AlertDialog alertDialog = dialog.create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            alertDialog.requestWindowFeature(Window.FEATURE_SWIPE_TO_DISMISS);
        alertDialog.show();




        } catch (IOException e) {
            e.printStackTrace();
        }
    }




    /**
     * Shrinks the view to 70% over 150 ms at a steady rate, then, when that ends, grows it back to
     * full size over 350 ms with a bounce.
     */
    protected void animateScale(View target) {

        target.animate()
                .scaleX(.7f)
                .scaleY(.7f)
                .setInterpolator(new LinearInterpolator())
                .setDuration(150)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart( Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd( Animator animator) {

                        // A view's animator keeps its listener for later animations, so the
                        // listener is cleared here; otherwise the end of the grow-back would
                        // trigger onAnimationEnd again and restart the pulse.
                        target.animate()
                                .scaleX(1)
                                .scaleY(1)
                                .setInterpolator(new BounceInterpolator())
                                .setDuration(350)
                                .setListener(null)
                                .start();
                    }

                    @Override
                    public void onAnimationCancel( Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat( Animator animator) {

                    }
                }).start();
    }

}
