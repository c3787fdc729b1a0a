/*
 * Shows a bottom share sheet and sends the chosen content to a WeChat chat, the WeChat timeline or
 * QQ. A showShare overload resets the stored content, records the image source and hands off to
 * doShare, which fills in defaults for title, text and URL and builds the dialog. Each option
 * dismisses the dialog and calls a send method, and the send methods read the content back from
 * the singleton's fields rather than from parameters. QQ results only arrive when the host
 * activity forwards its onActivityResult here. Because the content lives in shared fields, each
 * showShare call replaces what the previous one stored.
 */
package com.mw.health.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mw.health.R;
import com.mw.health.app.App;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

public class ShareUtils {

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";


    /**
     * Created on the first getInstance call and then reused, so every caller works with the same
     * set of content fields below.
     */
    private static ShareUtils instance;

    //微信分享
    private IWXAPI wxApi;

    //QQ分享
    private Tencent mTencent;

    private String shareTitle = "";
    private String shareText = "";
    private String shareImg = "";
    private String shareUrl = "";
    /**
     * A nonzero drawable id takes priority over shareImg for the WeChat thumbnail; 0 means no
     * local image.
     */
    private int shareImageId = 0;
    private Dialog dialog;

    private Activity mActivity;

    private ShareUtils() {

    }

    public static ShareUtils getInstance() {
        if (instance == null) {
            instance = new ShareUtils();
        }
        return instance;
    }

    /**
     * Clears every content field so that an image id or URL from an earlier share cannot carry
     * over into the next one; both showShare overloads call it before setting their own image
     * source.
     */
    private void prepare() {
        shareTitle = "";
        shareText = "";
        shareImg = "";
        shareUrl = "";
        shareImageId = 0;
    }

    /**
     * Uses a local drawable as the WeChat thumbnail; shareImg stays empty.
     */
    public void showShare(final Activity mActivity, String title, String text,
                          int shareImageId, String url) {
        this.mActivity = mActivity;
        prepare();
        this.shareImageId = shareImageId;
        doShare(mActivity, title, text, url);
    }

    /**
     * Uses an image URL: WeChat downloads it for the thumbnail and QQ receives it as imageUrl.
     * Null becomes empty, which makes the WeChat download fail and fall back to the app icon.
     */
    public void showShare(final Activity mActivity, String title, String text,
                          String shareImg, String url) {
        this.mActivity = mActivity;
        prepare();
        if (TextUtils.isEmpty(shareImg)) {
            this.shareImg = "";
        } else {
            this.shareImg = shareImg;
        }
        doShare(mActivity, title, text, url);
    }

    /**
     * Receives QQ share outcomes both from shareToQQ and from onActivityResult; all three
     * callbacks do nothing.
     */
    IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete(Object o) {
        }

