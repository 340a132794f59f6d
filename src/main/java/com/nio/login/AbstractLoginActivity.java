/*
 * Drives a login screen that can play a timed splash, logs a stored session back in, checks and
 * sends email and password logins, registers new users on a second flipper page, and reads and
 * saves passwords through Google Smart Lock. onCreate picks a layout, then initViews wires the
 * views, builds the credentials client and the register form, and chooses the startup path. Every
 * login goes through loginUser, which writes the SessionManager and reports to a LoginListener.
 * Successful paths end in finishWithResult, which reads the session back, so saveSession or
 * loginUser must run first. The flags no_need_to_login, direct_jump_to_app, is_blue_state and
 * show_span_dialog carry state between the splash timer, the login callbacks and the dialogs.
 */
package com.nio.login;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentSender.SendIntentException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import io.reactivex.Observer;

import com.SERVER.wwwniomatic.dialogs.PrivacyPolicyDialog;
import com.SERVER.wwwniomatic.dialogs.TermsOfUseDialog;
import com.SERVER.wwwniomatic.requests.BaseGsonRequest;
import com.SERVER.wwwniomatic.serverobjects.LoginResponse;
import com.SERVER.wwwniomatic.serverobjects.MessageResponse;
import com.c.ServerApi2;
import com.c.ServerApi;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.mingle.widget.LoadingView;
import com.nio.core.prefs.SessionManager;
import com.nio.xcore.types.Callbacks.ResponseCallback;
import com.ui.activity.AppCompatActivityReveal;
import com.ui.dialog.TextInputDialog;
import com.ui.drawable.DrawableTinter;
import com.ui.gradient.SystemBarHelper;
import com.ui.snackbar.SnackbarHelper;
import com.user.UserInfo;

import java.lang.ref.WeakReference;

/**
 * Abstract base activity for the login screen. Subclasses can override the protected hooks
 * initViews, exitScreen, finishScreen, loginUser, saveCredentials and isFirstAppLoad, and can
 * change the splash outcome through setNoNeedToLogin. The class is its own click listener and its
 * own Google API connection listener.
 */
