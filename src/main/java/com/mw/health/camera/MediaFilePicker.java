/*
 * Shows a picker over the activity that lists JPEG and PNG images from MediaStore, grouped by
 * folder, and shows one folder's thumbnails in a grid. Picks are stored in the CameraDataManager
 * singleton, as photos or, in video mode, as its single video, and are mirrored in a strip of
 * thumbnails with a count. init must run first: it binds the views, then starts an AsyncTask that
 * builds the folder map once and streams thumbnails to the grid adapter through publishProgress.
 * Every pick or unpick updates three things together: the store, the LoadedImage check flags in
 * FileAdapter, and the strip's child views, which are tagged by path. A preview panel toggles the
 * same state, and OnPickListener receives the cancel and confirm results.
 */
package com.mw.health.camera;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mw.health.camera.jcamera.util.BitmapUtil;
import com.mw.health.camera.jcamera.util.UIUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * One onClick handles close, confirm, preview back and check, strip thumbnail and strip unselect
 * clicks, told apart by view identity or id.
 */
public class MediaFilePicker implements View.OnClickListener {

    /**
     * 接口数据
     */
    private OnPickListener hideListener;

    /**
     * dcim根View
     */
    private View mView;

    /**
     * 详细图片布局
     */
    private GridView photoesLayout;
    /**
     * Grid adapter holding the LoadedImage thumbnails of the folder currently shown; it is cleared
     * whenever another folder is chosen.
     */
    private FileAdapter fileAdapter;

    /**
     * 图片路径及文件夹目录
     */
    private HashMap<String, ArrayList<String>> allImagePath;
    /**
     * Folder keys of allImagePath in map order; a position in mDirList indexes this array
     * directly.
     */
    private String[] dirs;

    private Activity mActivity;
    /**
     * The current loader; choosing a folder cancels it and starts a new one, and onResume and
     * onDestroy cancel it and set it to null.
     */
    private AsyncLoadedImage mAsyncLoadedImage;
    private ListView mDirList;
    private DirAdapter mDirAdapter;
    private View vCancel;

    /**
     * Strip of picked thumbnails; each child is tagged with its path so findViewWithTag can remove
     * it, and its child count drives the k/max counter.
     */
    private LinearLayout pickedList;
    private View pickedBtnOK;
    private View pickedLayoutFoot;
    private View pickedLayoutRoot;
    private TextView tvInfoPicked;

    private View layoutPreview;
    private ImageView btnPreviewBack;
    private ImageView btnPreviewCheck;
    private ImageView previewImage;
    private boolean previewImageCheckedInit;
    /**
     * Current check state of the previewed path, flipped by btnPreviewCheck.
     */
    private boolean previewImageChecked;

    /**
     * Mode constants passed to init; SELECT_VIDEO sends picks to CameraDataManager's single video
     * slot instead of the photo list.
     */
    public static byte SELECT_IMAGE = 0;

    public static byte SELECT_VIDEO = 1;

    /**
     * Image mode until init sets the mode.
     */
    private byte selectType = SELECT_IMAGE;

    /**
     * 设置回调
     *
     * @param listener
     */
    public void setOnHideListener(OnPickListener listener) {
        hideListener = listener;
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity, byte selectType) {
        mActivity = activity;
        // R.id.layout_dcim must be in the activity's current content view; mView is the root used
        // to look up the title, grid and folder list.
        mView = activity.findViewById(R.id.layout_dcim);
        vCancel = mView.findViewById(R.id.dcim_btn_close);
        vCancel.setOnClickListener(this);
        this.selectType = selectType;
        // Views and adapters must exist before the task starts, because doInBackground writes into
        // mDirAdapter.
        setupViews();
        mActivity.setProgressBarIndeterminateVisibility(true);
        mAsyncLoadedImage = new AsyncLoadedImage();
        // No argument, so the task loads the DCIM folder, or the newest image's folder when DCIM
        // has no images.
        mAsyncLoadedImage.execute();
    }

