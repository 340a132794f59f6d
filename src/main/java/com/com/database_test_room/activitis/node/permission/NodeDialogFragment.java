/*
 * Shows and edits one node passed in as a parcelable argument. onCreate copies the node's name,
 * password, API key, icon and color into annotated fields; setupViews hands this fragment to
 * MenuCollector to build the MenuMaster menu, and any value change reveals the save button. Saving
 * copies the fields back into the node, updates it through NodeRepository and reports to the
 * target fragment with result code 50; deleting reports with code 52 and closes the dialog. A new
 * API key is generated from a random UUID and rolled back if the update fails. The lower list
 * shows the node's channel permissions through ChannelPermissionAdapter, filled asynchronously
 * from NodeChannelRepo.
 */
package com.com.database_test_room.activitis.node.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.DORRARO.AppDatabase;
import com.DORRARO.NodeChannelRepo;
import com.DORRARO.NodeRepository;
import com.DORRARO.ResultCallback;
import com.DORRARO.nodes.DBNode;
import com.com.database_test_room.R;
import com.generator.AbstractMenuItem;
import com.generator.MenuCollector;
import com.generator.MenuMaster;
import com.generator.core.MasterValueChangeListener;
import com.generator.core.MenuItem2;
import com.nio.xcore.annotation.ui.UI_Button_Normal;
import com.nio.xcore.annotation.ui.UI_Icon;
import com.nio.xcore.annotation.ui.UI_Mini_ColorPicker_Fill;
import com.nio.xcore.annotation.ui.UI_Mini_TextInput;
import com.ui.snackbar.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NodeDialogFragment extends DialogFragment {
  /**
   * The node being edited; saveNode and generateNewApiKey mutate this object in place before
   * sending it to the repository.
   */
  DBNode dbNode;
  WeakReference<View> weak_rootview;
  View rootview;









  /**
   * The annotated fields are gathered by MenuCollector.collectMenus(this); the value fields start
   * from dbNode in onCreate and are copied back in saveNode.
   */
  @UI_Mini_TextInput(Title = "Name", Hint = "Enter a name", Pos = 1)
  String value_node_name = "";
  @UI_Mini_TextInput(Title = "Password", Hint = "Enter a name", Pos = 2, hasCopy = true, hasPast = true, isPassword = true)
  String value_node_password = "";
  @UI_Mini_TextInput(Title = "API", Hint = "", Pos = 3, hasCopy = true, hasPast = true, isPassword = true)
  String value_node_api = "";


  @UI_Button_Normal( Title = "GENERATE NEW API KEY", IconName = "icon_key_64", Pos = 4, Type = 1)
  View.OnClickListener generate_new_api = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      confirmGenerateApiKey(v);
    }
  };


  @UI_Icon(Title = "Icon", Pos = 6)
  String value_icon;

  @UI_Mini_ColorPicker_Fill(Title = "Color", Pos = 5)
  int color_value = Color.BLACK;


  MenuMaster menumaster_container;

  RecyclerView mRecyclerView_Ethernet;
  ChannelPermissionAdapter mAdapter_Ethernet;

  List<NodeChannelRepo.ChannelPermit> list_channels;



  /**
   * The node travels as a parcelable under the key "node", which onCreate reads back.
   */
  public static NodeDialogFragment newInstance(DBNode dbNode) {
    NodeDialogFragment f = new NodeDialogFragment();
    Bundle args = new Bundle();
    args.putParcelable("node", dbNode);
    f.setArguments(args);

    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    dbNode = getArguments().getParcelable("node");
    // Without a node the method returns early, leaving the style and all editable fields at their
    // defaults.
    if (dbNode == null) return;

    setStyle(0, R.style.DialogAnimationSetting);
    value_icon = dbNode.Icon;
    color_value = dbNode.Color;

    value_node_name = dbNode.Name;
    value_node_password = dbNode.Password;
    value_node_api = dbNode.API;
  }


  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The dialog's window exists at this point, so the animation style is set on its attributes
    // directly.
    getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationSetting;
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootview = inflater.inflate(R.layout.dialog_one_node, container, false);
    return rootview;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    setupViews();
  }

  private void setupViews() {
    this.weak_rootview = new WeakReference<View>(rootview);
    Toolbar toolbar = rootview.findViewById(R.id.toolbar);

    final View view_btn_back = rootview.findViewById(R.id.btn_back);
    view_btn_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    // Save starts hidden and becomes visible on the first menu value change.
    rootview.findViewById(R.id.dialog_one_node_btn_save).setVisibility(View.INVISIBLE);
    rootview.findViewById(R.id.dialog_one_node_btn_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        saveNode();
      }
    });


    rootview.findViewById(R.id.floating_remove).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmDelete();
      }
    });




    /**
     * Setup menu items
     */
    menumaster_container = (MenuMaster) rootview.findViewById(R.id.menumaster);
    // Collected menu items are built from this fragment's annotated members, so the fields above
    // must be set before this call.
    ArrayList<AbstractMenuItem> list = MenuCollector.collectMenus(this);
    menumaster_container
      .setTitle("Node management")
      .setMenus(list)
      .setValueChangeListener(new MasterValueChangeListener() {
        @Override
        public void onValueChanged(MenuItem2 menumasterItem, Object newValue) {
          rootview.findViewById(R.id.dialog_one_node_btn_save).setVisibility(View.VISIBLE);
        }
      })
      .refresh();

    mRecyclerView_Ethernet = (RecyclerView) rootview.findViewById(R.id.recycle_channels_list);
    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
    mRecyclerView_Ethernet.setLayoutManager(mLayoutManager);
    DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mRecyclerView_Ethernet.getContext(),
      ((LinearLayoutManager) mLayoutManager).getOrientation());
    mRecyclerView_Ethernet.addItemDecoration(mDividerItemDecoration);
    // The adapter keeps this same list object; the callback below refills it in place with clear
    // and addAll so the adapter's reference stays valid.
    list_channels = new ArrayList<>();
    mAdapter_Ethernet = new ChannelPermissionAdapter(list_channels, dbNode, this);
    mRecyclerView_Ethernet.setAdapter(mAdapter_Ethernet);

    NodeChannelRepo.getNodeChannelsAsync(AppDatabase.getInstance(), dbNode, new ResultCallback<List<NodeChannelRepo.ChannelPermit>>() {
      @Override
      public void onResult(List<NodeChannelRepo.ChannelPermit> dbChannels) {
        list_channels.clear();
        list_channels.addAll(dbChannels);
        mAdapter_Ethernet.notifyDataSetChanged();
      }
    });



  }


  /**
   * Values from the menu are written into dbNode before the update, so the node object changes
   * even if the update fails.
   */
  private void saveNode() {
    dbNode.Icon = value_icon;
    dbNode.Color = color_value;

    dbNode.Name = value_node_name;
    dbNode.Password = value_node_password;
    dbNode.API = value_node_api;

    NodeRepository.updateNodeAsync(dbNode).subscribe(new Observer() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Object o) {
        DBNode node = (DBNode) o;
        onNodeReceived(node);
      }

      void onNodeReceived(DBNode node) {

      }

      @Override
      public void onError(Throwable e) {
        SnackbarHelper.showErrorSnackbar(weak_rootview, "Cant save this node!");
      }

      @Override
      public void onComplete() {
        Intent return_intent = new Intent();
        return_intent.putExtra("node", dbNode);
        // Result code 50 tells the target fragment the node was saved; the updated node is
        // returned under "node".
        getTargetFragment().onActivityResult(getTargetRequestCode(), 50, return_intent);

      }
    });
  }

  private void confirmDelete() {
    AlertDialog.Builder confirm;
    // On Lollipop and newer the confirmation uses the Material alert theme; older versions use the
    // default builder.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      confirm = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
    } else {
      confirm = new AlertDialog.Builder(getContext());
    }
    confirm
      .setTitle("Delete node")
      .setMessage("Are you sure you want to delete '" + dbNode.Name + "' from your nodes list?")
      .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          deleteNode();
        }
      })
      .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          //exit
        }
      })
      .setIcon(android.R.drawable.ic_dialog_alert)
      .show();
  }

  /**
   * A null result from the repository is treated as a failed delete.
   */
  private void deleteNode() {


    NodeRepository.deleteNodeAsync(dbNode).subscribe(new Observer() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Object o) {
        DBNode node = (DBNode) o;
        onDeleteResult(node);
      }

      void onDeleteResult(DBNode node) {
        if (node == null) {
          SnackbarHelper.showErrorSnackbar(weak_rootview, "Cant remove this node!");
          return;
        }
        Intent return_intent = new Intent();
        return_intent.putExtra("node", dbNode);
        // Result code 52 tells the target fragment the node was deleted; dbNode is cleared
        // afterwards and the dialog closes.
        getTargetFragment().onActivityResult(getTargetRequestCode(), 52, return_intent);
        dbNode = null;

        dismiss();
      }

      @Override
      public void onError(Throwable e) {
        SnackbarHelper.showErrorSnackbar(weak_rootview, "Cant remove this node!");
      }

      @Override
      public void onComplete() {
      }
    });
  }

  private void confirmGenerateApiKey(View menuitem_container) {
    AlertDialog.Builder confirm;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      confirm = new AlertDialog.Builder(getContext(), android.R.style.Theme_Material_Dialog_Alert);
    } else {
      confirm = new AlertDialog.Builder(getContext());
    }
    confirm
      .setTitle("Generate new API key")
      .setMessage("Are you sure you want to reset current api key? your node cant access with previous key any more.")
      .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          generateNewApiKey(new WeakReference<View>(menuitem_container));
        }
      })
      .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
          //exit
        }
      })
      .setIcon(android.R.drawable.ic_dialog_info)
      .show();
  }

  private void generateNewApiKey( final WeakReference<View> weakReference) {
    // The old key is kept so onError can restore both dbNode.API and value_node_api if the update
    // fails.
    final String previous_api = dbNode.API;
    // The new key is the string form of a random version 4 UUID, set before the update is sent.
    dbNode.API = UUID.randomUUID().toString();
    value_node_api = dbNode.API;
    NodeRepository.updateNodeAsync(dbNode).subscribe(new Observer() {
      @Override
      public void onSubscribe(Disposable d) {

      }

      @Override
      public void onNext(Object o) {
        DBNode node = (DBNode) o;
        onNodeReceived(node);
      }

      void onNodeReceived(DBNode node) {

      }

      @Override
      public void onError(Throwable e) {
        dbNode.API = previous_api;
        value_node_api = previous_api;
        SnackbarHelper.showErrorSnackbar(weakReference, "Cant generate new API key!");
      }

      // On success the menu is collapsed and a success Snackbar is shown on the button's view.
      @Override
      public void onComplete() {
        // inform the MasterMenu to collapse
        menumaster_container.dispatchHide();

        SnackbarHelper.showSuccessSnackbar(weakReference, "Success generate new API key.");
      }
    });
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
