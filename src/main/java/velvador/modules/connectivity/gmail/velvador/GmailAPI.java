/*
 * Base for the Gmail flow modules: it checks Google Play Services, picks an account and checks the
 * network before calling the subclass's doWork. StartWork builds the credential from the subclass
 * scopes and the Gmail service, then runs getResultsFromApi. Each failed check either starts a
 * user flow whose result comes back through onActivityResult or chooseAccount's permission
 * callback, and that path calls getResultsFromApi again, or it only reports a status. The chosen
 * account name is kept in the "user" applet preferences under "accountName".
 */
package velvador.modules.connectivity.gmail.velvador;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nio.xcore.Module;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixActivityResult;
import com.nio.xcore.module.ix.ixPermissionCallback;
import com.nio.xcore.module.ix.ixSetting;
import com.nio.xcore.permissions.PermissionCategory;
import com.nio.xcore.permissions.RequestPermissionCore;

import java.util.Arrays;

import velvador.modules.connectivity.gmail.helper.GmailIService;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class GmailAPI extends Module implements ixActivityResult, ixSetting {
    static final ModuleModel model = ModuleModel.MODULE;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    /**
     * Not final because chooseAccount replaces the initial 1000 with the code returned by
     * ActivityResultRepository before it starts the picker. onActivityResult compares against
     * whatever value it holds at that time.
     */
    int REQUEST_ACCOUNT_PICKER = 1000;
    static final String APPLET_PREF_NAME = "user";
    private static final String PREF_ACCOUNT_NAME = "accountName";
    /**
     * Both fields are null until StartWork runs, and getResultsFromApi reads mCredential, so
     * StartWork must come first.
     */
    protected GoogleAccountCredential mCredential;
    protected com.google.api.services.gmail.Gmail mService;

    public GmailAPI(Context env, ClassItem classItem) {
        super(env, model, classItem);
    }

    @Override
    public void onSetProcessInput() {
        AUTO_INPUT_FROM_ANNOTATION();
    }

    @Override
    protected void onSetProcessOutput() {
        AUTO_OUTPUT_FROM_ANNOTATION();
    }

    /**
     * Each call makes a new credential with no account selected, so chooseAccount reloads the
     * saved name from preferences on every run.
     */
    protected void StartWork() {
        // Initialize credentials and service object.
        mCredential = GoogleAccountCredential.usingOAuth2(getContext().getApplicationContext(), Arrays.asList(getSCOPES())).setBackOff(new ExponentialBackOff());

        mService = GmailIService.newGmailInstance(mCredential);

        getResultsFromApi();
    }

    protected abstract String[] getSCOPES();

    /**
     * The checks run in this order and stop at the first that fails. Being offline only posts a
     * status, and nothing retries it.
     */
    private void getResultsFromApi() {
        if (!isGooglePlayServicesAvailable()) {
            StatusUpdate("Acquire google play services");
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            StatusUpdate("Choose account");
            chooseAccount();
        } else if (!isDeviceOnline()) {
            StatusUpdate("No network connection available");
        } else {
            doWork();
        }
    }

    protected abstract void doWork();

    protected abstract void StatusUpdate(String msg);

    /**
     * Without the GET_ACCOUNTS permission it asks for it and calls itself again once the
     * permission is accepted. A denial ends the flow.
     */
    private void chooseAccount() {
        if (EasyPermissions.hasPermissions(getContext(), android.Manifest.permission.GET_ACCOUNTS)) {
            String accountName = getAppletPreferences(APPLET_PREF_NAME).getString(PREF_ACCOUNT_NAME, null);
            // A stored name that matches an account on the device skips the picker and reruns the
            // checks at once.
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
            }
            // This is true only when a saved name was found, so the checks run again without the
            // picker.
            if (mCredential.getSelectedAccountName() != null) {
                getResultsFromApi();
            } else {
                // Start a dialog from which the user can choose an account
                REQUEST_ACCOUNT_PICKER = ActivityResultRepository.RegisterForGlobalActivityResultListener(this);
                // A context that is not an Activity cannot start the picker, so the flow stops
                // here without a status.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(
                            mCredential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
                }
            }
        } else {
            if (getContext() instanceof Activity) {
                RequestPermissionCore.verifyPermissions((Activity) getContext(), PermissionCategory.GET_ACCOUNTS, new ixPermissionCallback() {
                    @Override
                    public void onPermissionAccept() {
                        chooseAccount();
                    }

                    @Override
                    public void onPermissionDeny() {

                    }
                });
            }
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true for the three request codes handled here and false for any other code.
        if (requestCode == REQUEST_GOOGLE_PLAY_SERVICES) {
            if (resultCode != Activity.RESULT_OK) {
                Log.e("GmailAPI", "This applet requires Google Play Services. Please install " +
                        "Google Play Services on your device and relaunch this app.");
            } else {
                getResultsFromApi();
            }
            return true;
        }

        if (requestCode == REQUEST_ACCOUNT_PICKER) {
            // A cancelled picker, or a result with no extras or no account name, leaves the
            // account unset and ends the flow. The result still counts as handled.
            if (resultCode == Activity.RESULT_OK && data != null &&
                    data.getExtras() != null) {
                String accountName =
                        data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (accountName != null) {
                    SharedPreferences settings =
                            getAppletPreferences(APPLET_PREF_NAME);
                    SharedPreferences.Editor editor = settings.edit();
                    // The name is saved first so a later run's chooseAccount finds it.
                    editor.putString(PREF_ACCOUNT_NAME, accountName);
                    editor.apply();
                    mCredential.setSelectedAccountName(accountName);
                    getResultsFromApi();
                }
            }
            return true;
        }

        if (requestCode == REQUEST_AUTHORIZATION) {
            if (resultCode == Activity.RESULT_OK) {
                getResultsFromApi();
            }
            return true;
        }

        return false;
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getContext());
        // 0 is ConnectionResult.SUCCESS, so any other status counts as unavailable.
        return connectionStatusCode == 0;
    }


    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();

        Log.v("GMAIL", "apiAvailability= " + apiAvailability);

        int connectionStatusCode = apiAvailability.isGooglePlayServicesAvailable(getContext());

        Log.v("GMAIL", "connectionStatusCode= " + connectionStatusCode);

        // Only errors the user can resolve get a dialog. For any other status the flow ends after
        // the status update.
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Checks whether the device currently has a network connection.
     *
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network, getActiveNetworkInfo returns null, which counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }

    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        if (getContext() instanceof Activity) {
            GoogleApiAvailability apiAvailability =
                    GoogleApiAvailability.getInstance();
            // The dialog's result comes back to onActivityResult under
            // REQUEST_GOOGLE_PLAY_SERVICES.
            Dialog dialog = apiAvailability.getErrorDialog((Activity) getContext(),
                    connectionStatusCode,
                    REQUEST_GOOGLE_PLAY_SERVICES);
            dialog.show();
        }
    }
}
