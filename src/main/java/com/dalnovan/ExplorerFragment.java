/*
 * Shows a dialog fragment that browses device storage as a grid, so the user can pick a file or
 * folder, choose where to save and under what name, or create folders, projects and applet files.
 * Each reload checks the storage permission first. It then lists the current directory on an
 * RxJava background thread, filters the entries by the show flags and the extension list, and adds
 * them one by one on the main thread to the list the adapter shows. Item clicks arrive through
 * onClick and onLongClick: folder items change currentDir and reload, while file items go to the
 * selection listener, the applet dialog or the save name box. newInstance packs the options into
 * arguments, which onCreate reads back, and wraps the caller's listener so that a selection or
 * save also closes the dialog.
 */
package com.dalnovan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.functions.Predicate;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.melsatia.ActionListener;
import com.dalnovan.callback.FileAcceptor;
import com.dalnovan.callback.FragmentBinder;
import com.dalnovan.item.ItemType;
import com.google.android.material.textfield.TextInputLayout;
import com.nio.xcore.interfaces.SelectedFileListener;
import com.nio.xcore.material.COLOR;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;
import com.nio.xcore.types.files.FileSelectMode;
import com.telnotia.lib_navigation.NavigationBar;
import com.ui.utils.DisplayUtils;
import com.ui.dialog.MaterialDialog;
import com.ui.gradient.GradientColors;
import com.ui.dialog.IconPickerDialog.SpaceItemDecoration;
import nio.runtime.ui.GridAutofitSquerLayoutManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

import ui.uicore.R;

/**
 * Serves as the click and long-click listener for every grid item; ExplorerAdapter receives this
 * fragment twice in its constructor.
 */
public class ExplorerFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener, View.OnLongClickListener
{

    // host activity
    private Activity activity;

    // constants
    static final private String TAG_LOG = ExplorerFragment.class.getSimpleName();

    // *ui > notify view
    private TextView textView_notify_no_access;
    // UI button request new permission if access denied to read files on current path
    private Button button_request_grant;

    /**
     * Shared by every instance; formats modification times with a 12-hour clock (hh) followed by
     * the AM/PM marker (a).
     */
    private static SimpleDateFormat formater = new SimpleDateFormat ( "yyyy,MM,dd hh:mm a" );
    /**
     * Directory whose entries are listed; changed on navigation and then reloaded through
     * setCurrentDir.
     */
    private File currentDir;
    /**
     * Set once, in the constructor, to the external storage root, and not changed by
     * KEY_START_DIR; emitFileModels compares path lengths against it to decide whether to offer
     * Back.
     */
    private File BaseDir;
    /**
     * When true, every non-folder entry passes the filter regardless of its extension.
     */
    private boolean Show_All_Files = false;
    /**
     * When true, every folder entry passes the filter regardless of its extension.
     */
    private boolean Show_All_Folders = false;
    /**
     * When true, NIO_PROJECT entries, which are folders whose names end in .npr, pass the filter.
     */
    private boolean show_nio_projects = true;
    /**
     * Save mode shows the file name box and the save button instead of close and select-folder,
     * and makes file clicks fill in the name rather than select.
     */
    private boolean save_mode = false;
    /**
     * Decides what a click selects: in FILE mode File and NIO_FILE items go to the listener; in
     * FOLDER mode only the select-folder button reports currentDir.
     */
    private FileSelectMode select_mode = FileSelectMode.FILE;
    // listener
    private SelectedFileListener mFileSelectedListener;

    /**
     * Optional; when non-null, onActivityCreated wires fling and scroll-state events to it through
     * setUpOverScroll. newInstance assigns it to the field directly, not through the arguments
     * Bundle.
     */
    private ActionListener mOverScrollFeedback;


    // allowed file extensions
    private ArrayList<String> extensionList = new ArrayList<> ();

    // *list fileModel
    private ArrayList<FileExplorerModel> parallaxModelArrayList = new ArrayList<> ();
    // *adapter
    private ExplorerAdapter parallaxAdapter;
    // *list view
    private RecyclerView recycleview;

    /**
     * Container handed to NavigationBar, which fills it from the path segments of currentDir.
     */
    private LinearLayout lay_navigation;


    //Save views..
    private TextInputLayout textInputLayout_filename;

    /**
     * Starts both the listed directory and the base directory at the external storage root;
     * onCreate may later replace currentDir with KEY_START_DIR.
     */
    public ExplorerFragment()
    {
        currentDir = new File ( Environment.getExternalStorageDirectory ().getPath() );

        BaseDir = currentDir;

        // Records the most recently constructed instance in the static mCurrent.
        mCurrent = this;
    }

