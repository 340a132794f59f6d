/*
 * Hosts the runtime's main screen: a splash overlay, a home fragment listing offline files, a
 * voice-command button and a slide-out navigation menu. onCreate connects the voice recognizer to
 * the SwiperBot button so the button's state follows the recognition and server callbacks. It then
 * adds the home fragment, starts a server sync and registers a plugin-load callback whose
 * onFinished replays the launch intent and hides the splash. Intents from launchWithFile carry a
 * file URI under "open-file-uri", which onNewIntent passes through openFileUri into the home
 * fragment's offline list. Activity results, key events and motion events go to shared
 * repositories before local handling.
 */
package nio.runtime;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observer;

import com.DORRARO.AppDatabase;
import com.DORRARO.runtime.DBRuntimeFile;
import com.c.SyncRequests;
import com.nio.core.voice.ServerResponse;
import com.nio.core.voice.VoiceRecognizer;
import com.nio.core.applet.bridge.PanelProvider;
import com.nio.core.voice.command.CommandType;
import com.nio.core.applet.AppletRuntime;
import com.nio.core.backpanel.Schematic;
import com.nio.core.plugin.PluginManager;
import com.nio.core.plugin.core.PluginPackage;
import com.nio.core.prefs.SessionManager;
import com.nio.invite.AppInviteHelper;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.broadcasts.KeyListenerRepository;
import com.nio.xcore.frontpanel.FrontPanel;
import com.nio.xcore.thread.DefaultExecutorSupplier;
import com.nio.xcore.types.Callbacks.CustomCallback;
import com.nio.xcore.types.Callbacks.SimpleCallback;
import com.ui.gradient.SystemBarHelper;

import java.io.File;

import nio.runtime.home.HomeFragment;
import nio.runtime.navigation.NavigationFragment;
import nio.runtime.page.AppletPageRuntime;
import nio.runtime.page.AppletViewRuntime;
import nio.runtime.page.PageListener;

public class RuntimeActivity  extends AppCompatActivity   implements HomeFragment.OnFileAddListener {
    static final String TAG_LOG = RuntimeActivity.class.getSimpleName();
	/**
	 * Holds the most recently created instance; it is set at the start of onCreate and cleared at
	 * the start of onDestroy.
	 */
	public static RuntimeActivity mRuntimeActivity;

	NavigationFragment mMegaNavigationRuntimeFragment = new NavigationFragment();
	HomeFragment mHomeRuntimeFragment;
	FrameLayout home_main_page_frame;
	
    VoiceRecognizer robo_VoiceListener;
	SwiperBot swiperBot;
	/**
	 * True from the tap that starts listening until end of speech or a recognition error; a tap
	 * while it is true calls stopListening instead of starting again.
	 */
	boolean ai_listening = false;
	/**
	 * Becomes true only when RECORD_AUDIO is already granted or the result for request 1000 grants
	 * it; while false, a tap on the button re-requests the permission.
	 */
	boolean microphone_enable = false;
	/**
	 * Mirrors the last value passed to animateMegaMenu.
	 */
	Boolean show_megamenu=false;
	TextView textView_splash;
	TextView textView_versionname; 
	ImageView imageview_splash_logo ; 
	FrameLayout lay_firstloading ; 

	/**
	 * onDestroy walks this map and stops the applet of every AppletPageRuntime entry in it.
	 */
	static LongSparseArray<Fragment> MAP_FILES = new LongSparseArray<>();

	SessionManager session;

