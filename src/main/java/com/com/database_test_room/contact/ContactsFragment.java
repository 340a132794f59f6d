/*
 * Lists the device contacts that have an e-mail address and lets the user add a friend by user
 * name. After the activity is created it builds the list and adapter, then either asks for
 * READ_CONTACTS or starts loading; a granted permission resumes loading. Loading queries the
 * contacts provider on an io thread and emits one ContactInfo per e-mail row. The main thread
 * appends each row to the list shared with the adapter and notifies it. The back button reaches
 * the host through the Task found in onCreate.
 */
package com.com.database_test_room.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.DORRARO.AppDatabase;
import com.DORRARO.users.DBUser;
import com.SERVER.wwwniomatic.serverobjects.FriendResponse;
import com.SERVER.wwwniomatic.serverobjects.FriendsResponse;
import com.com.database_test_room.R;
import com.com.database_test_room.Task;
import com.c.ServerApi2;
import com.c.ServerApi;
import com.generator.AbstractMenuItem;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.nio.xcore.annotation.ui.UI_Button_Normal;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;

public class ContactsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The argument bundle is empty, and nothing reads it.
     */
    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

        }

        // A parent fragment that implements Task is preferred over the activity. If neither
        // implements it, onBackPress stays null and the back button does nothing.
        if(getParentFragment()!=null && getParentFragment() instanceof Task){
            onBackPress=(Task)getParentFragment();
        }
        else if( getActivity() instanceof Task){
            onBackPress= (Task)getActivity();
        }

    }


    /**
     * The adapter holds this same list, so each add here must be followed by a notify.
     */
    ArrayList<ContactInfo> myDataset;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 100 matches the request made in onActivityCreated. An empty result array means
            // the request was cancelled, and it is handled like a denial.
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    subscribeContacts();
                } else  {
                    // permission denied
                    Toast.makeText(getContext(),"Until you grant the permission, we can't display the names",Toast.LENGTH_SHORT).show();

                }
                return;
            }

        }
    }
    Task onBackPress;
    View rootview;
    ContactAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_contact, container, false);
        return rootview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so rootview is set. The adapter is attached before loading
        // starts because addContact notifies it.
        RecyclerView recyclerView=(RecyclerView) rootview.findViewById(R.id.recycle_contacts);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());;
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(),
                mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);



        myDataset=new ArrayList<>();

        mAdapter = new  ContactAdapter(myDataset,this);
        recyclerView.setAdapter(mAdapter);


        // Runtime permission checks apply only from API 23; on older versions the permission is
        // granted at install, so loading starts at once.
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M &&
                getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    100);
        }
        else
        {
            subscribeContacts();
        }

        rootview.findViewById(R.id.btn_back).setOnClickListener(this);
        MenuMaster master_menu=(MenuMaster)rootview.findViewById(R.id.menumaster);
        // MenuCollector builds the menu items from this fragment, and the MenuMaster view is given
        // a title and redrawn with them.
        ArrayList<AbstractMenuItem> menu_items=MenuCollector.collectMenus(this);
        master_menu.setTitle("Add friend not in your contacts").setMenus(menu_items).refresh();

    }

    /**
     * Each emitted contact is appended on the main thread. A query error logs, shows a snackbar
     * and keeps the rows already added.
     */
    private void subscribeContacts(){
        GetAllContacts.subscribe(new Observer<ContactInfo>() {
            public void onSubscribe(Disposable disposable) {
            }

            public void onNext(ContactInfo contactInfo) {
                addContact(contactInfo);
            }

            void  addContact(ContactInfo info) {
                if(info==null)
                    return;

                myDataset.add(info);
                // The new object is the last element, so indexOf returns its position; for
                // example, the fourth contact added is index 3.
                mAdapter.notifyItemInserted( myDataset.indexOf(info));

            }

            public void onError(Throwable throwable) {
                Log.e("contacts", "Loading contacts failed", throwable);
                SnackbarHelper.showErrorSnackbar(new WeakReference(rootview),"Could not load contacts.");
            }

            public void onComplete() {
            }
        });
    }
    /**
     * Built once when the fragment is constructed; each subscription runs the query again. The
     * query runs on the io scheduler and rows are delivered on the main thread.
     */
    public Observable<ContactInfo> GetAllContacts=Observable.create(new ObservableOnSubscribe<ContactInfo>() {
        @Override
        public void subscribe(ObservableEmitter<ContactInfo> observableEmitter) throws Exception {
            loadContacts(observableEmitter);
        }
    }).subscribeOn(Schedulers.io()).observeOn( AndroidSchedulers.mainThread() );

    /**
     * Emits one row per e-mail address, so a contact with two addresses appears twice in the list.
     * It also returns the addresses with duplicates removed ignoring case, keeping the first
     * spelling: "Ann@x" and "ann@x" yield only "Ann@x".
     */
    public ArrayList<String> loadContacts(ObservableEmitter<ContactInfo> observableEmitter) {
        ArrayList<String> emailAddressCollection = new ArrayList<String>();
        HashSet<String> emailsHashSet=new HashSet<>();

        ContentResolver cr = getActivity().getContentResolver();

            // Rows with empty e-mail data are left out.
            String filter_account=ContactsContract.CommonDataKinds.Email.DATA+" NOT LIKE ''";
            // contacts whose display name is not an e-mail address come first
            String filter_sort="CASE WHEN "+ContactsContract.Data.DISPLAY_NAME+" NOT LIKE '%@%' THEN 1 ELSE 2 END";

            // Only the name, e-mail and contact id columns are read below.
            String selectionColumns[]= new String[]{ContactsContract.Contacts.Photo._ID, ContactsContract.Data.DISPLAY_NAME , ContactsContract.Contacts.PHOTO_ID,ContactsContract.CommonDataKinds.Email.DATA1,ContactsContract.CommonDataKinds.Email.CONTACT_ID};
            String filter = filter_account;
            // Sorts by the CASE value, then display name, then e-mail compared ignoring case;
            // "Bob" comes before "zed@x" as a name, because its CASE value is 1.
            String sort = filter_sort+", "+ ContactsContract.Data.DISPLAY_NAME + ", "+ContactsContract.CommonDataKinds.Email.DATA1+" COLLATE NOCASE";


            String uri_email=ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString();


            Cursor emailCursor = cr.query(Uri.parse(uri_email), selectionColumns, filter,
                    null, sort);


            // An empty result makes moveToFirst return false, so nothing is emitted.
            if(emailCursor.moveToFirst())
                do {

                    String contactName = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                    String emailAddress = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1));
                    long id = emailCursor.getLong(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));


                    Log.v("contacts", "name:   " + contactName);
                    Log.v("contacts", "email:   " + emailAddress);
                    Log.v("contacts", "contact_id:   " + id);

                    // The photo URI points to the photo subdirectory of the contact found by its
                    // id; the adapter loads it.
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
                    Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

                    // A null status makes the adapter run the server member check. An e-mail
                    // already stored as a user in the local database starts as IS_FRIEND and skips
                    // that check.
                    ContactInfo.ContactStatus status= null;

                    // This local database lookup runs on the io thread, once for each row.
                    if(AppDatabase.getInstance().getUserDao().findByUserName(emailAddress)!=null)
                        status= ContactInfo.ContactStatus.IS_FRIEND;



                    observableEmitter.onNext(new ContactInfo(id,contactName,emailAddress,photoUri,status));

                    // The lowercased set only filters the returned list; emission above is not
                    // affected by it.
                    if(emailsHashSet.add(emailAddress.toLowerCase()))
                        emailAddressCollection.add(emailAddress);
                } while (emailCursor.moveToNext());

            emailCursor.close();




        return emailAddressCollection;


    }

    @Override
    public void onClick(View v) {

        if(v.getId()==R.id.btn_back){
            // The host is not called again while the activity is already finishing.
            if(getActivity().isFinishing())
                return;
            closeHost();
        }


    }

    private void closeHost(){
        if(onBackPress!=null)
            onBackPress.run();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }
    /**
     * Clicking this menu entry opens the dialog for adding a friend by user name.
     */
    @UI_Button_Normal(Type = 1,Pos = 1,Title = "ADD BY EMAIL",Gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT)
    View.OnClickListener GetProfile_click= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAddFriendDialog();

        }
    };
    /**
     * A dialog with one plain text field. OK ignores empty input and otherwise sends the text as
     * the user name to addFriend; Cancel only closes the dialog.
     */
    void showAddFriendDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Enter user name of friend");
        final EditText input = new EditText(getContext());
