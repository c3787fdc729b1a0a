/*
 * Runs a camera preview on a TextureView, captures a limited number of shots into memory, and
 * shows them in a horizontal thumbnail strip and a full-screen ViewPager for review and deletion.
 * initView opens the camera and wires the views. When the texture becomes available the preview is
 * configured and started; onStop or texture destruction releases the camera, and onStart restarts
 * it. Each capture is decoded, rotated and appended to photos, then message 1 builds a matching
 * pager page, while deleting posts message 0 to drop the photo and page at the current index.
 * photoNum counts the shots still allowed.
 */
package com.mw.health.mvc.fragment.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mw.health.R;
import com.mw.health.base.BaseFragment;
import com.mw.health.mvc.adapter.MyPagerAdapter;
import com.mw.health.mvc.adapter.TakePhotoAdapter;
import com.mw.health.util.LogUtil;
import com.mw.health.util.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class TakePhotoFragment extends BaseFragment implements TextureView.SurfaceTextureListener, View.OnClickListener {

    @BindView(R.id.album_camera)
    TextureView myTexture;

    @BindView(R.id.mFramelayout)
    FrameLayout mFramelayout;

    private Camera mCamera;

    @BindView(R.id.rv_take_photo)
    RecyclerView rv_take_photo;

    @BindView(R.id.rl_take_photo)
    RelativeLayout rl_take_photo;

    @BindView(R.id.tv_take_photo_num)
    TextView tv_take_photo_num;

    @BindView(R.id.vp_preview_photo)
    ViewPager vp_preview_photo;

    @BindView(R.id.rl_album_delete)
    RelativeLayout rl_album_delete;

    @BindView(R.id.ll_take_photo_back)
    LinearLayout ll_take_photo_back;

    /**
     * Pager pages, one ImageView per captured photo, kept at the same index as its bitmap in
     * photos.
     */
    private List<View> views = new ArrayList<>();
    private MyPagerAdapter adapter = null;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_take_photo;
    }

    /**
     * Camera.open() with no id returns the first back-facing camera, or null if there is none.
     * onSurfaceTextureAvailable opens the camera again only if this field is null.
     */
    @Override
    public void initView() {
        myTexture.setSurfaceTextureListener(this);
        mCamera = Camera.open();
        adapter = new MyPagerAdapter(views);
        vp_preview_photo.setAdapter(adapter);
        rl_take_photo.setOnClickListener(this);
        rl_album_delete.setOnClickListener(this);
        ll_take_photo_back.setOnClickListener(this);

        photos = new ArrayList<>();
        takePhotoAdapter = new TakePhotoAdapter(getContext(), R.layout.item_album_take_photo, photos);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_take_photo.setLayoutManager(manager);
        rv_take_photo.setHasFixedSize(true);
        rv_take_photo.setAdapter(takePhotoAdapter);
        takePhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                isAlready = false;
                ll_take_photo_back.setVisibility(View.GONE);
                vp_preview_photo.setCurrentItem(position);
                vp_preview_photo.setVisibility(View.VISIBLE);
                takePhotoAdapter.setSeletorIndex(position);
                currentItem = position;
                rl_album_delete.setVisibility(View.VISIBLE);
            }
        });

        vp_preview_photo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                takePhotoAdapter.setSeletorIndex(i);
                rv_take_photo.scrollToPosition(i);
                currentItem = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * isAlready is true while the live preview shows and false in review mode. photoNum starts at
     * 8 remaining shots, drops by one per capture and rises by one per delete; at 0 the shutter
     * shows a toast instead of capturing.
     */
    boolean isAlready = true;
    int currentItem = 0;
    int photoNum = 8;

    TakePhotoAdapter takePhotoAdapter;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For message 0, arg1 is the index to remove, taken from currentItem, and the same
            // index is removed from photos and views so both lists stay aligned. Message 1 assumes
            // the new bitmap has already been appended to photos; it scrolls to that bitmap and
            // adds its pager page.
            switch (msg.what) {
                case 0:
                    photos.remove(msg.arg1);
                    takePhotoAdapter.replaceData(photos);
                    views.remove(msg.arg1);
                    adapter.notifyDataSetChanged();
                    if (photos.size() == 0) {
                        rl_album_delete.setVisibility(View.GONE);
                    }
                    photoNum++;
                    tv_take_photo_num.setText(photoNum + "");
                    break;
                case 1:
                    LogUtil.e(photos.size() + "");
                    takePhotoAdapter.replaceData(photos);
                    rv_take_photo.scrollToPosition(photos.size() - 1);
                    initImageData(photos.get(photos.size() - 1));
                    adapter.notifyDataSetChanged();
                    photoNum--;
                    tv_take_photo_num.setText(photoNum + "");
                    break;
            }

        }
    };
    List<Bitmap> photos;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        float viewSize = 0;
        RectF rect = new RectF(0, 0, viewSize, viewSize);
        // Aspect ratio of the 1280x720 preview requested below. In portrait it is inverted to
        // 720/1280 = 0.5625, because the preview is shown turned by 90 degrees.
        double ratio = 1280.0 / 720.0;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ratio = 1.0 / ratio;
        }
        double viewHeight = 0;
        double scaledHeight = viewHeight * ratio;
        int shortRectSide;
        int imageSize;
        // Decides which side of the target rectangle is derived from viewHeight through the ratio;
        // the other side is left at 0.
        if (viewHeight < scaledHeight) {
            shortRectSide = (int) (scaledHeight + 0.5);
            imageSize = 0;
        } else {
            shortRectSide = 0;
            imageSize = (int) (viewHeight / ratio + 0.5);
        }

        //设置图像位移
        RectF rectImage = new RectF(0, 0, imageSize, shortRectSide);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(rect, rectImage, Matrix.ScaleToFit.FILL);
        myTexture.setTransform(matrix);
        //设置连续对焦
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // Continuous video focus is set only if the camera lists it, since setParameters can throw
        // on an unsupported mode.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        mCamera.setParameters(parameters);
        //获取屏幕旋转角度
        int rotateAngle = 0;
        switch (((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                rotateAngle = 90;
                break;
            case Surface.ROTATION_180:
                rotateAngle = 180;
                break;
            case Surface.ROTATION_270:
                rotateAngle = 270;
                break;
        }
        //i相机采样默认为横向(即宽屏)因此竖屏应用预览是要旋转90度
        //设置摄像头 图像传感器的角度、方向
        int mCameraId = 0;
        Camera.CameraInfo info =
                new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(mCameraId, info);
        // For a back camera the display orientation is the sensor angle minus the screen rotation:
        // sensor 90 with rotation 0 gives 90. A front camera is mirrored, so the sum is taken and
        // then negated: sensor 270 with rotation 0 gives 270, then (360 - 270) % 360 = 90.
        int rotationCamera = (info.orientation - rotateAngle + 360) % 360;//计算闭合角度
        if (info.facing != Camera.CameraInfo.CAMERA_FACING_BACK) {//前置闭合角度
            rotationCamera = (info.orientation + rotateAngle) % 360;
            rotationCamera = (360 - rotationCamera) % 360;
        }
        int w1280 = 1280;
        int h720 = 720;
        // A 1280x720 preview when the camera supports it, matching the ratio used above.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (size.width == w1280 && size.height == h720) {
                parameters.setPreviewSize(w1280, h720);
                break;
            }
        }
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(rotationCamera);
        // setPreviewTexture must come before startPreview. If it throws, the stack trace is
        // printed and startPreview still runs.
        try {
            // 设置预览
            mCamera.setPreviewTexture(surface);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mCamera.startPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        //释放相机
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }

        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }


    /**
     * Stops the preview while decoding, then appends the bitmap, rotated by a fixed 90 degrees, to
     * photos before posting message 1, whose handler relies on it being last. Afterwards the
     * preview restarts and the shutter, disabled in onClick, is enabled again.
     */
    Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            //调用停止预览
            mCamera.stopPreview();
            //将data 转换为位图
            Bitmap bmps = BitmapFactory.decodeByteArray(data, 0, data.length);
            bmps = rotateBitmapByDegree(bmps, 90);
            photos.add(bmps);
            handler.sendEmptyMessage(1);

            //重新开始预览
            mCamera.startPreview();
            rl_take_photo.setEnabled(true);
        }
    };

    /**
     * Decodes an image byte buffer, rotates it 90 degrees and writes it as a PNG at quality 100 to
     * the public DCIM folder, named from the current date and time. save() runs this on a new
     * thread; after writing, message 1 is posted and the preview restarted. Any exception is only
     * printed.
     */
    private class FileSaver implements Runnable {
        private byte[] buffer;

        public FileSaver(byte[] buffer) {
            this.buffer = buffer;
        }

        public void save() {
            new Thread(this).start();
        }

        @Override
        public void run() {
            try {
                String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "MW" + currentDateTimeString + ".png");
                file.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                BufferedOutputStream bufferedOutputStream =
                        new BufferedOutputStream(fileOutputStream);
                Bitmap bmps = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                bmps = rotateBitmapByDegree(bmps, 90);
                bmps.compress(Bitmap.CompressFormat.PNG, 100, bufferedOutputStream);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
                fileOutputStream.close();
                Log.d("照片已保存", file.getAbsolutePath());
                handler.sendEmptyMessage(1);
                mCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //拍照旋转变换
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // Returns bm rotated by degree with filtering, so a 1280x720 bitmap rotated 90 becomes
        // 720x1280. If the copy can't be made for lack of memory, bm itself is returned; otherwise
        // bm is recycled, so callers must use only the returned bitmap.
        Bitmap returnBm = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        if (returnBm == null) {
            returnBm = bm;
        }
        if (bm != returnBm) {
            bm.recycle();
        }
        return returnBm;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_take_photo_back:
                Objects.requireNonNull(getActivity()).finish();
                break;
            case R.id.rl_take_photo:
                // With 0 shots remaining, no capture is made.
                if (photoNum == 0) {
                    ToastUtils.showToast("最多可拍摄 n 张图片");
                } else {
                    if (isAlready) {
                        // The shutter stays disabled until the picture callback enables it again,
                        // so a second tap can't start takePicture while one is in progress.
                        rl_take_photo.setEnabled(false);
                        mCamera.takePicture(null, null, mPictureCallback);
                    } else {
                        isAlready = true;
                        vp_preview_photo.setVisibility(View.GONE);
                        ll_take_photo_back.setVisibility(View.VISIBLE);
                        rl_album_delete.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.rl_album_delete:
                // Deletes the photo at currentItem through message 0 of the handler.
                Message msgs = Message.obtain();
                msgs.what = 0;
                msgs.arg1 = currentItem;
                handler.sendMessage(msgs);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop releases the camera, but the texture may still be available, and then
        // onSurfaceTextureAvailable is not called again, so the preview is set up here directly.
        if (mCamera == null && myTexture != null && myTexture.isAvailable()) {
            onSurfaceTextureAvailable(myTexture.getSurfaceTexture(), myTexture.getWidth(), myTexture.getHeight());
        }
    }

    //停止时关闭预览并释放相机
    @Override
    public void onStop() {
        super.onStop();
        // Clears the preview callback and stops the preview before release, then nulls the field
        // so that onStart and onSurfaceTextureAvailable open a new camera.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Adds a pager page for photo at the end of views. It is called from message 1, so the page
     * index matches the photo's index.
     */
    private void initImageData(Bitmap photo) {
        ImageView view = new ImageView(getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(photo);
        views.add(view);
    }

    protected void setDisplayOrientation(Camera camera, int angle) {
        // Calls setDisplayOrientation(int) on the camera through reflection. Any failure to find
        // or invoke it is ignored, leaving the orientation unchanged.
        final String pnDisplayOrientation = "setDisplayOrientation";    //反射的方法名
        Class<?> targetCls = camera.getClass();                        //获取类型
        try {
            Method method = targetCls.getMethod(pnDisplayOrientation, Integer.TYPE);
            if (method != null) {
                method.invoke(camera, angle);
            }
        } catch (Exception ignored) {
            //忽略异常
        }
    }
}
