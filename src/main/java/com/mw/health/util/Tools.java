/*
 * Static helpers for the app's screens: input checks, keyboard and WebView setup, red keyword
 * highlighting, and turning epoch-millisecond strings into dates or ages. It also reads the
 * package version and channel meta-data, saves or decodes images, builds MD5 hex digests and
 * starts ChatActivity. The chat launchers share chatIntent, which fills in the user extras.
 * getTimeStateNew falls back to date2TimeStamp for times thirty days old or more.
 */
package com.mw.health.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;

import com.mw.health.R;
import com.mw.health.app.App;
import com.mw.health.stub.chat.ChatActivity;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    public static boolean isMobileNO(String phone) {
        // String.matches requires the whole string to match: eleven digits, a leading 1, and a
        // second digit from 3 to 9. An 11-digit string starting with 12 therefore fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean haveNoUser() {
        return SharePreferenceUtils.getInstance().getUser() == null;
    }

    public static void hideSoftKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /** Lets an https page load http images and scripts. */
    public static void miexdContentAlwaystAllow(WebSettings settings) {
        // setMixedContentMode exists only from API 21; older WebViews keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    /** text with every occurrence of key in the app's red. */
    public static CharSequence putKeyWordStr(String key, String text, Context context) {
        if (text == null) return "";
        SpannableString s = new SpannableString(text);
        // An empty key would match at every index without advancing, so the search is skipped.
        if (TextUtils.isEmpty(key)) return s;
        int color = ContextCompat.getColor(context, R.color.new_red);
        // Each search resumes after the previous match, so matches never overlap. Key "aa" colours
        // 0–2 and 2–4 in "aaaa", but only 0–2 in "aaa".
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            s.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** A server time in epoch milliseconds, formatted with pattern; anything else comes back as it is. */
    public static String date2TimeStamp(String time, String pattern) {
        try {
            // A null time, a non-number or a bad pattern all throw RuntimeExceptions, which land
            // in the catch below.
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(time.trim())));
        } catch (RuntimeException e) {
            return time == null ? "" : time;
        }
    }

    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** How long ago an epoch-millisecond time was: 刚刚, n分钟前, n小时前, n天前, or its date. */
    public static String getTimeStateNew(String time) {
        long t;
        try {
            t = Long.parseLong(time.trim());
        } catch (RuntimeException e) {
            return time == null ? "" : time;
        }
        // Whole minutes elapsed, truncated. A future time gives a negative count and reads 刚刚. For
        // example, 150 minutes gives 150 / 60 = 2, so "2小时前".
        long minutes = (System.currentTimeMillis() - t) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 24 * 60) return minutes / 60 + "小时前";
        // At 43199 minutes this still gives 43199 / 1440 = 29, so 29天前. Older times get a full
        // date.
        if (minutes < 30 * 24 * 60) return minutes / (24 * 60) + "天前";
        return date2TimeStamp(time, "yyyy-MM-dd");
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The channel in the manifest's MW_CHANNEL_ID meta-data, "" when none. */
    public static String getChannId(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // meta.get returns an Object, so String.valueOf also turns a numeric manifest value
            // into text; for example, 12 becomes "12".
            return meta == null || meta.get("MW_CHANNEL_ID") == null ? "" : String.valueOf(meta.get("MW_CHANNEL_ID"));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Downloads the image at url into the gallery and tells the user how it went. */
    public static void getBitmap(final String url) {
        // The download runs on a worker thread, since Android refuses network access on the main
        // thread.
        new Thread(() -> {
            boolean saved = false;
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for bytes that are not an image, and insertImage
                // returns null when the gallery insert fails. Either case leaves saved false, as
                // does any exception.
                saved = bitmap != null && MediaStore.Images.Media.insertImage(App.getContext().getContentResolver(),
                        bitmap, "health_" + System.currentTimeMillis(), null) != null;
            } catch (Exception ignored) {
            }
            final String msg = saved ? "图片已保存到相册" : "图片保存失败";
            // A toast needs a Looper thread, so the message is posted to the main looper instead
            // of being shown from this worker.
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils.showToast(msg));
        }).start();
    }

    /** A Base64 image from the server (with or without a data: prefix); null when it is not one. */
    public static Bitmap stringToBitmap(String string) {
        if (TextUtils.isEmpty(string)) return null;
        try {
            // With no comma, indexOf gives -1, so +1 starts at 0 and the whole string is decoded.
            // Bad Base64 throws IllegalArgumentException, and bytes that are not an image make
            // decodeByteArray return null.
            byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** A use code in groups of four, e.g. "1234 5678 90". */
    public static String addStyle(String code) {
        // The lookahead adds a space only when more text follows, so "12345678" becomes "1234
        // 5678" with no trailing space. A null code throws.
        return code.replaceAll("(.{4})(?=.)", "$1 ");
    }

    public static String md5Str(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            // Formatter prints a negative byte as unsigned, so each of the 16 digest bytes gives
            // two lowercase hex digits, 32 in all. Any failure, including a null s, is rethrown
            // unchecked.
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer-service chat for a visitor who has not logged in. */
    public static void chatWithCustomerServer(Context context) {
        chatWithCustomerServer(context, null, null, null);
    }

    public static void chatWithCustomerServer(Context context, String username, String token, String headPortrait) {
        context.startActivity(chatIntent(context, username, token, headPortrait));
    }

    /** The chat with a product card (the order's product) shown to the service. */
    public static void chatWithCustomerServerOnProduct(Context context, String username, String token, String headPortrait,
                                                       String productName, String desc, String price, String imageUrl,
                                                       String itemUrl, String orderId) {
        Intent intent = chatIntent(context, username, token, headPortrait);
        intent.putExtra(ChatActivity.PRODUCT_NAME, productName);
        intent.putExtra(ChatActivity.PRODUCT_DESC, desc);
        intent.putExtra(ChatActivity.PRODUCT_PRICE, price);
        intent.putExtra(ChatActivity.PRODUCT_IMAGE, imageUrl);
        intent.putExtra(ChatActivity.PRODUCT_URL, itemUrl);
        intent.putExtra(ChatActivity.ORDER_ID, orderId);
        context.startActivity(intent);
    }

    private static Intent chatIntent(Context context, String username, String token, String headPortrait) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(ChatActivity.USERNAME, username);
        intent.putExtra(ChatActivity.TOKEN, token);
        intent.putExtra(ChatActivity.HEAD_PORTRAIT, headPortrait);
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
