package com.nio.applet_store;

import nio.runtime.start.AppLauncher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static velvador.modules.Screens.find;
import static velvador.modules.Screens.until;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.DORRARO.runtime.DBRuntimeFile;
import com.DORRARO.store.StoreSectionType;
import com.DORRARO.store.home.DBStoreHome;
import com.SERVER.ServerUrls;
import com.google.gson.Gson;
import com.nio.core.prefs.SessionManager;
import com.nio.plugin_store.R;

import nio.runtime.RuntimeActivity;
import nio.runtime.home.HomeFragment;
import nio.runtime.start.ShadowDexFileFromClasses;
import nio.runtime.start.ShadowGifInfoHandle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import velvador.modules.Screens;

/** From the home's STORE button: browse the server's feed, search, open an item, download an applet to the home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowDexFileFromClasses.class, ShadowGifInfoHandle.class})
public class AppletStoreJobTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void browseSearchOpenAndDownloadAnAppletIntoTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.installContentProviders(app); // Picasso takes its context from its provider, as on a device
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        SessionManager.getInstance().setFirstAppStart(false);
        RuntimeActivity main = Robolectric.buildActivity(RuntimeActivity.class).setup().get();
        until(() -> main.findViewById(nio.runtime.R.id.lay_firstloading).getVisibility() == android.view.View.GONE);
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(nio.runtime.R.id.home_main_page_frame);
        home.getView().findViewById(nio.runtime.R.id.fragment_home_runtime_store).performClick();
        AppletStoreActivity store = Robolectric.buildActivity(AppletStoreActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        AppletStoreFragment feed = (AppletStoreFragment) store.getSupportFragmentManager().findFragmentByTag("movieList");
        RecyclerView list = feed.getView().findViewById(R.id.cardView_example);
        until(() -> list.getAdapter().getItemCount() == 3);   // title, promotion, list
        EditText query = find(feed.getView().findViewById(R.id.floating_search_view), EditText.class);
        feed.mSearchView.setSearchFocused(true);
        query.setText("math");
        until(() -> list.getAdapter().getItemCount() == 1);
        query.setText("");
        until(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);

        feed.onItemClicked(1, list.findViewHolderForAdapterPosition(1).itemView);
        until(() -> store.getSupportFragmentManager().findFragmentByTag("movieDetail") != null);
        Fragment detail = store.getSupportFragmentManager().findFragmentByTag("movieDetail");
        until(() -> detail.getView().findViewById(R.id.get_button_download) != null);
        detail.getView().findViewById(R.id.get_button_download).performClick();
        until(() -> shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount() == 1);

        // Android's download service: fetch the file, then announce the completed download
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = 0;
        while (downloads.getRequest(id) == null) id++;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(ServerUrls.resolve(request.getUri().toString())).openStream()) { Files.copy(in, file.toPath()); }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));

        until(() -> home.getView().<RecyclerView>findViewById(nio.runtime.R.id.recycleview).getAdapter().getItemCount() == 2);
        RecyclerView offline = home.getView().findViewById(nio.runtime.R.id.recycleview);
        assertEquals("sum.nio", ((DBRuntimeFile) offline.findViewHolderForAdapterPosition(1).itemView.getTag()).Name);
    }

    @Test
    public void theSameKeywordSearchesAgainAfterTheFieldWasCleared() throws Exception {
        AppLauncher.installContentProviders(RuntimeEnvironment.getApplication());
        AppletStoreActivity store = Robolectric.buildActivity(AppletStoreActivity.class).setup().get();
        AppletStoreFragment feed = (AppletStoreFragment) store.getSupportFragmentManager().findFragmentByTag("movieList");
        RecyclerView list = feed.getView().findViewById(R.id.cardView_example);
        until(() -> list.getAdapter().getItemCount() == 3);
        EditText query = find(feed.getView().findViewById(R.id.floating_search_view), EditText.class);
        feed.mSearchView.setSearchFocused(true);
        query.setText("math");
        until(() -> list.getAdapter().getItemCount() == 1);
        query.setText("");
        until(() -> list.getAdapter().getItemCount() == 3);
        Thread.sleep(1000); // the user pauses before typing again
        query.setText("math");
        until(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aPromotionPassedToItsDetailKeepsTypeAndColours() {
        DBStoreHome item = new Gson().fromJson("{\"type\":\"PROMOTION\",\"style\":{\"text\":\"#FF0000\"}}", DBStoreHome.class);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DBStoreHome passed = DBStoreHome.CREATOR.createFromParcel(parcel);
        assertEquals(StoreSectionType.PROMOTION, passed.Type);
        assertEquals(Color.RED, passed.getStyleItem().getTextColorInt());
    }
}