// Specify the type of input expected;
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String userName=input.getText().toString();
                if(userName.isEmpty())
                    return;

                DBUser user=new DBUser();
                user.setUserName(userName);
                addFriend(user);


            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();





    }












    /**
     * Sends the add request. A null reply shows a snackbar; an error reply shows the reply's
     * message, or the text "null" if the message is null. On success the friend's record is
     * fetched, and a failed lookup shows an error snackbar.
     */
    private void addFriend(DBUser user){

        // Every snackbar in this flow is shown through this weak reference to the root view.
        final WeakReference weak_rootview= new WeakReference(rootview);

        ServerApi2.addFriend(user,true).subscribe(new Observer<FriendResponse>() {
            public void onSubscribe(Disposable disposable) {

            }

            public void onNext(FriendResponse o) {
                handleAddFriendResponse(o);

            }

            void handleAddFriendResponse(FriendResponse response) {

                if(response==null ) {
                    SnackbarHelper.showShameSnackbar(weak_rootview,"Server response error.");
                    return;
                }

                if(response.error==false)
                {
                    DBUser newuser=new DBUser();
                    newuser.setUserName(response.friend_username);

                    Observable<FriendsResponse> observe_frnded = ServerApi.getFriend(newuser);

                    observe_frnded.subscribe(new Consumer<FriendsResponse>() {
                        @Override
                        public void accept(FriendsResponse friendsResponse) throws Exception {
                            handleFriendAdded(friendsResponse);

                        }

                        void handleFriendAdded(FriendsResponse friendrepsonse) throws Exception {




                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            SnackbarHelper.showErrorSnackbar(weak_rootview,"Server response error.");
                        }
                    });
                }
                else
                    SnackbarHelper.showShameSnackbar(weak_rootview,""+response.message);


            }

            // Transport failures of the add request show the same generic error as a failed
            // lookup.
            public void onError(Throwable throwable) {
                SnackbarHelper.showErrorSnackbar(weak_rootview,"Server response error.");

            }

            public void onComplete() {
            }
        });

    }
}