        @Override
        public void onError(UiError e) {

        }
    };

    private void doShare(final Activity activity, String shareTitle, String shareText, String shareUrl) {

        // An empty or null title or text falls back to the fixed app name string, while an empty
        // URL stays empty.
        if (TextUtils.isEmpty(shareTitle)) {
            this.shareTitle = "健康直通车";
        } else {
            this.shareTitle = shareTitle;
        }
        if (TextUtils.isEmpty(shareText)) {
            this.shareText = "健康直通车";
        } else {
            this.shareText = shareText;
        }
        if (TextUtils.isEmpty(shareUrl)) {
            this.shareUrl = "";
        } else {
            this.shareUrl = shareUrl;
        }
        dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);

        // Zero padding together with full width and bottom gravity makes the dialog span the
        // screen edge to edge as a bottom sheet instead of a centred card.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_cancel);
        RelativeLayout rlWechat = (RelativeLayout) view.findViewById(R.id.rl_wechat);
        RelativeLayout rlWechatComment = (RelativeLayout) view.findViewById(R.id.rl_wechatcomment);
        RelativeLayout rlQq = (RelativeLayout) view.findViewById(R.id.rl_qq);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rlWechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // true selects the WeChat friend chat scene; the timeline option below passes
                // false.
                dialog.dismiss();
                ShareUtils.this.sendWebpageToWechat(mActivity, true);
            }
        });
        rlWechatComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareUtils.this.sendWebpageToWechat(mActivity, false);
            }
        });
        rlQq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog only passes false here, so the QQ cflag sent is 2.
                ShareUtils.this.sendWebpageToQQ(mActivity, false);

            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();

        // 设置显示位置和动画
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_animation);

        dialog.show();
    }

    /**
     * Creates the WeChat API with signature checking and registers the app id. If this runs first,
     * initWechat reuses the instance; otherwise initWechat creates one without registering it.
     */
    public void regToWx(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        wxApi.registerApp(WECHAT_APP_ID);
    }

    // 初始化微信
    private void initWechat(Context context) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        }
        // The installation check runs on every share, not only when the API object is first
        // created.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showToast("您没有安装微信客户端或者客户端版本过低，请下载安装最新版本微信客户端");
            return;
        }
    }

    // 微信文字分享，isWechat为true时分享给好友，否则分享到朋友圈
    public void sendTextToWechat(Context context, boolean isWechat) {
        initWechat(context);
        // 初始化一个WXTextObject对象
        WXTextObject textObj = new WXTextObject();
        textObj.text = shareText;
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        // 发送文本类型的消息时，也可以不设置上述description变量
        msg.description = shareText;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = isWechat ? SendMessageToWX.Req.WXSceneSession
                : SendMessageToWX.Req.WXSceneTimeline;
        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

    // 微信网页分享，isWechat为true时分享给好友，否则分享到朋友圈
    public void sendWebpageToWechat(final Context mContext, final boolean isWechat) {
        initWechat(mContext);
        // Runs on a worker thread because the thumbnail may be downloaded with URL.openStream, and
        // Android forbids network I/O on the main thread; the content fields are read when the
        // thread runs, not when it is started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareText;
                // A local drawable id wins; otherwise the shareImg URL is downloaded and shrunk to
                // a 120×150 JPEG thumbnail aimed at 32 KB.
                if (ShareUtils.this.shareImageId != 0) {
                    Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), shareImageId);
                    msg.thumbData = ShareUtils.bmpToByteArray(bmp, true); // 设置缩略图
                } else {
                    Bitmap src = null;
                    try {
                        URL url = new URL(shareImg);
                        src = BitmapFactory.decodeStream(url.openStream());
                        msg.thumbData = ShareUtils.getThumbBytes(src, 120, 150, 32, true); // 设置缩略图
                    } catch (Exception e) {
                        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.appicon);
                        msg.thumbData = ShareUtils.bmpToByteArray(bmp, true);
                    }

                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = isWechat ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
                wxApi.sendReq(req);
            }
        }).start();
    }

    // QQ网页分享
    public void sendWebpageToQQ(Activity activity, boolean isTimelineCb) {
        // The Tencent instance is created once against the application object and then reused;
        // onActivityResult forwards results only after it exists.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQ_APP_ID, App.app);
        }

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", shareUrl);
        params.putString("title", shareTitle);
        params.putString("summary", shareText);
        // Empty for the drawable-id overload, since QQ is given only an image URL.
        params.putString("imageUrl", shareImg);
        params.putString("appName", "");
        params.putInt("cflag", isTimelineCb ? 1 : 2);
        mTencent.shareToQQ(activity, params, qqListener);
    }

    /**
     * Must be called from the host activity's onActivityResult so the QQ SDK can deliver the share
     * outcome to qqListener; does nothing before a QQ share has created mTencent.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    // 获取分享的图片 file
    public File getDefaultFile() {
        String file = "";
        // Uses the app's external cache when external storage is mounted, otherwise the system
        // download cache directory; in both cases a share subfolder is created if it is missing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = App.app.getExternalCacheDir().getAbsolutePath() + "/share";
        } else {
            file = Environment.getDownloadCacheDirectory().toString() + "/share";
        }
        File c = new File(file);
        if (!c.exists()) {
            c.mkdirs();
        }
        // Only the File path is built; the png itself is neither created nor written here.
        File dst = new File(file, "ic_launcher.png");
        return dst;
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 does not change the size. With needRecycle the bitmap is
        // recycled right after compressing, so callers must not use it again.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

  /*
     * 压缩bitmap
     */
    private static byte[] getThumbBytes(Bitmap blob, int width, int height, int kbsize, boolean mNeedRecycleBitmap) {
        Bitmap thumb = null;
        int initwidth = blob.getWidth();
        int initheight = blob.getHeight();

        // Scales by the smaller of the two ratios so the whole image fits, then centres it on the
        // other axis. Example: a 240×200 source into 120×150 gives scaleWidth 0.5 and scaleHeight
        // 0.75, so the else branch scales by 0.5 to 120×100 and shifts it down by
        // (int)(50*0.5+0.5)=25, leaving 25 px white bands above and below.
        float scaleWidth = (float) width / initwidth;
        float scaleHeight = (float) height / initheight;

        Matrix matrix = new Matrix();
        if (scaleWidth > scaleHeight) {
            double sw = width - scaleHeight * initwidth;
            matrix.postScale(scaleHeight, scaleHeight);
            matrix.postTranslate((int) (sw * 0.5 + 0.5), 0);
        } else {
            double sh = height - scaleWidth * initheight;
            matrix.postScale(scaleWidth, scaleWidth);
            matrix.postTranslate(0, (int) (sh * 0.5 + 0.5));
        }
        // RGB_565 has no alpha, so transparent parts of the source end up as the white fill drawn
        // below.
        thumb = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(thumb);
        canvas.drawColor(0xFFFFFFFF);

        canvas.drawBitmap(blob, matrix, null);
        if (mNeedRecycleBitmap)
            blob.recycle();
        byte[] bytes = null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int quality = 100;
        thumb.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        bytes = stream.toByteArray();
        // Each pass compresses at the current quality and then lowers it by 10. The loop stops
        // once the JPEG fits within kbsize KB or quality reaches 10, so the lowest quality used is
        // 20 and the result can still be larger than the limit.
        while ((bytes.length > kbsize * 1024) && (quality > 10)) {
            stream.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            quality -= 10;
            bytes = stream.toByteArray();
        }
        // The intermediate thumb is always recycled, and the source too when asked, so only the
        // byte array survives.
        thumb.recycle();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

}