public abstract
class AbstractLoginActivity
    extends AppCompatActivityReveal
    implements
    OnClickListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Log tag used by every Log call in this class, including the Smart Lock read and save status
     * messages.
     */
    private static final String TAG_LOG = "AbstractLoginActivity";
    /**
     * Inputs of the register page, bound inside lay_register_main by initRegisterForm. Only the
     * register button handler reads them, and a successful registration copies the email and
     * password into the login fields.
     */
    private EditText email_register;
    private EditText name_register;
    private EditText password_register;
    private Button btnRegister;
    private Button btnLinkToLogin;
    /**
     * Auto-managed Google API client built in initCredentialsClient. requestSavedCredentials and
     * saveCredentials check isConnected before using it, and the delete after a failed login
     * passes it to the Credentials API.
     */
    private GoogleApiClient mCredentialsClient;
    /**
     * Agreement checkbox on the register page. It must be ticked before registerUser runs, and
     * ticking it opens the privacy dialog unless show_span_dialog is set.
     */
    private CheckBox checkBox_privacy;
    /**
     * Smart Lock request for password credentials. It is built once in initCredentialsClient and
     * reused by every requestSavedCredentials call.
     */
    private CredentialRequest mCredentialRequest;
    private com.mingle.widget.ShapeLoadingDialog pDialog; // use this only for register class
    /**
     * Loading indicator shown over the form by showLoadingState and hidden by showLoginForm. While
     * it is visible, tapping it brings the form back.
     */
    protected
        LoadingView loadView;
    /**
     * Login email field. initViews prefills it from session.getUserName, and a Smart Lock fill or
     * a finished registration can replace the text later.
     */
    protected
        AppCompatEditText inputEmail;
    protected
        AppCompatEditText inputPassword;
    /**
     * Login button. onClick matches it by identity and starts attemptLogin.
     */
    protected
        Button btnLogin;
    protected
        Button btnLinkToRegister;
    protected
        TextView textView_forget_password;
    /**
     * Holds the 1-to-0 alpha animation made by createFadeOutAnimation. It is started on
     * splash_screen only when the splash timer fades the splash, so hasStarted tells the startup
     * login callbacks whether that fade has begun.
     */
    protected
        Animation fadeInAnimation;
    /**
     * Child 0 is the login page and child 1 is the register page. onBackPressed reads the
     * displayed index to decide whether Back leaves the activity.
     */
    protected
        ViewFlipper flippy;
    /**
     * Persistent store read at startup for the stored login, written by loginUser and saveSession,
     * and read back by finishWithResult to build the activity result.
     */
    protected
        SessionManager session;
    /**
     * Last credential passed to fillCredentials, from either the Smart Lock dialog or a resolution
     * result. After a failed login it is compared with the typed pair to decide whether to delete
     * it from Smart Lock.
     */
    protected
        Credential currentCredential;
    /**
     * Full-screen splash overlay. It is visible only on a first app load and is set GONE when its
     * fade ends.
     */
    protected
        View splash_screen;
    /**
     * Set by the startup login callbacks when a login finishes before the splash fade has started.
     * The splash timer then calls finishWithResult instead of fading.
     */
    protected
        Boolean direct_jump_to_app = false;
    /**
     * The splash timer checks this first and only finishes the activity when it is true. onCreate
     * sets it to true before initViews, so its value when the timer fires depends on any later
     * setNoNeedToLogin call.
     */
    protected
        Boolean no_need_to_login = false;
    /**
     * Handler bound to the main looper. It delays the login request in attemptLogin and dismisses
     * the register progress dialog from the Rx callbacks.
     */
    protected
        Handler UIHandler = new Handler(
        Looper.getMainLooper()
    );
    /**
     * setInputHighlighted installs this watcher on both login fields, so the first edit in either
     * field removes the blue Smart Lock style.
     */
    protected
        TextWatcher textWatcher_back_to_normal_state = new TextWatcher()
    {
        @Override
        public
        void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after
                              )
        {
            
        }
        
        @Override
        public
        void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count
                          )
        {
            // Removing the watcher from both fields before resetting makes it act once per
            // highlight, and setInputHighlighted adds it again next time. Example: after a Smart
            // Lock fill, typing one character in the password field detaches the watcher from the
            // email field as well and restores the normal style of both.
            inputEmail.removeTextChangedListener(
                textWatcher_back_to_normal_state
                                                );
            inputPassword.removeTextChangedListener(
                textWatcher_back_to_normal_state
                                                   );
            resetInputStyle();
        }
        
        @Override
        public
        void afterTextChanged(
            Editable s
                             )
        {
            
        }
    };
    /**
     * True while the login fields show the blue highlight. setInputHighlighted and resetInputStyle
     * check it, so repeated calls do nothing.
     */
    protected
        Boolean is_blue_state = false;
    /**
     * Set while the privacy link inside the register checkbox text handles a tap, so the
     * checked-change listener does not open the agree dialog as well. The dismiss listeners of the
     * link dialogs clear it.
     */
    boolean show_span_dialog = false;
    /**
     * Handles the result of the Smart Lock save issued by saveCredentials. Success, and failures
     * without a resolution, call finishWithResult at once. A resolvable status launches the system
     * prompt instead, and its answer arrives in onActivityResult under request code 2343, which
     * also finishes.
     */
    ResultCallback savePasswordCallback = new ResultCallback()
    {
        @Override
        public
        void onResult(
            @NonNull Result result
                                               )
        {
            Status status = result.getStatus();
            if (status.isSuccess())
            {
                Log.d(TAG_LOG, "SAVE: OK");
                finishWithResult();
            } else
            {
                if (status.hasResolution())
                {
                    // startResolutionForResult shows the system prompt that asks the user to
                    // confirm saving, so finishing waits for onActivityResult.
                    try
                    {
                        status.startResolutionForResult(
                            AbstractLoginActivity.this,
                            2343
                                   );
                    } catch (SendIntentException e)
                    {
                        // If the prompt cannot be launched, the save is dropped but the already
                        // successful login still completes.
                        Log.e(
                            TAG_LOG,
                            "STATUS: Failed to send resolution.",
                            e
                             );
                        finishWithResult();
                    }
                } else
                {
                    finishWithResult();
                }
            }
        }
    };
    
    /**
     * Prepares the window, picks a layout and hands off to initViews. setNoNeedToLogin(true) runs
     * before initViews, so the splash timer scheduled there sees the flag as true.
     */
    @Override
    protected
    void onCreate(
        @Nullable Bundle savedInstanceState
                 )
    {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        super.onCreate(savedInstanceState);
        
        // The layout depends only on whether the application package name contains "sdk": such
        // packages get the developer layout and all others get the runtime layout. Both layouts
        // must supply every view id that initViews and initRegisterForm look up.
        setContentView
            (
                getApplicationContext()
                    .getPackageName()
                    .contains("sdk")
                ?R.layout.activity_developer__login
                :R.layout.activity_runtime__login
            );
        // The window is made fullscreen and the decor view gets a transparent background, so areas
        // the layout leaves undrawn show what lies behind the window.
        getWindow()
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                     );
        getWindow()
            .getDecorView()
            .setBackgroundResource(
                android.R.color.transparent
                                  );
        setNoNeedToLogin(true);
        initViews();
    }
    
    /**
     * On the register page, Back slides to the login page. Only on the login page does it fall
     * through to the default handling, which finishes the activity.
     */
    @Override
    public
    void onBackPressed()
    {
        if (flippy.getDisplayedChild() != 0)
        {
            showLoginScreen();
        } else
        {
            super.onBackPressed();
        }
    }
    
    /**
     * Only forwards to super. Connecting the auto-managed credentials client is handled by the
     * Google API library as the activity starts.
     */
    @Override
    public
    void onStart()
    {
        super.onStart();
    }
    
    /**
     * Receives the results of the two Smart Lock resolutions launched here: 52158 from
     * resolveCredentialStatus after a credential read, and 2343 from savePasswordCallback after a
     * save. Any other request code gets only the super call.
     */
    @Override
    public
    void onActivityResult(
        int requestCode,
        int resultCode,
        final Intent data
                         )
    {
        super.onActivityResult(
            requestCode,
            resultCode,
            data
                              );
        if (requestCode == 52158)
        { // comes from request credentials
            if (resultCode == RESULT_OK)
            {
                // The chosen credential comes back under Credential.EXTRA_KEY. It is filled with
                // auto-login, so the login starts 500 ms later without a tap, and the intent is
                // read only in this success branch.
                Credential credential = data.getParcelableExtra(
                    Credential.EXTRA_KEY
                                                               );
                fillCredentials(
                    credential,
                    true
                               );
            } else
            {
                 // A cancelled or failed pick is only logged, and the form stays as it was.
                 Log.e(
                     TAG_LOG,
                     "Credential Read: NOT OK"
                      );
            }
        } else
            if (requestCode == 2343)
            { // comes from save Credential
                if (resultCode == RESULT_OK)
                {
                     Log.d(
                         TAG_LOG,
                         "SAVE: OK"
                          );
                } else
                {
                     Log.e(
                         TAG_LOG,
                         "SAVE: Canceled by user"
                          );
                    
                }
                // Whatever the user chose in the save prompt, the login itself already succeeded,
                // so the screen finishes with the session data either way.
                finishWithResult();
            }
    }
    
    @Override
    public
    void onDestroy()
    {
        setResult(
            RESULT_OK,
            new Intent()
                 );
        super.onDestroy();
    }
    
    /**
     * Wires the whole screen and picks the startup path. Order matters here. The animation and
     * session come first because the splash and auto-login code below use them. The credentials
     * client is built before any Smart Lock call. The fields are filled from the session before
     * the auto-login reads them back.
     */
    protected
    void initViews()
    {
        fadeInAnimation = createFadeOutAnimation();
        session = new SessionManager(
            getApplicationContext()
        );
        initCredentialsClient();
        getWindow()
            .setSoftInputMode(
                WindowManager
                    .LayoutParams
                    .SOFT_INPUT_STATE_HIDDEN
                             );
        // Both fields start with the stored username and password, so the startup auto-login and a
        // plain Login tap both send the stored pair.
        inputEmail = findViewById(R.id.email);
        inputPassword = findViewById(R.id.password);
        btnLogin = findViewById(R.id.btnLogin);
        btnLinkToRegister = findViewById(R.id.btnLinkToRegisterScreen);
        textView_forget_password = findViewById(
            R.id.textView_forget_password
                                              );
        loadView = findViewById(R.id.loadView);
        // The activity is the shared click listener, and onClick tells the views apart by identity
        // or id.
        textView_forget_password.setOnClickListener(
            this
                                                   );
        inputEmail.setText(
            session.getUserName()
                          );
        inputPassword.setText(
            session.getPassword()
                             );
        // Login button Click Event
        btnLogin.setOnClickListener(
            this
                                   );
        findViewById(R.id.btnStartNow)
            .setOnClickListener(
                this
                               );
        // Link to Register Screen
        btnLinkToRegister.setOnClickListener(
            this
                                            );
        flippy = findViewById(R.id.viewFlipper_main);
        // The web link view also goes to onClick, which matches it by id.
        findViewById(R.id.textView_url)
            .setOnClickListener(
                this
                               );
        // start now message
        applyPrivacyLinks(
            (TextView)findViewById(R.id.textView_directlogin)
                         );
        // init register screen
        initRegisterForm();
        // init splash screen
        splash_screen = findViewById(R.id.splash_screen);
        // isFirstAppLoad reads an intent extra that defaults to true, so the animated splash plays
        // unless the starting intent passes false.
        if (isFirstAppLoad())
        {
            // for draw on status bar
             SystemBarHelper.setStatusBarColor(
                 this,
                 0xffd1d1d1,
                 true
                                              );
             // From here the splash runs on fixed times. The logo scales to full size over 1800
             // ms, the two texts fade in over 1000 ms starting 100 ms and 200 ms in, and the timer
             // below acts at 2800 ms.
             splash_screen.setVisibility(
                 View.VISIBLE
                                        );
             // show logo
             AppCompatImageView logo_view = findViewById(
                 R.id.imageview_splash_logo
                                                        );
             // enlarge to normal state
             logo_view.animate()
                 .scaleY(
                     1f
                        )
                 .scaleX(
                     1f
                        )
                 .setDuration(
                     1800L
                             )
                 .start();
             View textView_splash = findViewById(
                 R.id.textView_splash
                                                );
             // Each text gets its own fade-in, because one Animation object holds a single start
             // offset and could not give the two texts different delays.
             Animation fadeInAnimation = createFadeInAnimation();
             fadeInAnimation.setStartOffset(
                 100
                                           );
             textView_splash.startAnimation(
                 fadeInAnimation
                                          );
             View textView_versionname = findViewById(
                 R.id.textView_versionname
                                                     );
             Animation fadeInAnimation1 = createFadeInAnimation();
             fadeInAnimation1.setStartOffset(
                 200
                                            );
             textView_versionname.startAnimation(
                 fadeInAnimation1
                                               );
             // Runs once, 2800 ms after being posted, on the splash view's handler. It checks
             // three outcomes in order: no_need_to_login finishes plainly, direct_jump_to_app
             // finishes with the session result, and otherwise the splash fades out and the login
             // page takes over.
             splash_screen.postDelayed(
                 new Runnable()
                 {
                     @Override
                     public
                     void run()
                     {
                         if (no_need_to_login)
                         { // close screen
                             exitScreen();
                         } else
                         {
                             // A startup login already succeeded while the splash was showing, so
                             // the screen finishes with that session as soon as the splash time is
                             // up.
                             if (direct_jump_to_app)
                             {
                                 finishWithResult();
                             } else
                             {
                                 // splash timer finished: fade out the splash screen
                                 AbstractLoginActivity.this.fadeInAnimation.setAnimationListener(
                                     new AnimationListener()
                                     {
                                         @Override
                                         public
                                         void onAnimationStart(
                                             Animation animation
                                                             )
                                         {
                                         }
                                         
                                         @Override
                                         public
                                         void onAnimationEnd(
                                             Animation animation
                                                           )
                                         { // remove splash
                                             // The fade only changes how the splash is drawn, so
                                             // the view is also set GONE, unfocusable and
                                             // unclickable to stop the transparent overlay
                                             // catching touches meant for the form.
                                             splash_screen.setVisibility(
                                                 View.GONE
                                                                        );
                                             splash_screen.setFocusable(
                                                 false
                                                                      );
                                             splash_screen.setClickable(
                                                 false
                                                                      );
                                             // for draw on status bar
                                              SystemBarHelper.setStatusBarColor(
                                                  AbstractLoginActivity
                                                      .this,
                                                  Color.WHITE,
                                                  true
                                                                               );
                                             // With a stored session the screen finishes with its
                                             // data. Only when no session is logged in does it go
                                             // on to look for a saved Smart Lock credential.
                                             if (session.isLoggedIn())
                                             {
                                                  finishWithResult();
                                             }
                                             if (
                                                 !session
                                                     .isLoggedIn()
                                                )
                                             { // not login, check saved credential
                                                 // requestSavedCredentials returns without doing
                                                 // anything if the client has not connected by the
                                                 // time the fade ends, and nothing retries it later.
                                                 requestSavedCredentials();
                                             }
                                         }
                                         
                                         @Override
                                         public
                                         void onAnimationRepeat(
                                             Animation animation
                                                               )
                                         {
                                         }
                                     }
                                                                 );
                                 // Starting this animation is what makes
                                 // fadeInAnimation.hasStarted() return true in the startup login
                                 // callbacks.
                                 splash_screen.startAnimation(
                                     AbstractLoginActivity.this.fadeInAnimation
                                                             );
                             }
                         }
                     }
                 },
                 2800
                                    );
        } else
        { // for draw on status bar
             // Without a splash the status bar turns white at once and the splash view leaves the
             // layout.
             SystemBarHelper.setStatusBarColor(
                 this,
                 Color.WHITE,
                 true
                                              );
             splash_screen.setVisibility(View.GONE);
        }
        // A stored session triggers an automatic login with the stored pair, with the loading
        // state shown meanwhile. Without one, the form is shown for manual entry.
        if (session.isLoggedIn())
        {
            // show loading dialog
            showLoadingState();
            loginUser(
                inputEmail.getText()
                    .toString()
                    .trim(),
                inputPassword.getText()
                    .toString()
                    .trim(),
                new LoginListener()
                {
                    // loginUser calls this when the request errors, so an unreachable server does
                    // not block a stored session: the screen still finishes with the session data
                    // already stored.
                    @Override
                    public
                    void onLoginStarted()
                    { // exit login screen
                        // The reply can arrive after the activity is destroyed, and in that case
                        // touching views or finishing is skipped.
                        if (isDestroyed())
                        {
                             
                             return;
                        }
                        
                        // return to normal state
                        showLoginForm();
                        // already logged in, must start the app
                        if (fadeInAnimation.hasStarted() || !isFirstAppLoad())
                        { // splash faded or never shown
                             // hasStarted is true once the splash fade began, and a false
                             // isFirstAppLoad means no splash was shown; in both cases nothing
                             // else will finish the screen, so it finishes now. Otherwise the
                             // splash timer is still pending, and direct_jump_to_app tells it to
                             // finish instead of fading.
                             finishWithResult();
                        } else
                        { // exit screen after splash screen
                             direct_jump_to_app = true;
                             
                        }
                    }
                    
                    // The server rejected the stored pair. The form comes back holding the stored
                    // values so the user can correct them.
                    @Override
                    public
                    void onLoginFailed()
                    {
                        if (isDestroyed())
                        {
                             
                             return;
                        }
                        // return to normal state
                        showLoginForm();
                    }
                    
                    // loginUser has already marked the session as logged in. saveSession adds the
                    // server's name, email, image URL and api key so finishWithResult can read
                    // them; Token is not used here.
                    @Override
                    public
                    void onLoginFinished(
                        String Name,
                        String Email,
                        String ImageUrl,
                        String apiKey,
                        String Token
                                        )
                    {
                        if (isDestroyed())
                        {
                             return;
                        }
                        // save session
                        saveSession(
                            Name,
                            Email,
                            ImageUrl,
                            apiKey
                                   );
                        // already logged in, must start the app
                        if (fadeInAnimation.hasStarted() || !isFirstAppLoad())
                        { // splash faded or never shown
                             finishWithResult();
                        } else
                        { // exit screen after splash animation
                             direct_jump_to_app = true;
                             
                        }
                    }
                }
                       );
        } else
        {
            // show login screen
            showLoginForm();
        }
    }
    
    /**
     * Slides the register page, child 1, up from the bottom, and showLoginScreen reverses the
     * motion for child 0. The animations are set before setDisplayedChild because the flipper uses
     * whatever animations are set at the moment of the switch.
     */
    public
    void showRegisterScreen()
    {
        flippy.setInAnimation(
            this,
            R.anim.slide_in_from_bottom
                             );
        flippy.setOutAnimation(
            this,
            R.anim.slide_out_to_top
                              );
        flippy.setDisplayedChild(
            1
                                );
    }
    
    public
    void showLoginScreen()
    {
        flippy.setInAnimation(
            this,
            R.anim.slide_in_from_top
                             );
        flippy.setOutAnimation(
            this,
            R.anim.slide_out_to_bottom
                              );
        flippy.setDisplayedChild(
            0
                                );
    }
    
    /**
     * Java picks this overload for the start-now text through its TextView cast, while
     * initRegisterForm's CheckBox argument picks the more specific CheckBox overload. The privacy
     * message resource must contain the markers $1, $2, $3 and $4 in that order: text from $1 up
     * to $2 opens the terms of use, and text from $3 up to $4 opens the privacy policy.
     */
    private
    void applyPrivacyLinks(
        TextView textView_directlogin
                          )
    {
        String privacyMessage = getString(
            R.string.login_form_StartNowPrivacyMessage
                              );
        SpannableStringBuilder ssb = new SpannableStringBuilder(
            privacyMessage
        );
        ClickableSpan cs1 = new ClickableSpan()
        {
            @Override
            public
            void onClick(
                View tv
                        )
            {
                new TermsOfUseDialog().showTermsOfUse(
                    AbstractLoginActivity.this,
                    null
                                                     );
            }
        };
        // Spans are attached while the markers are still in the text, using positions in the
        // original string. Each span starts at its opening marker and ends where its closing
        // marker begins.
        ssb.setSpan(
            cs1,
            privacyMessage.indexOf(
                "$1"
                     ),
            privacyMessage.indexOf(
                "$2"
                     ),
            0
                  );
        ClickableSpan cs2 = new ClickableSpan()
        {
            @Override
            public
            void onClick(
                View tv
                        )
            {
                new PrivacyPolicyDialog().showPrivacyPolicy(
                    AbstractLoginActivity.this,
                    null
                                                           );
            }
        };
        ssb.setSpan(
            cs2,
            privacyMessage.indexOf(
                "$3"
                     ),
            privacyMessage.indexOf(
                "$4"
                     ),
            0
                  );
        // Each marker is then cut out. Its position is looked up again in the current text because
        // every cut shifts what follows, and the builder moves span bounds along with the cuts.
        // Example: in "A $1T$2 B $3P$4" the terms span is [2,5) and the policy span [10,13); after
        // the four cuts the text is "A T B P", with the spans covering "T" at [2,3) and "P" at
        // [6,7).
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$1"
                         ),
            ssb.toString()
                .indexOf(
                    "$1"
                         ) + 2
                  );
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$2"
                         ),
            ssb.toString()
                .indexOf(
                    "$2"
                         ) + 2
                  );
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$3"
                         ),
            ssb.toString()
                .indexOf(
                    "$3"
                         ) + 2
                  );
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$4"
                         ),
            ssb.toString()
                .indexOf(
                    "$4"
                         ) + 2
                  );
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick, so without it the
        // ranges would not respond.
        textView_directlogin.setMovementMethod(
            LinkMovementMethod.getInstance()
                                              );
        textView_directlogin.setText(
            ssb,
            TextView.BufferType.SPANNABLE
                                    );
        
    }
    
    /**
     * Reverses showLoadingState: it hides the loader, drops the loader's tap handler and shows the
     * fields, the login button and the forgot-password link again.
     */
    private
    void showLoginForm()
    {
        loadView.setVisibility(
            View.INVISIBLE
                              );
        loadView.setOnClickListener(
            null
                                   );
        inputEmail.setVisibility(
            View.VISIBLE
                                );
        inputPassword.setVisibility(
            View.VISIBLE
                                   );
        btnLogin.setVisibility(
            View.VISIBLE
                              );
        textView_forget_password.setVisibility(View.VISIBLE);
    }
    
    /**
     * Swaps the form for the loader. Email, password and the forgot link fade out 0, 100 and 200
     * ms apart, while the login button hides at once. Tapping the loader only brings the form
     * back; a request already sent keeps running, and its listener still fires.
     */
    private
    void showLoadingState()
    {
        loadView.setVisibility(
            View.VISIBLE
                              );
        loadView.setOnClickListener(
            new OnClickListener()
            {
                @Override
                public
                void onClick(
                    View v
                            )
                {
                    showLoginForm();
                }
            }
                                   );
        fadeOutView(
            inputEmail,
            0
                   );
        fadeOutView(
            inputPassword,
            100
                   );
        fadeOutView(
            textView_forget_password,
            200
                   );
        btnLogin.setVisibility(
            View.INVISIBLE
                              );
    }
    
    private
    boolean validateCredentials(
        String email,
        String password
                               )
    {
        if (
            (
                email.isEmpty()
                || !isValidEmail(
                email
                                )
            )
           )
        {
            inputEmail.setError(
                getString(
                    R.string.AbstractLoginActivity_TextView_EmailError
                         )
                               );
            return false;
        } else
        {
            inputEmail.setError(
                null
                               );
        }
        if (
            (
                password.isEmpty()
                || (password.length() < 6)
            )
           )
        {
            inputPassword.setError(
                getString(
                    R.string.AbstractLoginActivity_TextView_PasswordError
                         )
                                  );
            return false;
        } else
        {
            inputPassword.setError(
                null
                                  );
        }
        return true;
    }
    
    /**
     * Plain finish without a login result. The start-now button uses it, and so does the splash
     * timer when no_need_to_login is set.
     */
    protected
    void exitScreen()
    {
        finish();
    }
    
    protected
    void finishScreen()
    { // close with the reveal animation, which finishes the activity
        revealClose();
    }
    
    /**
     * Writes the server-provided profile into the session. It runs after loginUser has stored the
     * typed email as the username, so the email returned by the server replaces it.
     */
    private
    void saveSession(
        String Name,
        String Email,
        String ImageUrl,
        String apiKey
                    )
    {
        // save session
        session.setName(
            Name
                       );
        session.setUserName(
            Email
                           );
        session.setApiKey(
            apiKey
                         );
        session.setImageUrl(
            ImageUrl
                           );
    }
    
    /**
     * Last step of every successful path. It hands the device's ANDROID_ID and the stored api key
     * to BaseGsonRequest.setCredentials. It then returns name, email and api key as extras under
     * "name", "email" and "api" with RESULT_OK, and closes through finishScreen.
     */
    private
    void finishWithResult()
    {
        Log.v(
            TAG_LOG,
            "finish with result"
             );
        // These values are whatever saveSession or loginUser stored last. When the startup login
        // cannot reach the server, they are the ones left from the previous session.
        String name = session.getName();
        String email = session.getUserName();
        String apikey = session.getApiKey();
        String imageUrl = session.getImageUrl();
        //change the credential
        
        BaseGsonRequest.setCredentials(
            Settings.Secure.getString(
                getContentResolver(),
                Settings.Secure.ANDROID_ID
                                     ),
            apikey
                                      );
        // pass data to the main activity
        new UserInfo(
            name,
            email,
            apikey,
            imageUrl
        );
        Bundle UserInfoBundle = new Bundle();
        UserInfoBundle.putString(
            "name",
            name
                                );
        UserInfoBundle.putString(
            "email",
            email
                                );
        UserInfoBundle.putString(
            "api",
            apikey
                                );
        /*
                 * Add the bundle to the intent
                 */
        Intent data = new Intent();
        data.putExtras(
            UserInfoBundle
                      );
        setResult(
            RESULT_OK,
            data
                 );
        //finish the activity
        finishScreen();
    }
    
    /**
     * Manual login from the form, also started 500 ms after a Smart Lock fill with auto-login.
     * Validation runs first; when it passes, the loading state shows and the request is sent one
     * second later on the main handler.
     */
    private
    void attemptLogin()
    { // Check for empty data in the form
        // Both values are trimmed, so leading or trailing spaces never reach validation, the
        // server or Smart Lock.
        final String email = inputEmail.getText()
            .toString()
            .trim();
        final String password = inputPassword.getText()
            .toString()
            .trim();
        // validation
        if (
            !validateCredentials(
                email,
                password
                                )
           )
        {
            return;
        }
        // making login to get the user data
        showLoadingState();
        // The request starts 1000 ms after the loading state appears. The staggered fade-outs end
        // by 400 ms (200 ms offset plus 200 ms duration), so they finish first.
        UIHandler.postDelayed(
            new Runnable()
            {
                @Override
                public
                void run()
                { //login user
                    loginUser(
                        email,
                        password,
                        new LoginListener()
                        {
                            // Reached from loginUser's onError, when the request fails. The form
                            // returns with a server-not-available toast, and nothing is saved.
                            @Override
                            public
                            void onLoginStarted()
                            {
                                // isDestroyed exists only from API 17, JELLY_BEAN_MR1, so older
                                // devices skip this check and always continue.
                                if (
                                    (
                                        Build.VERSION.SDK_INT
                                        >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                    )
                                    && isDestroyed()
                                   )
                                {
                                     return;
                                }
                                // return to normal state
                                showLoginForm();
                                Toast.makeText(
                                    AbstractLoginActivity.this,
                                    R.string
                                        .AbstractLoginActivity_Toast_LoginOnline_ServerNotAvailable,
                                    Toast.LENGTH_SHORT
                                              )
                                    .show();
                            }
                            
                            // The server answered with an error or an empty reply. The form
                            // returns with a login-failed toast, and the blue Smart Lock style is
                            // dropped.
                            @Override
                            public
                            void onLoginFailed()
                            {
                                if (
                                    (
                                        Build.VERSION.SDK_INT
                                        >= Build.VERSION_CODES.JELLY_BEAN_MR1
                                    )
                                    && isDestroyed()
                                   )
                                {
                                     return;
                                }
                                // return to normal state
                                showLoginForm();
                                // incorrect credentials
                                Toast.makeText(
                                    AbstractLoginActivity.this,
                                    R.string
                                        .AbstractLoginActivity_Toast_LoginOnline_LoginFailed,
                                    Toast.LENGTH_SHORT
                                              )
                                    .show();
                                resetInputStyle();
                                // If the rejected pair exactly matches the credential last filled
                                // from Smart Lock, that credential is deleted there so the same
                                // failing password is not offered again. contentEquals compares
                                // the text, and the null check covers logins typed by hand before
                                // any fill.
                                if (
                                    (
                                        currentCredential
                                        != null
                                    )
                                    && currentCredential.getId()
                                    .contentEquals(
                                        email
                                                  )
                                    && currentCredential.getPassword()
                                    .contentEquals(
                                        password
                                                  )
                                   )
                                { // delete credentials from Smart Lock
                                    // The delete result is not acted on, because the failed-login
                                    // toast has already been shown.
                                    Auth
                                        .CredentialsApi
                                        .delete(
                                            mCredentialsClient,
                                            currentCredential
                                          )
                                        .setResultCallback(
                                            new ResultCallback()
                                            {
                                                @Override
                                                public
                                                void onResult(
                                                    @NonNull Result status
                                                       )
                                                {
                                                    status.getStatus()
                                                        .isSuccess();
                                                }
                                            }
                                          );
                                }
                            }
                            
                            // Stores the profile, then offers the server's email and the typed
                            // password to Smart Lock. Finishing is left to saveCredentials, which
                            // goes through savePasswordCallback or onActivityResult, or finishes
                            // directly when the client is not connected.
                            @Override
                            public
                            void onLoginFinished(
                                String Name,
                                String Email,
                                String ImageUrl,
                                String apiKey,
                                String Token
                                                )
                            {
                                if (isDestroyed())
                                { // exit activity
                                     return;
                                }
                                // save session
                                saveSession(
                                    Name,
                                    Email,
                                    ImageUrl,
                                    apiKey
                                           );
                                // save credential to the Smart Lock to remember me
                                saveCredentials(
                                    Email,
                                    password
                                               );
                            }
                        }
                               );
                }
            },
            1000
                             );
    }
    
    /**
     * Binds the register page inside lay_register_main and links the agreement checkbox to the
     * privacy dialog. It also gives the checkbox its own linked text and creates the progress
     * dialog that registerUser uses.
     */
    private
    void initRegisterForm()
    {
        View layout_registration_form = findViewById(
            R.id.lay_register_main
                                                     );
        name_register = layout_registration_form.findViewById(
            R.id.name_register
                                                             );
        email_register = layout_registration_form.findViewById(
            R.id.email_register
                                                              );
        password_register = layout_registration_form.findViewById(
            R.id.password_register
                                                                );
        btnRegister = layout_registration_form.findViewById(
            R.id.btnRegister
                                                           );
        btnLinkToLogin = layout_registration_form.findViewById(
            R.id.btnLinkToLoginScreen
                                                              );
        checkBox_privacy = layout_registration_form.findViewById(
            R.id.checkBox_privacy
                                                                );
        // Only ticking opens the privacy dialog; unticking does nothing. The dialog's answer is
        // written back to the box, so declining unticks it again. Setting true on a box that is
        // already ticked fires no second change, so this cannot loop.
        checkBox_privacy.setOnCheckedChangeListener(
            new OnCheckedChangeListener()
            {
                @Override
                public
                void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked
                                     )
                {
                    if (isChecked)
                    {
                        showPrivacyDialog();
                    }
                }
            }
                                                   );
        // The argument's static type is CheckBox, so the CheckBox overload runs, which also
        // unticks the box and clears show_span_dialog.
        applyPrivacyLinks(
            checkBox_privacy
                         );
        //progress dialog
        pDialog = new com.mingle.widget.ShapeLoadingDialog(
            this
        );
        // Register Button Click event
        btnRegister.setOnClickListener(
            new OnClickListener()
            {
                // Checks the name, email, password and agreement in that order, stopping at the
                // first failure with an error on that field; each field that passes has its error
                // cleared. Example: the name "Al" has two characters, so only the name error
                // shows.
                @Override
                public
                void onClick(
                    View view
                            )
                {
                    // All three values are trimmed before their lengths and formats are checked.
                    String name = name_register.getText()
                        .toString()
                        .trim();
                    String email = email_register.getText()
                        .toString()
                        .trim();
                    String password = password_register.getText()
                        .toString()
                        .trim();
                    if (name.length() < 3)
                    {
                        name_register.setError(
                            getString(
                                R.string.Developer_Register_Class_EditText_FullName_Error
                                     )
                                              );
                        return;
                    }
                    name_register.setError(
                        null
                                          );
                    if (!isValidEmail(email))
                    {
                        email_register.setError(
                            getString(
                                R.string.Developer_Register_Class_EditText_Email_Error
                                     )
                                               );
                        return;
                    }
                    email_register.setError(
                        null
                                           );
                    // Same six-character minimum as the login form, counted after trimming.
                    if (password.length() < 6)
                    {
                        password_register.setError(
                            getString(
                                R.string.Developer_Register_Class_EditText_Pasword_Error
                                     )
                                                  );
                        return;
                    }
                    password_register.setError(
                        null
                                              );
                    if (!checkBox_privacy.isChecked())
                    {
                        // CheckBox inherits setError from TextView, so the agreement error is
                        // shown on the box itself.
                        checkBox_privacy.setError(
                            getString(
                                R.string.Developer_Register_Class_CheckBox_Privacy_Error
                                     )
                                                 );
                        return;
                    } else
                    {
                        checkBox_privacy.setError(
                            null
                                                 );
                    }
                    // Check for empty data in the form
                    if (
                        !name.isEmpty()
                        && !email.isEmpty()
                        && !password.isEmpty()
                       )
                    {
                        // Register user
                        registerUser(
                            name,
                            email,
                            password
                                    );
                    } else
                    {
                        // Prompt user to enter credentials
                        Toast.makeText(
                            getApplicationContext(),
                            R.string
                                .Developer_Register_Class_Toast_PleaseEnterYourInformation,
                            Toast.LENGTH_LONG
                                      )
                            .show();
                    }
                }
            }
                              );
        // Link to Login Screen
        btnLinkToLogin.setOnClickListener(
            new OnClickListener()
            {
                @Override
                public
                void onClick(
                    View view
                            )
                {
                    // The register page's own link back to login, separate from the activity-level
                    // onClick.
                    showLoginScreen();
                }
            }
                                         );
        
    }
    
    /**
     * Opens the privacy policy in agree mode from the checkbox listener, and the AgreeCallback
     * sets the box to the user's answer. It returns at once while show_span_dialog is set, which
     * is the case when the policy link in the checkbox text caused the change.
     */
    private
    void showPrivacyDialog()
    {
        if (show_span_dialog)
        {
             return;
        }
        new PrivacyPolicyDialog()
            .showPrivacyPolicy(
                this,
                new PrivacyPolicyDialog
                    .AgreeCallback()
                {
                    @Override
                    public
                    void onResult(
                        Boolean value
                                 )
                    {
                        checkBox_privacy.setChecked(
                            value
                                                   );
                    }
                }
                              );
    }
    
    /**
     * Uses the same marker handling as the TextView overload, but its two links also manage
     * show_span_dialog. It first clears the flag and unticks the box, so the register form starts
     * unagreed each time this runs.
     */
    private
    void applyPrivacyLinks(
        CheckBox checkBoxPrivacy
                          )
    {
        // The register form starts unticked, so ticking the box shows the privacy policy.
        show_span_dialog = false;
        // setChecked(false) fires the listener only if the box was ticked, and the listener
        // ignores false, so this line never opens a dialog.
        checkBox_privacy.setChecked(
            false
                                   );
        String privacyMessage = checkBoxPrivacy.getContext()
            .getResources()
            .getString(
                R.string.login_form_StartNowPrivacyMessage
                      );
        SpannableStringBuilder ssb = new SpannableStringBuilder(
            privacyMessage
        );
        ClickableSpan cs1 = new ClickableSpan()
        {
            @Override
            public
            void onClick(
                View tv
                        )
            {
                // The terms dialog leaves the box unchanged, and its dismiss listener only clears
                // show_span_dialog.
                new TermsOfUseDialog()
                    .showTermsOfUse(
                        AbstractLoginActivity.this,
                        null
                                   )
                    .setOnDismissListener(
                        new OnDismissListener()
                        {
                            @Override
                            public
                            void onDismiss(
                                DialogInterface dialog
                                          )
                            {
                                show_span_dialog = false;
                            }
                        }
                                         );
                
            }
        };
        ssb.setSpan(
            cs1,
            privacyMessage.indexOf(
                "$1"
                     ),
            privacyMessage.indexOf(
                "$2"
                     ),
            0
                  );
        ClickableSpan cs2 = new ClickableSpan()
        {
            @Override
            public
            void onClick(
                View tv
                        )
            {
                // The flag is set before the toggle, so if the toggle ticks the box,
                // showPrivacyDialog from the listener returns early. That leaves the plain privacy
                // dialog below as the only one shown, and dismissing it clears the flag.
                show_span_dialog = true;
                checkBox_privacy.setChecked(
                    !checkBox_privacy.isChecked()
                                           );
                new PrivacyPolicyDialog()
                    .showPrivacyPolicy(
                        AbstractLoginActivity.this,
                        null
                                      )
                    .setOnDismissListener(
                        new OnDismissListener()
                        {
                            @Override
                            public
                            void onDismiss(
                                DialogInterface dialog
                                          )
                            {
                                show_span_dialog = false;
                            }
                        }
                                         );
            }
        };
        ssb.setSpan(
            cs2,
            privacyMessage.indexOf(
                "$3"
                     ),
            privacyMessage.indexOf(
                "$4"
                     ),
            0
                  );
        // As in the other overload, each marker's position is searched again in the current text
        // before it is cut, because earlier cuts shift it.
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$1"
                         ),
            ssb.toString()
                .indexOf(
                    "$1"
                         ) + 2
                  );
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$2"
                         ),
            ssb.toString()
                .indexOf(
                    "$2"
                         ) + 2
                  );
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$3"
                         ),
            ssb.toString()
                .indexOf(
                    "$3"
                         ) + 2
                  );
        ssb.delete(
            ssb.toString()
                .indexOf(
                    "$4"
                         ),
            ssb.toString()
                .indexOf(
                    "$4"
                         ) + 2
                  );
        // LinkMovementMethod makes the spans inside the checkbox text respond to taps.
        checkBoxPrivacy.setMovementMethod(
            LinkMovementMethod.getInstance()
                                         );
        checkBoxPrivacy.setText(
            ssb,
            TextView.BufferType.SPANNABLE
                               );
    }
    
    /**
     * Shows the register progress dialog only when it is not already showing, so a second register
     * tap does not call show again.
     */
    private
    void showProgressDialog()
    {
        if (pDialog.getDialog().isShowing())
        {
            ;
        } else
        {
            pDialog.show();
        }
    }
    
    private
    void hideProgressDialog()
    {
        // Dismisses only when showing, so the onError and onComplete posts can both run without
        // trouble.
        if (pDialog.getDialog().isShowing())
        {
            pDialog.dismiss();
        }
    }
    
    /**
     * Sends the registration through ServerApi2.register with the progress dialog shown. A reply
     * with error set shows the server's message. Any other reply moves to the login page with the
     * new email and password already in the fields.
     */
    private
    void registerUser(
        final String name,
        final String email,
        final String password
                     )
    {
        // The loading text is set before showProgressDialog so the dialog appears with the
        // registering message.
        pDialog.setLoadingText(
            getString(
                R.string.Developer_Register_Class_Dialog_Loading_RegisteringMessage
                     )
                                );
        showProgressDialog();
        ServerApi2.register(
            name,
            email,
            password
                           )
            .subscribe(
                new Observer()
                {
                    @Override
                    public
                    void onSubscribe(
                        io.reactivex.disposables.Disposable d
                                    )
                    {
                    }
                    
                    @Override
                    public
                    void onNext(
                        Object O
                               )
                    {
                        handleResponse(
                            (MessageResponse)O
                                      );
                    }
                    
                    public
                    void handleResponse(
                        MessageResponse messageResponse
                                       )
                    {
                        // The server reports problems through the error flag and a message, and
                        // that message is shown as it is in a long toast.
                        if (messageResponse.error)
                        {
                            // Something went wrong. Show error message.
                            Toast.makeText(
                                getApplicationContext(),
                                messageResponse.message,
                                Toast.LENGTH_LONG
                                          )
                                .show();
                        } else
                        { // go to login to join to the system
                            // setEmailText and setPasswordText also clear any validation error
                            // left on the login fields.
                            showLoginScreen();
                            setEmailText(
                                email
                                        );
                            setPasswordText(
                                password
                                           );
                            Toast.makeText(
                                getApplicationContext(),
                                R.string
                                    .Developer_Register_Class_Toast_SuccessUserRegister,
                                Toast.LENGTH_LONG
                                          )
                                .show();
                        }
                    }
                    
                    @Override
                    public
                    void onError(
                        Throwable e
                                )
                    {
                        // Posting to UIHandler runs the dismissal on the main thread, whichever
                        // thread delivers the callback. A failed request only hides the dialog,
                        // with no message shown.
                        UIHandler.post(
                            new Runnable()
                            {
                                @Override
                                public
                                void run()
                                {
                                    hideProgressDialog();
                                }
                            }
                                      );
                        
                    }
                    
                    @Override
                    public
                    void onComplete()
                    {
                        // on complete
                        UIHandler.post(
                            new Runnable()
                            {
                                @Override
                                public
                                void run()
                                {
                                    // dismiss loading dialog
                                    hideProgressDialog();
                                }
                            }
                                      );
                    }
                }
                     );
        
    }
    
    /**
     * Builds the Smart Lock client and the password-credential request. enableAutoManage ties the
     * client to this activity's lifecycle and sends unresolved connection failures to
     * onConnectionFailed; 0 is the client id used for that management.
     */
    protected
    void initCredentialsClient()
    { // build credential client for SmartLock of Google
        mCredentialsClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .enableAutoManage(
                this,
                0,
                this
              )
            .addApi(
                Auth.CREDENTIALS_API
              )
            .build();
        // request credential from smart lock
        mCredentialRequest = new CredentialRequest.Builder().setPasswordLoginSupported(
            true
        )
            .build();
    }
    
    /**
     * Asks Smart Lock for a saved password credential. On success a dialog offers to log in with
     * it; any other status goes to resolveCredentialStatus. Without a connected client the call is
     * skipped, with no retry.
     */
    private
    void requestSavedCredentials()
    {
        if (
            !mCredentialsClient.isConnected()
           )
        {
             
             return;
        }
        Auth.CredentialsApi.request(
            mCredentialsClient,
            mCredentialRequest
                                                             )
            .setResultCallback(
                new ResultCallback<CredentialRequestResult>()
                {
                    @Override
                    public
                    void onResult(
                        @NonNull
                            CredentialRequestResult credentialRequestResult
                          )
                    {
                        if (
                            credentialRequestResult.getStatus()
                                .isSuccess()
                           )
                        { // show selector
                            // The offer dialog uses LoginSmartLockDialogTheme, and its title,
                            // buttons and message are fixed English strings rather than resources.
                            AlertDialog.Builder builder
                                = new AlertDialog.Builder(
                                AbstractLoginActivity.this,
                                R.style
                                    .LoginSmartLockDialogTheme
                            );
                            builder.setTitle(
                                "You have an account"
                                            );
                            builder.setPositiveButton(
                                "Login",
                                new android.content.DialogInterface
                                    .OnClickListener()
                                {
                                    @Override
                                    public
                                    void onClick(
                                        DialogInterface dialog,
                                        int which
                                                )
                                    {
                                        // Login fills the form with auto-login, so the request
                                        // follows 500 ms later through attemptLogin; Cancel only
                                        // closes the dialog.
                                        fillCredentials(
                                            credentialRequestResult
                                                .getCredential(),
                                            true
                                                       );
                                    }
                                }
                                                );
                            builder.setNegativeButton(
                                "Cancel",
                                new android.content.DialogInterface
                                    .OnClickListener()
                                {
                                    @Override
                                    public
                                    void onClick(
                                        DialogInterface dialog,
                                        int which
                                                )
                                    {
                                    }
                                }
                                                );
                            
                            builder.setMessage(
                                "You can sign in with your saved passwords on different devices using Smart" +
                                " Lock for Passwords. "
                                              );
                            builder.create()
                                .show();
                        } else
                        {
                            // resolution Request
                            resolveCredentialStatus(
                                credentialRequestResult.getStatus()
                                                   );
                        }
                    }
                }
                       );
    }
    
    /**
     * Records the credential in currentCredential, then fills the form only for password
     * credentials, which the Credentials API marks with a null account type. A credential from an
     * identity provider is recorded but leaves the form unchanged.
     */
    private
    void fillCredentials(
        Credential credential,
        boolean autoLogin
                        )
    {
        currentCredential = credential;
        if (
            credential.getAccountType()
            == null
           )
        {
            if (isDestroyed())
            {
                 
                 return;
            }
            // Text is set before setInputHighlighted adds the reset watcher, so filling the fields
            // does not itself undo the highlight.
            inputEmail.setText(
                credential.getId()
                              );
            inputPassword.setText(
                credential.getPassword()
                                 );
            if (autoLogin)
            { // auto login
                // With autoLogin, the login starts 500 ms after the fill and goes through the same
                // attemptLogin validation and request as a manual tap.
                inputPassword.postDelayed(
                    new Runnable()
                    {
                        @Override
                        public
                        void run()
                        {
                            attemptLogin();
                        }
                    },
                    500
                                         );
            }
            setInputHighlighted();
        }
    }
    
    private
    void resolveCredentialStatus(
        Status status
                                )
    {
        // RESOLUTION_REQUIRED means the user has to choose in system UI. That UI is launched with
        // request code 52158, and its answer returns in onActivityResult. Any other failing status
        // is only logged, and the form stays as it is.
        if (
            status.getStatusCode()
            == CommonStatusCodes.RESOLUTION_REQUIRED
           )
        { // an error occurred that can be resolved
            try
            {
                status.startResolutionForResult(
                    this,
                    52158
                         );
            } catch (SendIntentException e)
            {
                Log.e(
                    TAG_LOG,
                    "STATUS: Failed to send resolution.",
                    e
                     );
            }
        } else
        { // some connection problem
            Log.e(
                TAG_LOG,
                "STATUS: Unsuccessful credential request."
                 );
        }
    }
    
    /**
     * Offers the email, used as the credential ID, and the password to Smart Lock, and leaves
     * finishing to savePasswordCallback. Without a connected client the save is skipped and the
     * screen finishes at once, so a login never waits on Smart Lock.
     */
    protected
    void saveCredentials(
        String email,
        String password
                        )
    { // email is used as ID
        
        if (
            !mCredentialsClient.isConnected()
           )
        {
            Log.d(
                TAG_LOG,
                "SAVE: mCredentialsClient not connected"
                 );
            finishWithResult();
            return;
        }
        
        // No account type is set, so the saved credential is a password credential of the kind
        // fillCredentials fills in later.
        Credential credential = new Credential.Builder(
            email
        ).setPassword(
            password
                                                  )
            .build();
        
        Auth.CredentialsApi.save(
            mCredentialsClient,
            credential
                                                           )
            .setResultCallback(
                savePasswordCallback
              );
    }
    
    /**
     * Sends the email and password through ServerApi2.login and reports to the LoginListener:
     * onLoginFailed for a null or error reply, onLoginFinished for success, and onLoginStarted
     * when the request errors. On success the session is updated before the listener runs, so
     * listener code and finishWithResult see the logged-in state.
     */
    protected
    void loginUser(
        final String email,
        final String password,
        final LoginListener callback
                  )
    {
        ServerApi2.login(
            getApplicationContext(),
            email,
            password
                       )
            .subscribe(
                new Observer()
                {
                    @Override
                    public
                    void onSubscribe(
                        io.reactivex.disposables.Disposable d
                                    )
                    {
                    }
                    
                    @Override
                    public
                    void onNext(
                        Object o
                               )
                    {
                        handleLogin(
                            (LoginResponse)o
                                  );
                    }
                    
                    @Override
                    public
                    void onError(
                        Throwable e
                                )
                    {
                        // A request error, such as an unreachable server, is reported through
                        // onLoginStarted, so each caller decides whether to go on with stored data
                        // or show a toast.
                        e.printStackTrace();
                        // failed to connect to server
                        callback.onLoginStarted();
                    }
                    
                    @Override
                    public
                    void onComplete()
                    {
                    }
                    
                    public
                    void handleLogin(
                        LoginResponse response
                                    )
                    {
                        // A null reply counts as rejected credentials, the same as a reply with
                        // error set.
                        if (
                            (
                                (
                                    response == null
                                )
                                || response.error
                            )
                           )
                        { // Invalid credentials or some error
                            callback.onLoginFailed();
                        } else
                        {
                            // Request credentials are set as soon as the api key arrives, and
                            // finishWithResult sets them again from the session.
                            BaseGsonRequest.setCredentials(
                                Settings.Secure.getString(
                                    getContentResolver(),
                                    Settings.Secure.ANDROID_ID
                                                         ),
                                response.apiKey
                                                          );
                            session.setLoggedIn(
                                true
                                               );
                            session.setRegistered(
                                true
                                                 );
                            // The typed email and password are stored, which initViews reads back
                            // to log in automatically on the next start; saveSession may later
                            // replace the username with the server's email.
                            session.setUserName(
                                email
                                               );
                            session.setPassword(
                                password
                                               );
                            session.setApiKey(
                                response.apiKey
                                             );
                            session.setName(
                                response.name
                                           );
                            callback.onLoginFinished(
                                response.name,
                                response.email,
                                response.image_url,
                                response.apiKey,
                                response.Token
                                                    );
                        }
                    }
                }
                   );
    }
    
    /**
     * Alpha 1 to 0 over 300 ms. fillAfter keeps the final transparent frame after it ends, which
     * the splash relies on until its listener sets the view GONE.
     */
    Animation createFadeOutAnimation()
    {
        Animation anim_fade_out = new AlphaAnimation(
            1.0f,
            0.0f
        );
        anim_fade_out.setFillAfter(
            true
                                  );
        anim_fade_out.setDuration(
            300
                                 );
        return anim_fade_out;
    }
    
    /**
     * Alpha 0 to 1 over 1000 ms, held at full opacity after it ends. Callers add their own start
     * offset.
     */
    Animation createFadeInAnimation()
    { // create animation
        Animation anim_fade_in = new AlphaAnimation(
            0.0f,
            1.0f
        );
        anim_fade_in.setFillAfter(
            true
                               );
        anim_fade_in.setDuration(
            1000
                              );
        return anim_fade_in;
    }
    
    /**
     * Reads the "isFirstAppLoad" boolean extra from the starting intent. A missing extra counts as
     * true, so the splash plays unless the caller passes false.
     */
    protected
    boolean isFirstAppLoad()
    { // set default value to true !
        return getIntent().getBooleanExtra(
            "isFirstAppLoad",
            true
                                                  );
    }
    
    /**
     * Restores the normal background, text colour and black icon tint on both login fields. It
     * does nothing unless the blue state is active, so the watcher and the failed-login path can
     * call it at any time.
     */
    void resetInputStyle()
    {
        if (!is_blue_state)
        {
             
             return;
        }
        is_blue_state = false;
        inputEmail.setBackgroundResource(
            R.drawable.bg_textview_login
                                        );
        inputEmail.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.input_login
                 )
                               );
        inputPassword.setBackgroundResource(
            R.drawable.bg_textview_login
                                           );
        inputPassword.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.input_login
                 )
                                  );
        setCompoundDrawablesTint(
            inputEmail,
            ContextCompat.getColor(
                this,
                R.color.black
                 )
                                );
        setCompoundDrawablesTint(
            inputPassword,
            ContextCompat.getColor(
                this,
                R.color.black
                 )
                                );
    }
    
    /**
     * Marks both login fields as filled from Smart Lock with a blue background, white text and
     * white icons. It also installs the watcher that reverts the style on the next edit, and
     * clears focus so no field stays focused after the fill.
     */
    void setInputHighlighted()
    {
        if (
            is_blue_state
           )
        {
             
             return;
        }
        is_blue_state = true;
        setCompoundDrawablesTint(
            inputEmail,
            ContextCompat.getColor(
                this,
                R.color.white
                 )
                                );
        setCompoundDrawablesTint(
            inputPassword,
            ContextCompat.getColor(
                this,
                R.color.white
                 )
                                );
        inputEmail.setBackgroundResource(
            R.drawable.bg_textview_login_blue
                                        );
        inputEmail.setTextColor(
            Color.WHITE
                               );
        inputPassword.setBackgroundResource(
            R.drawable.bg_textview_login_blue
                                           );
        inputPassword.setTextColor(
            Color.WHITE
                                  );
        inputEmail.addTextChangedListener(
            textWatcher_back_to_normal_state
                                         );
        inputPassword.addTextChangedListener(
            textWatcher_back_to_normal_state
                                            );
        inputEmail.clearFocus();
        inputPassword.clearFocus();
    }
    
    void setCompoundDrawablesTint(
        AppCompatEditText edt,
        int color
                                 )
    {
        // getCompoundDrawables returns the four slots start-left, top, right and bottom, and empty
        // slots are null. The loop tints only the slots that hold a drawable.
        Drawable[] drawables = edt.getCompoundDrawables();
        if ( null == drawables)
        {
            return;
        }
        // skip the null drawables
        for ( Drawable drawable:drawables)
        {
            if ( drawable != null)
            {
                DrawableTinter.tint(
                    drawable,
                    color
                                   );
            }
        }
    }
    
    /**
     * Attaches a 200 ms accelerating 1-to-0 alpha animation that starts after the given offset in
     * milliseconds, then hides the view, so callers can stagger several views. No fillAfter is
     * set, so nothing stays applied once the animation ends.
     */
    void fadeOutView(
        View view,
        int offset
                    )
    {
        Animation anim = new AlphaAnimation(
            1.0f,
            0.0f
        );
        anim.setInterpolator(
            new AccelerateInterpolator()
                            );
        anim.setStartOffset(
            offset
                           );
        anim.setDuration(
            200
                        );
        
        view.setAnimation(
            anim
                         );
        view.setVisibility(
            View.INVISIBLE
                          );
    }
    
    /**
     * Sets the login email and clears any validation error on it; setPasswordText does the same
     * for the password field.
     */
    protected
    void setEmailText(
        String text
                     )
    {
        inputEmail.setText(
            text
                          );
        inputEmail.setError(
            null
                           );
    }
    
    protected
    void setPasswordText(
        String text
                        )
    {
        inputPassword.setText(
            text
                             );
        inputPassword.setError(
            null
                              );
    }
    
    /**
     * Public setter for the flag the splash timer checks first. onCreate sets it to true, so only
     * a call made after that and before the 2800 ms timer fires changes what the timer does.
     */
    public
    void setNoNeedToLogin(
        Boolean value
                         )
    {
        no_need_to_login = value;
    }
    
    /**
     * Asks for an email in a text input dialog and requests a password reset for it. Input that is
     * null, empty or not an email address shows a snackbar instead of sending a request. Snackbars
     * are anchored on inputEmail through a WeakReference, and each callback checks the view is
     * still there first.
     */
    private
    void showForgotPasswordDialog()
    {
        final WeakReference<View> snackBaseView = new WeakReference<>(
            (View)inputEmail
        );
        TextInputDialog.showTextInputDialog(
            this,
            getString(
                R.string.AbstractLoginActivity_Dialog_ForgotPassword_Title
                     ),
            "",
            false,
            false,
            false,
            false,
            inputEmail.getInputType(),
            new ResponseCallback()
            {
                @Override
                public
                void NewValue(
                    Object o
                             )
                {
                    // The dialog hands back an Object, which is treated as the entered String.
                    handleInput((String)o);
                }
                
                public
                void handleInput(
                    String email
                                )
                {
                    if (
                        (email == null)
                        || email.isEmpty() || !isValidEmail(
                        email
                                            )
                       )
                    { // email is empty or invalid
                        if (
                            (snackBaseView != null)
                            && (
                                snackBaseView
                                    .get() != null
                            )
                           )
                        {
                            SnackbarHelper.showShameSnackbar(
                                snackBaseView,
                                getString(
                                    R.string
                                        .AbstractLoginActivity_Snack_ForgotPassword_EmailNotValid
                                         )
                                                            );
                        }
                        return;
                    }
                    // normal email , request a reset password
                    ServerApi.requestResetPassword(
                        email
                                                  )
                        .subscribe(
                            new Observer()
                            {
                                @Override
                                public
                                void onSubscribe(
                                    io.reactivex.disposables.Disposable d
                                                )
                                {
                                }
                                
                                @Override
                                public
                                void onNext(
                                    Object o
                                           )
                                {
                                    handleReset(
                                        (MessageResponse)o
                                               );
                                }
                                
                                public
                                void handleReset(
                                    MessageResponse response
                                                )
                                {
                                    // The reply may arrive after the screen is gone, and a cleared
                                    // reference skips the snackbar.
                                    if (
                                        (snackBaseView == null)
                                        || (
                                            snackBaseView.get()
                                            == null
                                        )
                                       )
                                    { // Context lost
                                         return;
                                    }
                                    // An error reply shows the server's message as an error
                                    // snackbar, and any other reply shows it as a success
                                    // snackbar.
                                    if (
                                        (response == null)
                                        || response.error
                                       )
                                    {
                                        // show error to user
                                        SnackbarHelper.showErrorSnackbar(
                                            snackBaseView,
                                            "" + response.message
                                                                        );
                                    } else
                                    { // success
                                        SnackbarHelper.showSuccessSnackbar
                                            (
                                                snackBaseView,
                                                "" + response.message
                                            );
                                    }
                                }
                                
                                @Override
                                public
                                void onError(
                                    Throwable e
                                            )
                                {
                                    // show error to user
                                    if (
                                        (snackBaseView == null)
                                        || (
                                            snackBaseView.get()
                                            == null
                                        )
                                       )
                                    { // Context lost
                                         return;
                                    }
                                    // A request error shows the fixed connection-error text
                                    // instead of a server message.
                                    SnackbarHelper.showErrorSnackbar(
                                        snackBaseView,
                                        getString(
                                            R.string
                                                .AbstractLoginActivity_Snack_ForgotPassword_ConnectionError
                                                 )
                                                                    );
                                }
                                
                                @Override
                                public
                                void onComplete()
                                {
                                }
                            }
                                   );
                }
            }
                                    );
    }
    
    /**
     * Handles the activity-level clicks: the forgot-password link, the login button, start-now,
     * the register link and the web link. Views kept in fields are matched by identity and the
     * others by id; the register page's buttons have their own listeners.
     */
    @Override
    public
    void onClick(
        View view
                )
    {
        if (view == textView_forget_password)
        { // show forgot password dialog to enter email
            showForgotPasswordDialog();
        } else
        {
            if (
                (view == btnLogin)
               )
            {
                attemptLogin();
            } else
                if (
                    view.getId() == R.id.btnStartNow
                   )
                { // start now
                    // Start-now leaves through exitScreen, which finishes without setting the
                    // login result.
                    exitScreen();
                } else
                    if (
                        view == btnLinkToRegister
                       )
                    {
                        showRegisterScreen();
                    } else
                        if (
                            view.getId()
                            == R.id.textView_url
                           )
                        {
                            // Opens the web page in whichever app handles the VIEW action for that
                            // address.
                            startActivity(
                                new Intent(
                                    "android.intent.action" +
                                    ".VIEW",
                                    Uri.parse(
                                        "https://vendor.example")));
                        }
        }
    }
    
    /**
     * Only logs the failure. Smart Lock calls skip themselves while isConnected is false.
     */
    @Override
    public
    void onConnectionFailed(
        @NonNull ConnectionResult connectionResult
         )
    {
        Log.d(
            TAG_LOG,
            "onConnectionFailed: " + connectionResult
             );
    }
    
    /**
     * Only logs. A credential request skipped earlier because the client was not connected is not
     * retried here.
     */
    @Override
    public
    void onConnected(
        @Nullable Bundle bundle
         )
    {
        Log.d(
            TAG_LOG,
            "onConnected"
             );
    }
    
    @Override
    public
    void onConnectionSuspended(
        int i
         )
    {
        Log.d(
            TAG_LOG,
            "onConnectionSuspended: " + i
             );
    }
    
    public static
    boolean isValidEmail(
        CharSequence target
                        )
    {
        if (target == null)
        {
            return (false);
        } else
        {
            return (Patterns
                .EMAIL_ADDRESS
                .matcher(
                    target
                        )
                        .matches());
        }
    }
    
}