    /**
     * 恢复
     */
    public void onResume() {
        if (mAsyncLoadedImage != null) {
            try {
                // cancel(false) lets a running doInBackground go on, but onProgressUpdate drops
                // its images once isCancelled is true.
                mAsyncLoadedImage.cancel(false);
            } catch (Exception ignore) {
            }
            mAsyncLoadedImage = null;
        }

        // Shows the picked footer only while the strip has children, so an empty selection shows
        // no bar.
        if (pickedList != null) {
            if (pickedList.getChildCount() > 0) {
                pickedLayoutFoot.setVisibility(View.VISIBLE);
            } else {
                pickedLayoutFoot.setVisibility(View.GONE);
            }
        }
        setDirListVisible(false);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v == vCancel) {
            // Close hides the whole picker; the picks already made stay in CameraDataManager.
            mView.setVisibility(View.GONE);
            if (hideListener != null) {
                hideListener.onCancel();
            }
        } else if (v == pickedBtnOK) {
            // Confirm hides only the footer, and only when a listener is set; the listener decides
            // what to do with the stored picks.
            if (hideListener != null) {
                pickedLayoutFoot.setVisibility(View.GONE);
                hideListener.onConfirm();
            }

        } else if (v == btnPreviewBack) {
            layoutPreview.setVisibility(View.GONE);
        } else if (v == btnPreviewCheck) {
            // The preview image carries its path as its tag, set by showImage.
            String path = (String) previewImage.getTag();
            if (previewImageChecked) { // cancel
                previewImageChecked = false;
                btnPreviewCheck.setImageResource(R.drawable.icon_normal);
                // The store, the strip and the grid are updated together so all three agree on
                // this path.
                deletePickData(path);
                onChangeItemState(path, false, null);
                fileAdapter.setItemState(path, false);
            } else { // add
                // Checks only when addPhotoData (or, in video mode, setVideoData) accepts the path;
                // when capacity is full nothing changes.
                if (selectType == SELECT_VIDEO ? setVideoData(path) : addPhotoData(path)) {
                    previewImageChecked = true;
                    btnPreviewCheck.setImageResource(R.drawable.icon_select);
                    onChangeItemState(path, true, null);
                    fileAdapter.setItemState(path, true);
                }
            }
        } else if (v.getId() == R.id.image) { // 选图预览
            // Strip thumbnails open the preview already checked, since the strip holds only picks.
            showImage((String) v.getTag(), true);
        } else if (v.getId() == R.id.btn_unselect) {
            String path = (String) v.getTag();
            // Unselect in the strip clears the pick in all three places and closes the preview,
            // which may have been showing that image.
            deletePickData(path);
            onChangeItemState(path, false, null);
            fileAdapter.setItemState(path, false);

            layoutPreview.setVisibility(View.GONE);
        }
    }

    /**
     * 详细图片布局的监听器
     */
    class fileListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final LoadedImage img = (LoadedImage) photoesLayout.getItemAtPosition(position);
            // Opens the preview with the item's current check flag, so the preview's toggle starts
            // where the grid is.
            showImage(img.getPicPath(), img.checked);
        }
    }

    /**
     * 异步加载图片
     */
    class AsyncLoadedImage extends AsyncTask<String, LoadedImage, Object> {

        @Override
        protected Object doInBackground(String... params) {
            // 加载所有的文件夹目录
            if (allImagePath == null) {
                // The folder map is built only on the first run; later runs, started by choosing a
                // folder, reuse it and dirs.
                allImagePath = listPath();
                if (allImagePath == null || allImagePath.size() == 0) {
                    // With no images at all the method returns before dirs is set, so the folder
                    // list stays empty and nothing loads.
                    return null;
                }
                dirs = new String[allImagePath.size()];
                // For the LinkedHashMap from groupByDir this order puts the newest image's folder
                // first.
                allImagePath.keySet().toArray(dirs);
                mDirAdapter.setData(dirs);
                // notifyDataSetChanged has to run on the UI thread, so it is posted through
                // runOnUiThread.
                mActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                mDirAdapter.notifyDataSetChanged();
                            }
                        });
            }
            // 加载指定目录图片
            String dir;
            if (params == null || params.length == 0) {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                // Falls back to the first map key, the folder of the newest image.
                if (!allImagePath.containsKey(dir))
                    dir = dirs[0];
            } else {
                dir = params[0];
                // An explicit folder must be a key of the map; an unknown path loads nothing.
                if (!allImagePath.containsKey(dir)) {
                    return null; // 路径错误
                }
            }

            try {
                File temp = new File(dir);
                if (!temp.exists()) {
                    // A folder that doesn't exist on disk is created and yields no thumbnails.
                    temp.mkdirs();
                } else {
                    ArrayList<String> paths = allImagePath.get(dir);
                    if (paths != null && paths.size() > 0) {
                        for (String dd : paths) {
                            // A failure on one image is printed and skipped, so the rest of the
                            // folder still loads.
                            try {
                                Bitmap thumbnail = BitmapUtil.getThumbnail(dd, UIUtil.dp(mActivity, 50), UIUtil.dp(mActivity, 50));
                                if (thumbnail != null) {
                                    // Each thumbnail is passed on as soon as it is ready, so the
                                    // grid fills while loading goes on.
                                    publishProgress(new LoadedImage(thumbnail, dd));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (RuntimeException e) {
            }
            return null;
        }

        @Override
        public void onProgressUpdate(LoadedImage... values) {
            // Runs on the UI thread, so adapter changes are made here. A cancelled task's images,
            // already on their way, are dropped.
            if (values != null && !isCancelled()) {
                addImage(values);
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            // Hides the activity's progress indicator turned on in init; AsyncTask skips
            // onPostExecute for a cancelled task.
            MediaFilePicker.this.mActivity.setProgressBarIndeterminateVisibility(false);
        }

        /**
         * 返回所有文件目录
         *
         * @return
         */
        private HashMap<String, ArrayList<String>> listPath() {
            ArrayList<String> paths = new ArrayList<>();
            for (String path : queryImages(MediaFilePicker.this.mActivity.getContentResolver())) {
                // Paths that CameraDataManager excludes are dropped before grouping, so they
                // appear in no folder and in no count.
                if (!CameraDataManager.getInstance().isExcludeContains(path))
                    paths.add(path);
            }
            return groupByDir(paths);
        }
    }

    /**
     * 只查询jpeg和png的图片, newest first. AlbumModel reads the same list.
     */
    public static ArrayList<String> queryImages(ContentResolver mContentResolver) {
        ArrayList<String> paths = new ArrayList<>();
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the DATA column's file path is read from each row; _ID is requested but not used.
        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
                        MediaStore.Images.Media._ID,
                        MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (mCursor != null) {
            // The column index is looked up once, on the first row, and reused for the rest.
            int columnIndex = -1;
            while (mCursor.moveToNext()) {
                if (columnIndex < 0)
                    columnIndex = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                paths.add(mCursor.getString(columnIndex));
            }
            // A null cursor gives an empty list.
            mCursor.close();
        }
        return paths;
    }

    /**
     * Folder → its paths, folders in the order their first path comes.
     */
    public static LinkedHashMap<String, ArrayList<String>> groupByDir(List<String> paths) {
        LinkedHashMap<String, ArrayList<String>> dirPhotos = new LinkedHashMap<>();
        for (String path : paths) {
            File pF = new File(path);
            // The key is the absolute parent folder: /a/DCIM/Camera/x.jpg and /a/DCIM/Camera/y.jpg
            // share the key /a/DCIM/Camera, and each folder's paths keep their input order.
            String key = pF.getParentFile().getAbsolutePath();
            if (dirPhotos.containsKey(key)) {
                dirPhotos.get(key).add(path);
            } else {
                ArrayList<String> dirPaths = new ArrayList<>();
                dirPaths.add(path);
                dirPhotos.put(key, dirPaths);
            }
        }
        return dirPhotos;
    }

    /**
     * Grid item: thumbnail, source path and a check flag that addImage sets from CameraDataManager
     * and the click handlers flip.
     */
    private static class LoadedImage {
        Bitmap mBitmap;
        String picPath;
        boolean checked;

        LoadedImage(Bitmap bitmap, String path) {
            mBitmap = bitmap;
            picPath = path;
            checked = false;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getPicPath() {
            return picPath;
        }
    }

    class FileAdapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;
        private ArrayList<LoadedImage> photos = new ArrayList<>();

        public FileAdapter(Context context) {
            mContext = context;
        }

        protected void clear() {
            photos.clear();
        }

        public void addPhoto(LoadedImage item) {
            photos.add(item);
        }

        /**
         * Changes the first item with this path and refreshes only if its flag actually changes; a
         * null or unknown path does nothing.
         */
        public void setItemState(String path, boolean checked) {
            if (path == null) {
                return;
            }
            for (LoadedImage item : photos) {
                if (path.equals(item.getPicPath())) {
                    if (item.checked != checked) {
                        item.checked = checked;
                        notifyDataSetChanged();
                    }
                    break;
                }
            }

        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the image, tag, listener and icon are all set again for
            // each position, leaving no state from another item.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_picker_item, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            img.setImageBitmap(photos.get(position).getBitmap());

            View rl = convertView.findViewById(R.id.rl_mark);
            // The mark overlay carries the LoadedImage itself, so onClick changes the same object
            // the adapter holds.
            rl.setTag(photos.get(position));
            rl.setOnClickListener(this);

            ImageView icon = (ImageView) rl.findViewById(R.id.icon);
            if (photos.get(position).checked) {
                icon.setImageResource(R.drawable.icon_select);
            } else {
                icon.setImageResource(R.drawable.icon_normal);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            LoadedImage item = (LoadedImage) v.getTag();
            if (item.checked) { // 取消选中
                // Unpicking removes the stored entry; in video mode that clears whatever video is
                // set.
                item.checked = false;
                ((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.icon_normal);
                deletePickData(item.getPicPath());
            } else { // 选中
                if (selectType == SELECT_VIDEO) {
                    // A refused video pick returns before the strip and counter are touched.
                    if (!setVideoData(item.getPicPath())) {
                        return;
                    }
                    item.checked = true;
                    ((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.icon_select);
                } else {
                    // In photo mode the item is checked only if addPhotoData accepts it; on a full
                    // list it stays unchecked, and onChangeItemState below then takes its remove
                    // path, which finds no strip view and only refreshes the counter.
                    if (addPhotoData(item.getPicPath())) {
                        item.checked = true;
                        ((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.icon_select);
                    }
                }
            }
            // Mirrors the item into the picked strip and passes its grid bitmap so the file isn't
            // decoded again.
            onChangeItemState(item);
        }
    }

    /**
     * DirAdapter
     */
    class DirAdapter extends BaseAdapter {
        private Context mContext;
        private String[] data;

        protected void clear() {
            data = null;
        }

        public DirAdapter(Context context) {
            this.mContext = context;
        }

        public void setData(String[] data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.picture_picker_dir_list_item, null);
            }
            String dir = data[position];
            // Count and cover come from allImagePath; the cover is the folder's first path, its
            // newest image.
            ArrayList<String> paths = allImagePath.get(dir);
            int count = paths == null ? 0 : paths.size();
            // The label is the last path segment plus the count; for example /a/DCIM/Camera with
            // 12 images shows "Camera · 12".
            int index = dir.lastIndexOf(File.separator);
            if (index >= 0) {
                dir = dir.substring(index + 1, dir.length());
            }
            dir = dir + " · " + count;
            TextView infoText = (TextView) convertView.findViewById(R.id.dir_info);
            infoText.setText(dir);

            // 加载缩略图
            if (count > 0) {
                // The cover is decoded at 40dp, on the calling thread, each time the row is bound.
                Bitmap thumbnail = BitmapUtil.getThumbnail(paths.get(0), UIUtil.dp(mActivity, 40), UIUtil.dp(mActivity, 40));
                if (thumbnail != null) {
                    ImageView img = (ImageView) convertView.findViewById(R.id.dir_img);
                    img.setImageBitmap(thumbnail);
                }
            }
            return convertView;
        }
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        final View title = mView.findViewById(R.id.title_layout);
        final TextView tvTitle = (TextView) title.findViewById(R.id.dcim_title);
        final ImageView arrow = (ImageView) title.findViewById(R.id.dir_arrow);

        photoesLayout = (GridView) mView.findViewById(R.id.picture_picker_layout);
        photoesLayout.setOnItemClickListener(new fileListener());
        fileAdapter = new FileAdapter(mActivity);
        photoesLayout.setAdapter(fileAdapter);

        mDirList = (ListView) mView.findViewById(R.id.list_dir);
        // The folder list starts hidden; tapping the title toggles it.
        mDirList.setVisibility(View.GONE);
        mDirAdapter = new DirAdapter(mActivity);
        mDirList.setAdapter(mDirAdapter);
        mDirList.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mDirList.setVisibility(View.GONE);
                        // dirs is the same array given to mDirAdapter, so the position maps
                        // straight to a folder key.
                        String dir = dirs[position];
                        int start = dir.lastIndexOf(File.separator);
                        // The title shows only the last segment, or the whole string when it has
                        // no separator.
                        String text = start >= 0 ? dir.substring(start + 1, dir.length()) : dir;
                        tvTitle.setText(text);
                        arrow.setImageResource(R.drawable.arrow_down);
                        // The map is already filled, so the new task skips listing and loads only
                        // this folder. The previous task is cancelled so it adds no more images.
                        if (allImagePath != null && allImagePath.size() > 0) {
                            fileAdapter.clear();
                            fileAdapter.notifyDataSetChanged();
                            if (mAsyncLoadedImage != null) {
                                mAsyncLoadedImage.cancel(false);
                            }
                            mAsyncLoadedImage = new AsyncLoadedImage();
                            mAsyncLoadedImage.execute(dirs[position]);
                        }
                    }
                });
        title.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setDirListVisible(mDirList.getVisibility() != View.VISIBLE);
                    }
                });

        // 已选择区域
        pickedLayoutRoot = mActivity.findViewById(R.id.picked_layout);
        pickedLayoutFoot = pickedLayoutRoot.findViewById(R.id.selected_result_layout);
        pickedList = (LinearLayout) pickedLayoutFoot.findViewById(R.id.select_result_layout);
        pickedBtnOK = pickedLayoutFoot.findViewById(R.id.btn_picked_complete);
        pickedBtnOK.setOnClickListener(this);

        tvInfoPicked = (TextView) pickedBtnOK.findViewById(R.id.tv_select_count);

        // 图片预览页控件
        layoutPreview = pickedLayoutRoot.findViewById(R.id.preview_picked);
        btnPreviewBack = (ImageView) layoutPreview.findViewById(R.id.picked_head_back);
        btnPreviewCheck = (ImageView) layoutPreview.findViewById(R.id.picked_head_check);
        previewImage = (ImageView) layoutPreview.findViewById(R.id.picked_preview_big);
        btnPreviewBack.setOnClickListener(this);
        btnPreviewCheck.setOnClickListener(this);
    }

    /**
     * 自定义回调接口
     */
    public interface OnPickListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Keeps the arrow in step with the list: up while the folder list is open, down while it is
     * closed.
     */
    private void setDirListVisible(boolean visible) {
        View title = mView.findViewById(R.id.title_layout);
        ImageView arrow = (ImageView) title.findViewById(R.id.dir_arrow);
        if (visible) {
            mDirList.setVisibility(View.VISIBLE);
            arrow.setImageResource(R.drawable.arrow_up);
        } else {
            mDirList.setVisibility(View.GONE);
            arrow.setImageResource(R.drawable.arrow_down);
        }
    }

    /**
     * 销毁时清理数据
     */
    public void onDestroy() {
        // Empties the grid and cancels the loader, then clears the drawable callback of each
        // visible grid cell so the drawables no longer refer to their views.
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
            resetAdapter();
            if (mAsyncLoadedImage != null) {
                try {
                    mAsyncLoadedImage.cancel(false);
                } catch (Exception ignore) {
                }
                mAsyncLoadedImage = null;
            }
        }
        int count = photoesLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = photoesLayout.getChildAt(i);
            ImageView img = (ImageView) child.findViewById(R.id.img);
            img.getDrawable().setCallback(null);
        }
    }

    private void addImage(LoadedImage... imgs) {
        for (LoadedImage img : imgs) {
            // The check flag is rebuilt from CameraDataManager for each loaded image, so paths
            // already picked show as checked in any folder.
            PhotoData photo = CameraDataManager.getInstance().getPhotoByPath(img.getPicPath());
            if (photo != null) {
                img.checked = true;
            } else {
                img.checked = false;
            }
            fileAdapter.addPhoto(img);
            // The grid is refreshed after each image, so thumbnails appear one by one.
            fileAdapter.notifyDataSetChanged();
        }
    }

    private void resetAdapter() {
        if (fileAdapter != null) {
            fileAdapter.clear();
            fileAdapter.notifyDataSetChanged();
        }
    }

    private boolean addPhotoData(String path) {
        // A full store refuses the pick; the toast appears only when capacity minus count is zero
        // or less, for example capacity 9 with 9 photos gives a surplus of 0.
        if (CameraDataManager.getInstance().isPhotosFull()) {
            int maxCount = CameraDataManager.getInstance().getPhotoCapcity();
            int surplus = maxCount - CameraDataManager.getInstance().getPhotosCount();
            if (surplus <= 0) {
                showToast("最多只能选" + maxCount + "张图片哦");
            }
            return false;
        } else {
            // 选中
            PhotoData mPhotoData = new PhotoData();
            mPhotoData.path = path;
            mPhotoData.flag = 0;
            CameraDataManager.getInstance().addPhoto(mPhotoData);
            return true;
        }
    }


    /**
     * Unpicking in video mode clears whatever video is set; otherwise the photo at path is removed.
     */
    private void deletePickData(String path) {
        if (selectType == SELECT_VIDEO) {
            // setVideo(null) clears whatever video is stored, whatever the path.
            CameraDataManager.getInstance().setVideo(null);
        } else {
            CameraDataManager.getInstance().deletePhotoByPath(path);
        }
    }

    /**
     * Only one video is allowed; a second pick is refused with a toast and returns false.
     */
    private boolean setVideoData(String path) {
        // A video already in the store blocks the new pick, even if it has the same path.
        if (CameraDataManager.getInstance().getVideo() != null) {
            showToast("最多只能选1个视频哦");
            return false;
        }
        VideoData data = new VideoData();
        data.path = path;
        CameraDataManager.getInstance().setVideo(data);
        return true;
    }

    private void onChangeItemState(LoadedImage item) {
        if (item != null) {
            // Passes the grid thumbnail so the strip can build its image from it instead of
            // decoding the file.
            onChangeItemState(item.getPicPath(), item.checked, item.getBitmap());
        }
    }

    private void onChangeItemState(final String path, boolean select, @Nullable Bitmap bitmap) {
        // Does nothing before setupViews has run or when the path is null.
        if (pickedLayoutFoot == null || path == null) {
            return;
        }
        if (select) { // 加入列表

            pickedLayoutFoot.setVisibility(View.VISIBLE);
            Bitmap thumbnail;
            if (bitmap != null) {
                // With a bitmap from the grid, the strip's image is made from it with
                // Bitmap.createBitmap; otherwise, as for a pick from the preview, the file is
                // decoded at 50dp.
                thumbnail = Bitmap.createBitmap(bitmap);
            } else {
                thumbnail = BitmapUtil.getThumbnail(path, UIUtil.dp(mActivity, 50), UIUtil.dp(mActivity, 50));
            }
            // If no thumbnail can be made, nothing is added and the counter stays as it was,
            // though the footer is already shown.
            if (thumbnail != null) {
                // 初始化child View
                View child = mActivity.getLayoutInflater().inflate(R.layout.select_result_list_item, null);
                // The child and its image both carry the path: the child's tag lets the remove
                // branch find it, and the image's tag feeds the preview.
                child.setTag(path);
                pickedList.addView(child);

                ImageView image = (ImageView) child.findViewById(R.id.image);
                image.setImageBitmap(thumbnail);
                image.setTag(path);

                image.setOnClickListener(this);

                final HorizontalScrollView scrollView =
                        (HorizontalScrollView) pickedLayoutFoot.findViewById(R.id.picked_content_scrollview);
                // The scroll is posted so it runs after the new child is laid out, scrolling the
                // strip to its end to show the newest pick.
                scrollView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setScrollX(pickedList.getWidth());
                            }
                        });
                // The counter shows strip children over photo capacity; for example 3 picks with
                // capacity 9 reads 3/9, and the same capacity is used in video mode.
                int max = CameraDataManager.getInstance().getPhotoCapcity();
                int k = pickedList.getChildCount();
                tvInfoPicked.setText(k + "/" + max);

                // unselect btn
                View del = child.findViewById(R.id.btn_unselect);
                del.setOnClickListener(this);
                del.setTag(path);
            }
        } else {
            // Removes the first strip child tagged with this path; if none is found, only the
            // counter is refreshed.
            View tagView = pickedList.findViewWithTag(path);
            if (tagView != null) {
                pickedList.removeView(tagView);
            }

            int max = CameraDataManager.getInstance().getPhotoCapcity();
            int k = pickedList.getChildCount();
            tvInfoPicked.setText(k + "/" + max);

            if (k == 0) {
                // An empty strip hides the footer; otherwise the strip is scrolled back to its
                // end.
                pickedLayoutFoot.setVisibility(View.GONE);
            } else {
                final HorizontalScrollView scrollView =
                        (HorizontalScrollView) pickedLayoutFoot.findViewById(R.id.picked_content_scrollview);
                scrollView.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                scrollView.setScrollX(pickedList.getWidth());
                            }
                        });
            }
        }
    }

    private void showImage(String path, boolean isAdded) {
        // The full bitmap is decoded from the file; on failure a toast is shown and the preview
        // stays as it was.
        Bitmap bitmap = BitmapUtil.getLoacalBitmap(path);
        if (bitmap == null) {
            showToast("图片加载失败");
            return;
        }

        previewImage.setImageBitmap(bitmap);
        previewImage.setTag(path);
        layoutPreview.setVisibility(View.VISIBLE);

        previewImageCheckedInit = isAdded;
        // The toggle starts from the caller's state: checked for strip thumbnails, and the item's
        // flag for grid cells.
        previewImageChecked = isAdded;

        btnPreviewCheck.setImageResource(previewImageCheckedInit ? R.drawable.icon_select : R.drawable.icon_normal);
    }

    private void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