	@Override protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState); 
		mRuntimeActivity = this; 
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_runtime_3d); 

		// initViews creates UIHandler, which setSplashMessage and setVersionText post through, so
		// it must run before either of them is called.
		initViews() ;

		setSplashMessage("Knowledge spreading"); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		SystemBarHelper.setStatusBarColor(this, ContextCompat.getColor(this, R.color.topMenuRuntime), true); 
		// Page events from applet runtimes refresh the matching offline item in the home fragment
		// through _PageInterface.
		AppletPageRuntime.setPageListener(_PageInterface); 
		robo_VoiceListener = new VoiceRecognizer(this); 
		robo_VoiceListener.setController(new PanelProvider() { 
			@Override public Schematic getSchematic() {
				return null; 
			} 
			@Override public void attachSource(CommandType type, String response) {
			} 
			@Override public FrontPanel getFrontPanel() {
				return null; 
			} 
		}); 

		setVersionText("Peripheral check.");

		// If the permission is already granted, microphone_enable turns true synchronously, before
		// the button reads it below; otherwise onRequestPermissionsResult updates the button
		// later.
		requestMicrophonePermission();

		swiperBot = (SwiperBot) findViewById(R.id.swiperBot); 
		swiperBot.setEnableProgress(microphone_enable); 
		swiperBot.setOff();
		swiperBot.setSweepInterface(new SwiperBot.SweepListener() { 
			@Override
			public void onSweepLeft() { 
				Log.v("SweepLeft", "SweepLeft"); 
			} 
			@Override
			public void onSweepRight() { 
				Log.v("SweepRight", "SweepRight"); 
			} 
		}); 
		// Without permission a tap only re-requests it; with permission it toggles between
		// stopping and starting recognition, showing the waiting state on start.
		swiperBot.setOnClickListener(new View.OnClickListener() { 
			@Override	public void onClick(View v) { 
				if(!microphone_enable) {
					requestMicrophonePermission();
					return;
				}

				if(ai_listening)  {
					robo_VoiceListener.stopListening(); 
				}else {
					ai_listening = true;
					robo_VoiceListener.startListening();
					swiperBot.setWaiting();
				}

			} }); 

		// The button returns to its off state whether the server reply succeeds or fails.
		robo_VoiceListener.setServerAICallback(new CustomCallback<ServerResponse, Throwable>() { 
			@Override
			public void onSuccess(ServerResponse response) { 
				swiperBot.setOff(); 
			} 
			@Override
			public void onError(Throwable throwable) {
				swiperBot.setOff(); 
			} 
		}); 

		// Start of speech shows the listening state, end of speech clears ai_listening and waits
		// for the reply, and a recognition error clears the flag and turns the button off.
		robo_VoiceListener.setListener(new RecognitionListener() { 
			@Override	public void onReadyForSpeech(Bundle bundle) { } 
			@Override	public void onBeginningOfSpeech() { 
				swiperBot.setListenning(); 
			} 
			@Override	public void onRmsChanged(float v) { }
			@Override	public void onBufferReceived(byte[] bytes) { }
			@Override	public void onEndOfSpeech() {
				ai_listening = false;
				swiperBot.setWaitingForResponse();
			} 
			@Override	public void onError(int i) {
				ai_listening = false;
				swiperBot.setOff();  
			} 
			@Override	public void onResults(Bundle bundle) { }
			@Override	public void onPartialResults(Bundle bundle) { }
			@Override	public void onEvent(int i, Bundle bundle) { }
		}); 

		setupHomeFragment();  

		session = new SessionManager(getApplicationContext()); 
		// The walkthrough shows once, on the app's first start.
		if (session.isFirstAppStart()) {
			session.setFirstAppStart(false);
			startActivity(new Intent(this, garvirel.com.walkthrough.WalkthroughActivity.class));
		}

		setVersionText("Sync by server..");
		syncWithServer();

	
		
 
		// This later call wins, so the status bar ends up 0xFF2196F3 rather than the
		// topMenuRuntime color set earlier.
		SystemBarHelper.setStatusBarColor(this,   0xFF2196F3, true);
		
	
		setVersionText("Start loading plugins..");

		// onFinished replays the launch intent through onNewIntent, so a file URI given at launch
		// is opened only after plugins have loaded; hideSplash is queued through
		// lay_firstloading.post so the view work runs on the UI thread.
		RuntimeApplication.registerLoadCallback(new PluginManager.LoadCallback() { 

			@Override
			public void onSuccess(PluginPackage plugin) {
			} 

			@Override
			public void onFinished() { 
				onNewIntent(getIntent());

				lay_firstloading.post(new Runnable() { 
					@Override
					public void run() {
						hideSplash();
					} }
				);
			} 
			@Override
			public void onError() {
			} 
		}); 
		onPluginsReady();
	}
	 
	private void onPluginsReady() {
	}

	/**
	 * Results reach the repository and the invite helper before the local chain, in which only the
	 * first matching branch runs. Request 8521 or 9000 with result -10 signs out, and 8521 with
	 * -11 calls syncProfile(false). Request 8, which signOut starts, rebuilds the home fragment
	 * whatever the result code.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.v("onActivityResult", "requestCode:"+requestCode+"    resultCode:"+resultCode);
		// Blocks of the applets running here wait for their results through the repository.
		ActivityResultRepository.onReceiveResult(requestCode, resultCode, data);

		AppInviteHelper.handleActivityResult(this, requestCode, resultCode, data);

		if(requestCode==8521 && resultCode == -10 )
		{
			signOut();
		}else
		if(requestCode==9000 && resultCode == -10 )
		{
			signOut();
		}else
		if(requestCode==8521 && resultCode == -11 )
		{
			mHomeRuntimeFragment.syncProfile(false);
		}else
		if(requestCode==8  )
		{	mHomeRuntimeFragment = HomeFragment.newInstance();
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.home_main_page_frame, mHomeRuntimeFragment);
            t.commit();
            mHomeRuntimeFragment.setTopAppletFrame((FrameLayout) findViewById(R.id.frame_top_applet));
		}
	}
	
			@Override
			protected void onNewIntent(Intent intent) {
				super.onNewIntent(intent);

				Log.v("onNewIntent:", intent.getAction() + "");
				if (intent.getExtras() == null)
					return;

				String action = intent.getAction();
				Bundle extras = intent.getExtras();

				if (action != null && action.equals(Intent.ACTION_VIEW) && extras != null) {
					Uri uri = extras.getParcelable("open-file-uri");
					Log.i(TAG_LOG, "Open file  uri: " + uri);

					if (uri != null) {
						openFileUri(uri);
					}
				}
			}


	/**
	 * Each applet's stop is wrapped in its own try, so one failing applet neither stops the loop
	 * nor skips super.onDestroy.
	 */
	@Override public  void onDestroy() {
		mRuntimeActivity = null;

		for(int i=0; i<MAP_FILES.size() ;i++) {
			Fragment fr = MAP_FILES.valueAt(i);
			if(fr instanceof AppletPageRuntime) {
				AppletPageRuntime applet_runtime = (AppletPageRuntime) fr;
                try {
                    if ( applet_runtime != null ) {
                    	if( applet_runtime.getApplet() != null )
                        applet_runtime.getApplet().stop();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
			}
		}
		super.onDestroy();
	}

	/**
	 * Only request 1000 is handled; an empty grantResults array, as when the request is cancelled,
	 * counts as denied, and the button's progress is updated either way.
	 */
	@Override public void onRequestPermissionsResult(int requestCode,  String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1000: {
				if (grantResults.length > 0 && grantResults[0]  == PackageManager.PERMISSION_GRANTED) {
					microphone_enable =true;
				} else {
					microphone_enable =false;
				}
				swiperBot.setEnableProgress(microphone_enable);
				return;
			}
		}

	}

	// Key and motion events go to the blocks first (gamepads, key listeners).
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The short-circuit calls super only when the repository did not consume the event; the
		// same holds for key-up and motion events below.
		return KeyListenerRepository.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
	@Override public boolean onKeyUp(int keyCode, KeyEvent event) {
		return KeyListenerRepository.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}
	@Override public boolean onGenericMotionEvent(MotionEvent event) {
		return KeyListenerRepository.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
	}

	/**
	 * Every configuration change collapses the mega menu, putting the main page back at x 0 and
	 * scale 1.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		animateMegaMenu(false);

	}
	/**
	 * The home fragment first gets a chance to close a fullscreen applet; default back handling
	 * runs only when it reports that nothing was closed.
	 */
	@Override public void onBackPressed() {

		if(mHomeRuntimeFragment!=null)
			if(mHomeRuntimeFragment.closeFullScreenApplet())
				return;

		super.onBackPressed();

	}

	/**
	 * Only the URI's path is used, as a local filesystem path; a path that does not exist is
	 * ignored.
	 */
	public void openFileUri(Uri uri) {
		String path = uri.getPath();
		File f = new File(path);
		if(f.exists()) {
			mHomeRuntimeFragment.addFileToOfflineList(f);
		}
	}


	/**
	 * Results are only logged and errors printed; the disposable passed to onSubscribe is not
	 * kept.
	 */
	private void syncWithServer() {
		SyncRequests.getAllRequests().subscribe(new Observer<Object>() {
			@Override
			public void onNext(Object response) {
				Log.v(TAG_LOG, "onNext: "  + response);
			}
			@Override
            public void onError( Throwable e) {
				e.printStackTrace();
			}
			@Override
            public void onComplete() {
				Log.v(TAG_LOG, "sync by server complited");
			}

			@Override
			public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
				// do nothing
			}
		});
	}
	/**
	 * Clears the cache on a background thread, resets the database and the session flags, and
	 * removes the home fragment if it is added. It then opens the sign-in activity with request
	 * code 8, whose result rebuilds the home fragment in onActivityResult.
	 */
	private void signOut() {

		clearCacheAsync(this);
		AppDatabase.resetAll();
		session.setLoggedIn(false);
		session.setSynced(false);

		if(mHomeRuntimeFragment!=null)
			if(mHomeRuntimeFragment.isAdded())
				getSupportFragmentManager().beginTransaction().remove(mHomeRuntimeFragment) .commit();

		startActivityForResult(ApplicationActivity.newIntent(this, false),   8);

	}


	/**
	 * Both branches send the same request, whose result arrives in onRequestPermissionsResult
	 * under code 1000; when the permission is already held, the flag is set directly and no
	 * callback follows.
	 */
	private void requestMicrophonePermission(){
		if (ContextCompat.checkSelfPermission(RuntimeActivity.this,
				android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.RECORD_AUDIO))
			{
				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.RECORD_AUDIO},
						1000);

			}
			else {

				// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
						new String[]{android.Manifest.permission.RECORD_AUDIO} ,
						1000);

				// 1000 is an app-defined int constant. The callback method gets the
				// result of the request.
			}
		} else {
			microphone_enable = true; 
		}
	}
	/**
	 * commit only schedules the transaction, so setTopAppletFrame receives the frame before the
	 * fragment is attached.
	 */
	void setupHomeFragment(){

		home_main_page_frame = (FrameLayout) findViewById(R.id.home_main_page_frame);
		mHomeRuntimeFragment = HomeFragment.newInstance();

		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.add(R.id.home_main_page_frame ,  mHomeRuntimeFragment);
		t.commit();

		FrameLayout frame_top_applet = (FrameLayout) findViewById(R.id.frame_top_applet);
		mHomeRuntimeFragment.setTopAppletFrame(frame_top_applet);
	}

	/**
	 * The radius runs from max(width, height) down to 0, so the animation shrinks the view around
	 * its center rather than revealing it. For a 1080x1920 view the center is (540, 960) and the
	 * radius goes from 1920 to 0. Callers hide the view in the listener's end callback.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) private   	void revealView(  View myView, int duration, Animator.AnimatorListener listener_on_finish) {

		int cx = myView.getWidth() / 2;
		int cy = myView.getHeight() / 2;

		float finalRadius = (float) Math.max(myView.getWidth(), myView.getHeight());

		Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
		anim.setDuration(duration);
		anim.addListener(listener_on_finish);
		myView.setVisibility(View.VISIBLE);
		anim.start();
		
	}


	/**
	 * Offsets come from frame_mainpage's measured size. With w = 1000 and h = 2000, showing jumps
	 * the menu to (-660, 200) and animates it to (0, 0) at scale 1, while the page moves to x 660
	 * at scale 0.7 over 400 ms. Hiding reverses both movements and removes the touch catcher and
	 * the click listeners.
	 */
	private void animateMegaMenu( Boolean show_megamenu) {

		this.show_megamenu = show_megamenu;

		final View frame_mainpage = findViewById(R.id.frame_mainpage);


		final View frame_main_bg = findViewById(R.id.frame_main_bg);

		final View view_touch_catcher = findViewById(R.id.viewTouchCatcher);

		FrameLayout fram_mega_navigation = (FrameLayout) findViewById(R.id.fram_mega_navigation);

		int w = frame_mainpage.getMeasuredWidth();
		int h = frame_mainpage.getMeasuredHeight();

		if (show_megamenu) {

			// Mega menu
			fram_mega_navigation.setX((float) (-w * 0.66));
			fram_mega_navigation.setY((float) (h * 0.10));

			fram_mega_navigation.animate()
					.x(0).y(0)
					.scaleX(1)  .scaleY(1)
					.setInterpolator(interpolator)
					.setDuration(400)
					.start();

			//Main page

			frame_main_bg. setOnClickListener(listener_minimize_fram);

			frame_mainpage.animate()
					.x((float) (w * 0.66))
					.scaleX(0.7f).scaleY(0.7f)
					.setInterpolator(interpolator)

					.setDuration(400)
					.start();

			view_touch_catcher.setVisibility(View.VISIBLE);
			view_touch_catcher.setOnClickListener(listener_minimize_fram );

		} else {

			// Mega menu Menu
			fram_mega_navigation.animate()
					.x((float) (-w * 0.66)).y((float) (h * 0.10))
					.scaleX(0.7f).scaleY(0.7f)
					.setInterpolator(interpolator)
					.setDuration(400)
					.start();

			//Main page
			frame_main_bg. setOnClickListener(null);
			frame_mainpage.animate()
					.x(0)
					.scaleX(1).scaleY(1)
					.setInterpolator(interpolator)
					.setDuration(400)
					.start();

			view_touch_catcher.setVisibility(View.GONE);
			view_touch_catcher.setOnClickListener(null);

		}

	}

	/**
	 * One interpolator instance is shared by all of the menu animations.
	 */
	final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
	/**
	 * The same listener is set on both the background frame and the touch catcher, so a tap on
	 * either collapses the menu.
	 */
	View.OnClickListener listener_minimize_fram = new View.OnClickListener() { 
		@Override
		public void onClick(View v) {
			animateMegaMenu(false);
		}
	};

	/**
	 * Created during construction, before onCreate registers it; every page event except applet
	 * loading refreshes the offline item whose id matches the page's DB file.
	 */
	PageListener _PageInterface = new PageListener() {
		@Override
		public void onAppletLoaded(AppletRuntime page) {
			// do nothing
		}

		@Override
		public void onPageOpened(AppletViewRuntime page_runtime) {
			mHomeRuntimeFragment.refreshOfflineItem(page_runtime.getDBRuntimeFile().getId());

		}
		@Override
		public void onPageShown(AppletViewRuntime page_runtime) {
			mHomeRuntimeFragment.refreshOfflineItem(page_runtime.getDBRuntimeFile().getId());
		}
		@Override
		public void onPageUpdated(AppletViewRuntime page_runtime) {
			mHomeRuntimeFragment.refreshOfflineItem(page_runtime.getDBRuntimeFile().getId());

		}
		@Override
		public void onPageError(AppletViewRuntime page_runtime) {
			mHomeRuntimeFragment.refreshOfflineItem(page_runtime.getDBRuntimeFile().getId());

		}
	};

	/**
	 * Opens the file in FullscreenActivity_NioFile instead of inside this activity.
	 */
	@Override public void openFile(DBRuntimeFile file,SimpleCallback callback ,  boolean slideShow) {

		startActivity(FullscreenActivity_NioFile.newIntent(this, file));

	}
	
	
	// *** Splash , launchers ***
	
	protected Handler UIHandler;
	/**
	 * UIHandler is bound to the main looper, so the splash text setters can be called from any
	 * thread; the logo is then animated to scale 1 over 1800 ms.
	 */
	protected   void initViews() {
		imageview_splash_logo = (ImageView) findViewById(R.id.imageview_splash_logo);
		textView_splash = (TextView) findViewById(R.id.textView_splash);
		textView_versionname = (TextView) findViewById(R.id.textView_versionname);

		UIHandler = new Handler(getMainLooper());

		lay_firstloading = (FrameLayout) findViewById(R.id.lay_firstloading);

		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TR_BL,
				new int[] {  0xFFEFEFEF, Color.WHITE });
		lay_firstloading.setBackground(gd);

			imageview_splash_logo.animate()
					.scaleY(1)
					.scaleX(1)
				.setDuration(1800)
				.start();

	}
	/**
	 * API 21 and above get the 1000 ms circular shrink, and older devices a 500 ms fade whose
	 * fillAfter keeps the overlay transparent until it is hidden. In both cases the end callback
	 * sets the overlay to GONE and removes its children.
	 */
	protected void hideSplash() {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			revealView(lay_firstloading, 1000, new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					lay_firstloading.setVisibility(View.GONE);
					lay_firstloading.removeAllViews();

				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		} else {

			Animation fadeOut = new AlphaAnimation(1, 0);   
			fadeOut.setFillAfter(true);
			fadeOut.setDuration(500);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {


				}
				@Override
				public void onAnimationEnd(Animation animation) {

					lay_firstloading.setVisibility(View.GONE);
					lay_firstloading.removeAllViews();
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				} 
			});

			lay_firstloading.startAnimation(fadeOut);
		}


	}
	
	/**
	 * The text is set inside a posted Runnable, so the update runs on the main thread whichever
	 * thread calls this.
	 */
	protected void setSplashMessage(final String my_message) {
		UIHandler.post(new Runnable() { 
			@Override
			public void run() { 
				textView_splash.setText(my_message );
			} 
		}); 
	}
	
	protected void setVersionText(final String sub_message)
	{
		UIHandler. post(new Runnable() { 
			@Override public void run() { 
				textView_versionname.setText( sub_message);
			} 
		}); 

	}
		/**
		 * Deletion runs on the background executor, and its boolean result is dropped; the cache
		 * directory itself is deleted too, since deleteRecursively removes a directory after its
		 * children.
		 */
		public static void clearCacheAsync(final Context context) {
		DefaultExecutorSupplier.getInstance().forBackgroundTasks().submit(new Runnable() { 
			@Override
			public void run() {
				try {
					deleteRecursively(context.getCacheDir());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}); 
	}

	/**
	 * Delete a directory or file.
	 *
	 * @param fileOrDirectory the file or directory to delete
	 * @return true if the file/directory and all children are deleted, false otherwise
	 */
	public static boolean deleteRecursively( File fileOrDirectory) {
		// Depth-first: children are deleted before their parent, because File.delete fails on a
		// non-empty directory. For a directory a holding a file b, a/b is deleted first and then
		// a. The first failure returns false and leaves the remaining entries; null or nonexistent
		// input returns false.
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();

			for (int i = 0; i < children.length; i++) {
				if (!deleteRecursively(new File(fileOrDirectory, children[i]))) {
					return false;
				}
			}
			return fileOrDirectory.delete();
		} else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
			return fileOrDirectory.delete();
		} else {
			return false;
		}
	}


	/**
	 * The intent carries an empty extras bundle and no action, so onNewIntent opens nothing;
	 * REORDER_TO_FRONT moves an existing RuntimeActivity to the front instead of starting a new
	 * one.
	 */
	public static void bringToFront(Activity context , String param, String extra,String type) {

		Log.v(TAG_LOG, "REQUEST_BRING_TO_FRONT");
		Bundle extras = new Bundle();

		Intent intent = new Intent(context, RuntimeActivity.class);
		intent.putExtras(extras);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);


		context.startActivity(intent);


	}

		/**
		 * The "open-file-uri" extra and ACTION_VIEW are exactly what onNewIntent checks for.
		 * CLEAR_TOP removes any activities above an existing RuntimeActivity in its task. If a new
		 * instance is created, the same URI is handled once plugins finish loading, through
		 * getIntent.
		 */
		public static void launchWithFile(Activity context , Uri uri  ,String param, String extra,String type) {
		Log.v(TAG_LOG, "REQUEST_OPEN_FILE > uri=  " + uri);
		Bundle extras = new Bundle();
		extras.putParcelable("open-file-uri", uri);

		Intent intent = new Intent(context, RuntimeActivity.class);
		intent.putExtras(extras);
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		context.startActivity(intent);



	}

}
