package com.quaneno.jplayer;

import android.app.Fragment;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The media player block's player screen: lists the music on the device (MediaStore) and plays it
 * with MediaPlayer. A tap on a song plays it; the buttons pause/resume and go to the next song.
 */
public class Music_Player_Fragment extends Fragment {
    final List<Long> songIds = new ArrayList<>();
    final List<String> songTitles = new ArrayList<>();
    MediaPlayer player;
    int current = -1;
    TextView nowPlaying;
    Button playPause;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.music_player_fragment, container, false);
        nowPlaying = root.findViewById(R.id.music_player_now_playing);
        playPause = root.findViewById(R.id.music_player_play_pause);
        ListView list = root.findViewById(R.id.music_player_songs);
        loadSongs();
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, songTitles));
        list.setEmptyView(root.findViewById(R.id.music_player_empty));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(position);
            }
        });
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    play(0);
                } else if (player.isPlaying()) {
                    player.pause();
                    playPause.setText(R.string.music_player_play);
                } else {
                    player.start();
                    playPause.setText(R.string.music_player_pause);
                }
            }
        });
        root.findViewById(R.id.music_player_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(current + 1);
            }
        });
        return root;
    }

    void loadSongs() {
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE};
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                songIds.add(cursor.getLong(0));
                songTitles.add(cursor.getString(1));
            }
        } catch (Exception e) {
            Log.w("Music_Player_Fragment", "no music list: " + e);
        }
    }

    void play(int index) {
        if (songIds.isEmpty())
            return;
        current = index % songIds.size();
        release();
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songIds.get(current));
        try {
            player = new MediaPlayer();
            player.setDataSource(getActivity(), uri);
            player.prepare();
            player.start();
            nowPlaying.setText(songTitles.get(current));
            playPause.setText(R.string.music_player_pause);
        } catch (Exception e) {
            Log.w("Music_Player_Fragment", "cannot play " + uri + ": " + e);
            release();
        }
    }

    void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        playPause.setText(R.string.music_player_play);
    }

    @Override
    public void onDestroyView() {
        release();
        super.onDestroyView();
    }
}