    /**
     * Optional; receives this fragment and the model when an applet (NIO_FILE) item is
     * long-pressed.
     */
    private static FragmentBinder sFileOperationInterface;
    /**
     * Optional; asked about each .nio file during listing, and its answer is stored as that
     * model's favorite flag.
     */
    private static FileAcceptor sFavoriteInterface;


    /**
     * Wraps emitFileModels in a cold Observable, so each subscription lists the directory afresh.
     * Listing runs on the RxJava io scheduler, which keeps disk access off the main thread, while
     * every emission and the completion are delivered on the Android main thread, where the
     * adapter may be touched.
     */
    private Observable<FileExplorerModel> observeDirectory ( final File directory )
    {
        return Observable.create ( new ObservableOnSubscribe<FileExplorerModel>()
        {
            @Override
            public void subscribe ( ObservableEmitter<FileExplorerModel> e )
                    throws Exception
            {
                emitFileModels ( directory,e );
            }
        } ).subscribeOn ( io.reactivex.schedulers.Schedulers.io() ).observeOn ( io.reactivex.android.schedulers.AndroidSchedulers.mainThread() );
    }

    /**
     * Static reference to the last constructed instance, assigned in the constructor.
     */
    static ExplorerFragment mCurrent;

    /**
     * Stores each option in the arguments Bundle under the key onCreate reads back;
     * KEY_SHOW_HIDDEN_FILES is always stored as true.
     */
    public static ExplorerFragment newInstance(
            FileSelectMode mode,
            String browserTitle,
            String startDir,
            ArrayList< String > extensions,
            SelectedFileListener listener,
            ActionListener mOverScrollFeedback,
            boolean defaultShowAllFiles, boolean defaultShowAllFolders, boolean defaultShowAllNioProjects, boolean saveMode )
    {
        ExplorerFragment fileExplorer = new ExplorerFragment();

        Bundle args = new Bundle();
        args.putString(  "KEY_START_DIR",startDir );
        args.putBoolean(  "KEY_SHOW_HIDDEN_FILES",true );
        args.putBoolean(  "KEY_SAVE_MODE",saveMode );
        args.putSerializable(  "KEY_SELECT_MODE",mode );
        args.putStringArrayList(  "KEY_FILE_EXTENSIONS",extensions );
        args.putString(  "KEY_BROWSER_TITLE",browserTitle );

        args.putBoolean(  "KEY_DEFAULT_SHOW_ALL_FILES",defaultShowAllFiles );
        args.putBoolean(  "KEY_DEFAULT_SHOW_ALL_FOLDERS",defaultShowAllFolders );
        args.putBoolean(  "KEY_DEFAULT_SHOW_ALL_NIO_PROJECTS",defaultShowAllNioProjects );


        fileExplorer.setArguments( args );


        // Kept in the field rather than in the Bundle.
        fileExplorer.mOverScrollFeedback = mOverScrollFeedback;


        ExplorerFragment fragment = fileExplorer;

        // Wraps the caller's listener so that a completed selection or save also closes the
        // fragment when it shows as a dialog; when it is embedded without a dialog, getDialog() is
        // null and nothing is dismissed.
        fragment.setFileSelectedListener( new SelectedFileListener()
        {
            @Override
            public void fileSelected ( File file ) {
                listener.fileSelected( file );

                if ( fragment.getDialog() != null )
                    fragment.dismiss();
            }

            @Override
            public void fileSave ( File file, String filename ) {
                // An empty name is ignored: the caller is not told and the dialog stays open, so
                // the user can type a name and press save again.
                if ( filename.length() > 0 ) {
                    listener.fileSave( file,filename );

                    if ( fragment.getDialog() != null )
                        fragment.dismiss();
                }
            }
        } );

        return fileExplorer;
    }


    @Override
    public Dialog onCreateDialog ( Bundle savedInstanceState )
    {
        Dialog dialog = super.onCreateDialog( savedInstanceState );

        // Removes the window title area so that only the fragment's own layout shows.
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE );

