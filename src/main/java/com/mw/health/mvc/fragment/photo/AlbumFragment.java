/*
 * Shows the photos of one album from AlbumModel in a four-column grid and lets the title's left
 * button close the hosting AlbumActivity. onCreateView finds the two views and then calls
 * initView, which builds the adapter around the files list and fills that list. The handler is
 * given to the adapter and later edits that same list by position, pushing it back into the
 * adapter each time.
 */
package com.mw.health.mvc.fragment.photo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mw.health.R;
import com.mw.health.mvc.activity.photo.AlbumActivity;
import com.mw.health.mvc.adapter.AlbumImageAdapter;
import com.mw.health.mvc.bean.album.Photo;
import com.mw.health.util.album.AlbumModel;
import com.mw.health.view.GridSpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlbumFragment extends Fragment implements View.OnClickListener {
    RecyclerView rv_album_list_all;
    private List<Photo> files = new ArrayList<>();

    private List<Photo> photoSeletor = new ArrayList<>();
    AlbumImageAdapter imageAdapter;

    LinearLayout title_left;
    AlbumModel albumModel;

    /**
     * Messages carry a grid position in arg1: what 18 flips that photo's selected flag and what 19
     * removes it. Either way the whole list is handed back to the adapter so the grid redraws.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 18:
                    files.get(msg.arg1).selected = !files.get(msg.arg1).selected;
                    imageAdapter.replaceData(files);
                    break;
                case 19:
                    files.remove(msg.arg1);
                    imageAdapter.replaceData(files);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                ((AlbumActivity) Objects.requireNonNull(getActivity())).finish();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, null);
        rv_album_list_all = view.findViewById(R.id.rv_album_list_all);
        title_left = view.findViewById(R.id.title_left);
        initView();
        return view;
    }

    /**
     * Must run after onCreateView has found rv_album_list_all and title_left, since it
     * dereferences both.
     */
    public void initView() {

        albumModel = AlbumModel.getInstance(getActivity(), null);
        title_left.setOnClickListener(this);
        // files is replaced before the adapter is built, so the adapter and the handler both work
        // on this new list.
        files = new ArrayList<>();
        imageAdapter = new AlbumImageAdapter(Objects.requireNonNull(getContext()), R.layout.item_album_view, files, handler);
        imageAdapter.setHasStableIds(true);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        rv_album_list_all.addItemDecoration(new GridSpacesItemDecoration(10, true));
        rv_album_list_all.setLayoutManager(manager);
        rv_album_list_all.setAdapter(imageAdapter);
        // Photos come from album index 0 of the model. They are added after the adapter is
        // attached, and then pushed through replaceData so the grid shows them.
        files.addAll(albumModel.getCurrAlbumItemPhotos(0));
        imageAdapter.replaceData(files);
        imageAdapter.notifyDataSetChanged();
    }


}