        return dialog;
    }


    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Frameless Holo Light style, set in onCreate so that it is in place before onCreateDialog
        // builds the dialog.
        setStyle( STYLE_NO_FRAME,android.R.style.Theme_Holo_Light );

        // Without arguments, every option keeps its field default.
        if ( ExplorerFragment.this.getArguments() == null )
            return;


        // May be null when no list was passed; the filter then lets every entry through.
        extensionList = ExplorerFragment.this.getArguments().getStringArrayList( "KEY_FILE_EXTENSIONS" );

        // Each getBoolean falls back to the field's current value when its key is absent.
        Show_All_Files = ExplorerFragment.this.getArguments().getBoolean( "KEY_DEFAULT_SHOW_ALL_FILES",Show_All_Files );

        Show_All_Folders = ExplorerFragment.this.getArguments().getBoolean( "KEY_DEFAULT_SHOW_ALL_FOLDERS",Show_All_Folders );

        show_nio_projects = ExplorerFragment.this.getArguments().getBoolean( "KEY_DEFAULT_SHOW_ALL_NIO_PROJECTS",show_nio_projects );

        save_mode = ExplorerFragment.this.getArguments().getBoolean( "KEY_SAVE_MODE",save_mode );


        String startDir = ExplorerFragment.this.getArguments().getString( "KEY_START_DIR" );
        // A null or empty start directory keeps the external storage root set by the constructor.
        if ( !TextUtils.isEmpty( startDir ) )
            this.currentDir = new File( startDir );

        // A missing key gives null, which matches neither FILE nor FOLDER, so no file click
        // selects anything and the select-folder button stays hidden.
        try {
            this.select_mode = (FileSelectMode) ExplorerFragment.this.getArguments().getSerializable( "KEY_SELECT_MODE" );
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        super.onCreateView( inflater,container,savedInstanceState );

        View rootView = inflater.inflate( R.layout.home_sdk_fileexplorer,container,false );

        return rootView;
    }

    @Override
    public void onActivityCreated ( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // Cached for NavigationBar and for the creation dialogs, which need an Activity context.
        activity = getActivity();

        View view = getView();

        lay_navigation = view.findViewById( R.id.lay_navigation );

        textView_notify_no_access = view.findViewById( R.id.textView_notify_no_access );

        button_request_grant = view.findViewById( R.id.button_request_grant );

        BootstrapButton button_close = view.findViewById( R.id.button_close );

        BootstrapButton button_select_folder = view.findViewById( R.id.button_select_folder );

        BootstrapButton button_save = view.findViewById( R.id.button_save );

        textInputLayout_filename = view.findViewById( R.id.textInputLayout_filename );

        // Save mode swaps the close and select-folder buttons for the save button and the file
        // name box.
        if ( save_mode ) {
            button_close.setVisibility( View.GONE );
            button_select_folder.setVisibility( View.GONE );

            button_save.setOnClickListener( v -> onSaveClick( v ) );

        } else {
            button_save.setVisibility( View.GONE );
            textInputLayout_filename.setVisibility( View.GONE );

            // Close is shown only when getDialog() is non-null at this point.
            button_close.setVisibility( getDialog() != null ? View.VISIBLE : View.GONE );
            // The select-folder button appears only in FOLDER mode, where it reports currentDir.
            button_select_folder.setVisibility( select_mode != FileSelectMode.FOLDER ? View.GONE : View.VISIBLE );

            button_close.setOnClickListener( v -> onCloseClick( v ) );

            button_select_folder.setOnClickListener( v -> onSelectFolderClick( v ) );
        }

        recycleview = view.findViewById( R.id.recycleview );

        // The adapter gets the same model list that addModel and showFileList change, and this
        // fragment as both its click and long-click listener.
        parallaxAdapter = new ExplorerAdapter( getContext(),parallaxModelArrayList,this,this );
        recycleview.setHasFixedSize( true );
        // spanCount holds 100 dp converted to pixels for this display, for example 200 at a
        // density of 2.0.
        int spanCount = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics() );
        GridAutofitSquerLayoutManager _manager_ = new GridAutofitSquerLayoutManager( getContext(),spanCount );// 100 dp column width
        recycleview.setLayoutManager( _manager_ );
        recycleview.addItemDecoration( new SpaceItemDecoration( DisplayUtils.dpToPx( getContext(),2 ) ) );

        recycleview.setAdapter( parallaxAdapter );

        // First listing, made only after every view that the permission callbacks toggle has been
        // found.
        reloadFiles();

        // The retry button re-runs the permission check, which either lists the files or keeps the
        // denied notice.
        button_request_grant.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                reloadFiles();
            }
        } );

        if ( mOverScrollFeedback != null )
            setUpOverScroll();
    }


    private void onSaveClick ( View v )
    {
        // Passes the current directory and the typed name; the wrapper from newInstance ignores an
        // empty name.
        if ( mFileSelectedListener != null )
            // redirect to listener
            mFileSelectedListener.fileSave( currentDir,textInputLayout_filename.getEditText().getText().toString() );

    }

    private void onCloseClick ( View v )
    {
        // Reachable only through the close button, which is shown only when getDialog() was non-null.
        getDialog().dismiss();
    }

    /**
     * Reports the directory being shown, not a clicked item; the newInstance wrapper then
     * dismisses the dialog.
     */
    private void onSelectFolderClick ( View v )
    {
        if ( mFileSelectedListener != null )
            // redirect to listener
            mFileSelectedListener.fileSelected( currentDir );
    }

    @Override
    public void onViewCreated ( View view, Bundle savedInstanceState )
    {
        super.onViewCreated( view,savedInstanceState );
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged ( Configuration newConfig )
    {
        super.onConfigurationChanged( newConfig );

        // Rebuilds the listing after a configuration change so that the grid is refilled from the
        // current directory.
        reloadFiles();
    }


    private void setUpOverScroll ()
    {
        // forward fling velocities to the over-scroll feedback while it is not active
        recycleview.setOnFlingListener( new RecyclerView.OnFlingListener()
        {
            @Override
            public boolean onFling ( final int velocityX, final int velocityY ) {
                if ( mOverScrollFeedback != null && !mOverScrollFeedback.isEnabled() ) {
                    mOverScrollFeedback.onPositionChanged( velocityX,velocityY );
                }

                // Returning false leaves RecyclerView to carry out its normal fling.
                return false;
            }


        } );

        // reset the feedback once scrolling has stopped
        recycleview.addOnScrollListener( new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged ( RecyclerView recyclerView, int newState ) {

                super.onScrollStateChanged( recyclerView,newState );

                // Resets only on the idle state and only while the feedback is enabled, so state
                // changes during a scroll leave it alone.
                if ( mOverScrollFeedback != null && mOverScrollFeedback.isEnabled() && newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    mOverScrollFeedback.reset();
                }
            }
        } );
    }


    /**
     * Checks the external storage permission again on every call, then rebuilds the list or shows
     * the denied notice through the callback.
     */
    public void reloadFiles ()
    {
        // When the fragment is not attached, getActivity() is null and getString would throw, so
        // nothing is done.
        if ( !isAdded() )
            return;

        RequestPermissionCore.verifyPermissions( getActivity(),PermissionCategory.EXTERNAL_STORAGE,new ixPermissionCallback()
        {

            @Override
            public void onPermissionAccept ()
            {
                showFileList();
            }

            @Override
            public void onPermissionDeny ()
            {
                showAccessDenied();
            }
        } );
    }

    /**
     * Swaps the denied notice for the navigation bar and the grid, clears the model list, rebuilds
     * the path bar, adds the Home item, and then starts a new asynchronous listing of currentDir.
     */
    private void showFileList ()
    {

        lay_navigation.setVisibility( View.VISIBLE );
        recycleview.setVisibility( View.VISIBLE );
        textView_notify_no_access.setVisibility( View.GONE );
        button_request_grant.setVisibility( View.GONE );

        // Clears the arraylist
        int countPre_adapterSize = parallaxModelArrayList.size();

        // The size is read before clear() so the adapter can be told how many rows went away.
        parallaxModelArrayList.clear();

        recycleview.getAdapter().notifyItemRangeRemoved( 0,countPre_adapterSize );

        ArrayList< String > dirs = new ArrayList<>();

        // Splitting an absolute path on the separator gives a leading empty segment: /sd/a gives
        // "", "sd", "a".
        Collections.addAll( dirs,currentDir.getAbsolutePath().split( File.separator ) );

        new NavigationBar( activity ).populateNavigation( dirs,lay_navigation );

        // Home is added straight to the list, ahead of the stream, so it always comes first and
        // skips the filter; Back, when it is emitted, follows it.
        addModel( new FileExplorerModel( getString( R.string.FileExplorer_Home ),"","","",-1,ItemType.Home ) );


        // Disposing the previous listing stops its entries from reaching this folder's list;
        // completing its observer refreshes the adapter before a new one takes its place.
        if ( RXObserver != null ) {
            RXDisposable.dispose();
            RXObserver.onComplete();
        }

        // A fresh observer for each listing: onSubscribe stores the disposable the next reload
        // uses to cancel this listing, onNext adds models, and onComplete refreshes the whole
        // adapter.
        RXObserver = new Observer<FileExplorerModel>()
        {

            @Override
            public void onSubscribe ( io.reactivex.disposables.Disposable d )
            {
                RXDisposable = d;
            }

            @Override
            public void onNext ( FileExplorerModel model )
            {
                onModel( model );
            }

            void onModel ( FileExplorerModel model )
            {

                Log.v( TAG_LOG,"onNext : " + model.getName() );
                // Entries whose path ends in .nioreps are never shown, even when the filter passed
                // them.
                if ( model.getPath().endsWith( ".nioreps" ) )
                    return;

                try {
                    // Runs on the main thread because of observeOn, so the adapter may be changed
                    // here.
                    addModel( model );
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }
            }

            // Errors, such as an exception thrown while listing, are only printed; the Home item
            // stays and no completion refresh happens.
            @Override
            public void onError ( Throwable e )
            {
                e.printStackTrace();

            }

            @Override
            public void onComplete ()
            {
                parallaxAdapter.notifyDataSetChanged();
            }

        };

        // The checks run in order and the first true wins: Home and Back always pass, NIO projects
        // pass when show_nio_projects is set, any non-folder passes when Show_All_Files is set,
        // and any folder passes when Show_All_Folders is set. Everything passes when no extensions
        // were given; otherwise an entry passes only if its getFileExtension value is in
        // extensionList.
        observeDirectory( currentDir )
                .filter( new Predicate<FileExplorerModel>()
                {
                    @Override
                    public boolean test ( FileExplorerModel model )
                            throws Exception
                    {

                        if ( model.getFileType() == ItemType.Home || model.getFileType() == ItemType.Back )
                            return true;

                        if ( show_nio_projects && model.getFileType() == ItemType.NIO_PROJECT )
                            return true;

                        if ( Show_All_Files && !model.getFileType().isFolder() )
                            return true;


                        if ( Show_All_Folders && model.getFileType().isFolder() )
                            return true;

                        if ( extensionList == null || extensionList.size() == 0 )
                            return true;


                        Log.v( TAG_LOG,"filter > getExtension : " + model.getFileExtension() );
                        return extensionList.contains( model.getFileExtension() );
                    }
                } )
                .subscribe( RXObserver );
    }


    /**
     * Hides the path bar and the grid and shows the no-access notice with the retry button; the
     * model list is left as it was.
     */
    private void showAccessDenied ()
    {
        lay_navigation.setVisibility( View.GONE );
        recycleview.setVisibility( View.GONE );
        textView_notify_no_access.setVisibility( View.VISIBLE );
        button_request_grant.setVisibility( View.VISIBLE );
    }


    /**
     * Pairs a directory change with a reload in one call.
     */
    private void setCurrentDir ( File newDir )
    {
        currentDir = newDir;
        reloadFiles();
    }


    /**
     * Runs on the io scheduler: emits Back when it is allowed, then one model for each entry of
     * dir, then completes. Folders carry an item count, files a size rounded down, and .nio files
     * also the brace and favorite flags.
     */
    private void emitFileModels ( File dir, ObservableEmitter<FileExplorerModel> emitter )
    {

        // Whether Back is shown depends on string length alone: with base /sd (3 characters),
        // listing /sd/a has parent /sd (3 ≥ 3) and gets Back, while listing /sd has parent / (1
        // character) and does not.
        File[] files = dir.listFiles();

        // offer Back only while the parent is not above the base directory
        if ( dir.getParent().length() >= BaseDir.getPath().length() )
            emitter.onNext( new FileExplorerModel( getString( R.string.FileExplorer_Back ),"","","",-1,ItemType.Back ) );


        // Entries are emitted in the order listFiles returns them; nothing here sorts them.
        for ( File file : files ) {

            // java.sql.Date serves as a java.util.Date holding the last-modified milliseconds.
            Date date = new Date( file.lastModified() );
            String formattedDate = formater.format( date );

            if ( file.isDirectory() ) {

                Log.v( TAG_LOG,"is dir : " + file.getName() );

                // A folder whose listFiles returns null, for example an unreadable one, is shown
                // with 0 items.
                int size = 0;
                File[] folderfiles = file.listFiles();
                if ( folderfiles != null )
                    size = folderfiles.length;

                // A count of 0 gives "0 item" and any other count gives "N items", for example 3
                // gives "3 items".
                String sizeStr = String.valueOf( size ) + (size == 0 ? " item" : " items");

                // Folder names ending in .npr, in any letter case, become NIO projects; the
                // project dialog creates exactly such names.
                if ( file.getName().toLowerCase().endsWith( ".npr" ) ) {
                    emitter.onNext( new FileExplorerModel( file.getName(),sizeStr,formattedDate,file.getAbsolutePath(),-1,ItemType.NIO_PROJECT ) );
                } else {
                    emitter.onNext( new FileExplorerModel( file.getName(),sizeStr,formattedDate,file.getAbsolutePath(),-1,ItemType.Folder ) );
                }

            } else {

                Log.v( TAG_LOG,"is file : " + file.getName() );

                // Each step divides by 1024 with integer division, and only while the value
                // exceeds 1024: 5,000,000 bytes become 4882 KB, then 4 MB. Files of 1024 bytes or
                // fewer get an empty size string.
                long sizeNum = file.length();
                String sizeStr = "";
                if ( sizeNum > 1024 ) {
                    sizeNum = sizeNum / 1024;
                    sizeStr = sizeNum + " KB";
                }
                if ( sizeNum > 1024 ) {
                    sizeNum = sizeNum / 1024;
                    sizeStr = sizeNum + " MB";
                }
                if ( sizeNum > 1024 ) {
                    sizeNum = sizeNum / 1024;
                    sizeStr = sizeNum + " GB";
                }


                // .nio files, in any letter case, become NIO_FILE items.
                if ( file.getName().toLowerCase().endsWith( ".nio" ) ) {

                    Log.v( TAG_LOG,"is applet : " + file.getName() );

                    Boolean isFavoritePath = false;

                    // The value is inverted: the model receives true when the first byte does not
                    // pass startsWithBrace, which includes empty and unreadable files.
                    Boolean lacksBrace = !startsWithBrace( file );
                    if ( sFavoriteInterface != null )
                        isFavoritePath = sFavoriteInterface.accept( file );


                    emitter.onNext( new FileExplorerModel( file.getName(),sizeStr,formattedDate,file.getAbsolutePath(),-1,ItemType.NIO_FILE,lacksBrace,isFavoritePath ) );
                } else {

                    Log.v( TAG_LOG,"is normal file : " + file.getName() );

                    emitter.onNext( new FileExplorerModel( file.getName(),sizeStr,formattedDate,file.getAbsolutePath(),-1,ItemType.File ) );
                }
            }
        }

        // Completion lets the main-thread observer refresh the whole adapter.
        emitter.onComplete();
    }


    /**
     * Reads the file's first byte and checks it against the bits of '{' (123).
     *
     * @param file the file
     * @return true if the first byte matches, false for empty or unreadable files
     */
    private boolean startsWithBrace ( File file )
    {

        boolean isValid = false;


        try {

            // an empty file has no brace to check
            if ( file.length() == 0 )
                return false;


            byte[] bytes = new byte[1];
            // A buffered stream reads only the first byte and is closed before that byte is
            // tested.
            BufferedInputStream bis = new BufferedInputStream( new FileInputStream( file ) );
            bis.read( bytes,0,bytes.length );
            bis.close();

            byte b = bytes[0];
            // The test is on bits, not on equality: '{' (0x7b) passes and so does 0xFF, while '['
            // (0x5b) gives 0x5b and fails.
            if ( (b & 0x7b) == 0x7b )
                isValid = true;

        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
        } catch ( IOException e ) {
            e.printStackTrace();
        }


        return isValid;
    }


    /**
     * Observer of the listing in progress; it is non-null after the first listing, which tells
     * showFileList that a previous listing may need cancelling.
     */
    private Observer<FileExplorerModel> RXObserver;
    /**
     * Set in onSubscribe; disposing it cancels the listing it came from.
     */
    private io.reactivex.disposables.Disposable RXDisposable;


    /**
     * Appends the model and reports the position found by indexOf, which is the new last index
     * unless an equal model already sits earlier in the list.
     */
    private void addModel ( final FileExplorerModel model )
    {
        parallaxModelArrayList.add( model );
        parallaxAdapter.notifyItemInserted( parallaxModelArrayList.indexOf( model ) );
    }


    /**
     * Only stores the flag; the caller must reload for it to take effect, as the menu handler
     * does.
     */
    public void setShowAllFiles ( Boolean newValue )
    {
        Show_All_Files = newValue;
    }


    /**
     * Like setShowAllFiles, only stores the flag, which applies on the next reload.
     */
    public void setShowAllFolders ( Boolean newValue )
    {
        Show_All_Folders = newValue;
    }


    /**
     * Private; only newInstance calls it, passing the wrapper that dismisses the dialog.
     */
    private void setFileSelectedListener ( SelectedFileListener fileSelectListener )
    {
        mFileSelectedListener = fileSelectListener;
    }


    /**
     * Handles toolbar items: the two show toggles flip the check mark, store it and reload, while
     * the create items open dialogs for the current directory. Every click is reported as handled.
     */
    Toolbar.OnMenuItemClickListener onMenuItemClickListener = new Toolbar.OnMenuItemClickListener()
    {

        @Override
        public boolean onMenuItemClick ( MenuItem item )
        {
            int menuItemId = item.getItemId();

            if ( menuItemId == R.id.menu_item_fileExplorer_showOtherFiles ) {
                // toggle the checked state
                boolean current = !item.isChecked();

                item.setChecked( current );

                setShowAllFiles( current );

                reloadFiles();
            } else if ( menuItemId == R.id.menu_item_fileExplorer_showFolders ) {
                // toggle the checked state
                boolean current = !item.isChecked();
                item.setChecked( current );

                setShowAllFolders( current );

                reloadFiles();
            } else if ( menuItemId == R.id.menu_item_fileexplorer_createnewfolder ) {
                // The path is captured now, so the folder is made in the directory that was shown
                // when the menu was used.
                final String PATH = currentDir.getAbsolutePath();
                showCreateFolderDialog( PATH );
            } else if ( menuItemId == R.id.menu_item_fileexplorer_createnewproject ) {
                final String PATH = currentDir.getAbsolutePath();
                showCreateProjectDialog( PATH );
            } else if ( menuItemId == R.id.menu_item_fileexplorer_createnewfile ) {
                showCreateFileDialog();
            }

            return true;
        }
    };


    /**
     * The target folder is fixed when the dialog opens; creating the file is left to
     * FileExplorerCallbacks.SELECT_FILE_INTERFACE, and nothing is created when it is unset.
     */
    public void showCreateFileDialog ()
    {

        final File folder = currentDir;

        final EditText input = new EditText( activity );
        input.setHint( "Enter applet's file name" );
        input.setLines( 1 );

        final MaterialDialog dialog =
                new MaterialDialog( activity,
                        "New applet",
                        R.drawable.ic_fiber_new_white_24dp,
                        "Create",
                        -14575885,
                        GradientColors.dialog_BLUE,
                        input );

        dialog.setOnPositiveClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( final View v )
            {
                // An empty name shows an inline error and keeps the dialog open.
                if ( (input.getText().length() == 0) ) {
                    input.setError( "Enter a name for new file!" );
                    return;
                }

                String name = input.getText().toString();

                // The reload in finally runs even if createFile throws, but the dialog is then not
                // dismissed, because the exception leaves onClick.
                try {
                    if ( FileExplorerCallbacks.SELECT_FILE_INTERFACE != null )
                        FileExplorerCallbacks.SELECT_FILE_INTERFACE.createFile( folder,name,v );
                } finally {
                    reloadFiles();
                }

                dialog.dismiss();
            }
        } );

        dialog.show();
    }


    private void showCreateProjectDialog ( final String PATH )
    {

        final EditText input = new EditText( activity );
        input.setHint( "Enter a name for NIO project" );
        input.setLines( 1 );

        final MaterialDialog dialog =
                new MaterialDialog( activity,
                        "Create New Project",
                        R.drawable.ic_fiber_new_white_24dp,
                        "Create",
                        -11751600,
                        GradientColors.dialog_GREEN,
                        input );

        dialog.setOnPositiveClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                if ( (input.getText().length() == 0) ) {
                    input.setError( "Enter a name for new project!" );
                    return;
                }


                // The .npr suffix makes emitFileModels list the new folder as a NIO project.
                String name = input.getText().toString() + ".npr";

                File file = new File( PATH,name );

                // Whatever mkdir returns, including false for a name that already exists, the
                // reload in finally runs and the dialog closes.
                try {
                    // mkdir() creates a single folder only
                    file.mkdir();
                } finally {
                    reloadFiles();
                }

                dialog.dismiss();
            }
        } );

        dialog.show();
    }


    private void showCreateFolderDialog ( final String PATH )
    {

        final EditText input = new EditText( activity );
        input.setHint( "Enter a name for new folder" );
        input.setLines( 1 );

        final MaterialDialog dialog =
                new MaterialDialog( activity,
                        "Create New Folder",
                        R.drawable.ic_create_new_folder_white_24dp,
                        "Create",
                        -37120,
                        GradientColors.dialog_YEllow,
                        input );

        dialog.setOnPositiveClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick ( View v )
            {
                if ( (input.getText().length() == 0) ) {
                    input.setError( "Enter a name for new folder!" );
                    return;
                }


                // Unlike the project dialog, this uses the name as typed, with no suffix.
                String name = input.getText().toString();

                File file = new File( PATH,name );

                try {
                    // mkdir() creates a single folder only
                    file.mkdir();
                } finally {
                    reloadFiles();
                }

                dialog.dismiss();
            }
        } );

        dialog.show();
    }


    /**
     * Routes item clicks by type: Home, Back, Folder and NIO_PROJECT change the directory and
     * reload, and other items fill in the name in save mode or are selected in FILE mode. In
     * FOLDER mode a file click does nothing.
     */
    @Override
    public void onClick ( View v )
    {

        // clicked item
        if ( (v.getTag() == null) || !(v.getTag() instanceof FileExplorerModel) )
            return;


        FileExplorerModel explorerModel = (FileExplorerModel) v.getTag();

        if ( explorerModel.getFileType() == ItemType.Home ) {
            // Home goes to the external storage root, not to a start directory given in the
            // arguments.
            currentDir = Environment.getExternalStorageDirectory();
            setCurrentDir( currentDir );
        } else if ( explorerModel.getFileType() == ItemType.Back ) {

            // Back moves one level up; emitFileModels offers Back only while the parent is at
            // least as long as the base path.
            currentDir = currentDir.getParentFile();
            setCurrentDir( currentDir );

        } else if ( explorerModel.getFileType() == ItemType.Folder || explorerModel.getFileType() == ItemType.NIO_PROJECT ) {

            currentDir = new File( explorerModel.getPath() );
            setCurrentDir( currentDir );

        } else {


            // In save mode a file click never selects; it only copies the name, which the save
            // button then reports.
            if ( save_mode ) {

                // fill the file name box with the clicked file's name
                File file = new File( explorerModel.getPath() );
                textInputLayout_filename.getEditText().setText( file.getName() );

                return;
            }


            if ( select_mode == FileSelectMode.FILE ) {

                if ( explorerModel.getFileType() == ItemType.File ) {

                    Log.v( TAG_LOG,"onClick > " + explorerModel );


                    if ( mFileSelectedListener != null ) {
                        // redirect to listener
                        mFileSelectedListener.fileSelected( new File( explorerModel.getPath() ) );
                    }

                } else if ( explorerModel.getFileType() == ItemType.NIO_FILE ) {

                    Log.v( TAG_LOG,"onClick > " + explorerModel );

                    // Without a listener, an applet click asks for confirmation before opening it
                    // through the shared callback.
                    if ( mFileSelectedListener != null ) {
                        // redirect to listener
                        mFileSelectedListener.fileSelected( new File( explorerModel.getPath() ) );
                    } else
                        openApplet( getContext(),explorerModel.getPath() );
                }
            }
        }
    }


    /**
     * Only NIO_FILE items consume the long press, and they return true even when no binder is set;
     * other items return false and leave the long press unconsumed.
     */
    @Override
    public boolean onLongClick ( View v )
    {

        if ( (v.getTag() == null) || !(v.getTag() instanceof FileExplorerModel) )
            return false;


        FileExplorerModel explorerModel = (FileExplorerModel) v.getTag();


        if ( explorerModel.getFileType() == ItemType.NIO_FILE ) {

            if ( sFileOperationInterface != null )
                sFileOperationInterface.bind( this,explorerModel );

            return true;
        }


        return false;
    }


    /**
     * Static, so it needs only a Context; on confirm, opening is delegated to
     * FileExplorerCallbacks.SELECT_FILE_INTERFACE, and when none is set the dialog just closes.
     */
    public static void openApplet ( final Context mContext, final String path )
    {
        String dialogMessage = mContext.getString( R.string.FileExplorer_OpenApplet_Dialog_Message );

        TextView dialogContentTV = new TextView( mContext );

        dialogContentTV.setText( dialogMessage );


        final MaterialDialog dialog =
                new MaterialDialog(
                        mContext,
                        mContext.getString( R.string.FileExplorer_OpenApplet_Dialog_Title ),
                        R.drawable.ic_play_for_work_white_24dp,
                        mContext.getString( R.string.Button_Open ),
                        -14575885,
                        GradientColors.dialog_BLUE,
                        dialogContentTV );

        dialog.setOnPositiveClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick ( View v )
            {
                if ( FileExplorerCallbacks.SELECT_FILE_INTERFACE != null )
                    FileExplorerCallbacks.SELECT_FILE_INTERFACE.openApplet( path );

                dialog.dismiss();
            }
        } );


        dialog.show();
    }
}
