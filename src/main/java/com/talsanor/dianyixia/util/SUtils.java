/*
 * Static helpers for an Android app, grouped around a few shared pieces of state. Preferences live
 * in one private "savedata" file, and the once-per-day gates (isToday, isNeedRequest and their
 * savers) compare month-day strings stored there. Home-screen shortcuts are built by fetching an
 * icon inside a task given to Commmons.getIntances(), sending the launcher install broadcast, and
 * then posting to the static mHandler, which shows the confirmation toast. Share images are
 * composed by addWatermark, which draws a card built by wordToImage (logo, title and QR code)
 * under the scaled source and then calls scaleBitmapByMatrix. The remaining helpers cover the
 * keyboard, where a lazily cached InputMethodManager is shared, along with touch feedback, device
 * checks, share URLs and a JSON list of user apps.
 */
package com.talsanor.dianyixia.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talsanor.dianyixia.R;
import com.talsanor.dianyixia.UIApplication;
import com.talsanor.dianyixia.config.ServerHost;
import com.talsanor.dianyixia.easyshare.ShareMothod;
import com.talsanor.dianyixia.entity.ShareCode;
import com.talsanor.dianyixia.network.Const;
import com.talsanor.dianyixia.network.RequestCallback;
import com.talsanor.dianyixia.network.exception.ILoveGameException;
import com.talsanor.dianyixia.req.GameReq;
import com.talsanor.dianyixia.ui.HaveATryActivity;
import com.talsanor.dianyixia.ui.WebContainerActivity;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SUtils {
    /**
     * Filled from whichever Context first reaches one of the two keyboard helpers, and then reused
     * by both for the life of the process.
     */
    private static InputMethodManager inputMethodManager = null;

    public static void makeToast(Context mContext, int id) {
        Toast.makeText(mContext, id, Toast.LENGTH_SHORT).show();
    }

    public static void makeToast(Context mContext, String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void setNotEmptText(TextView textView, String value) {
        if (!TextUtils.isEmpty(value)) {
            textView.setText(value);
        } else {
            textView.setText("");
        }
    }

    /**
     * Returns true only for a non-null list with at least one element, so null and empty lists
     * both give false.
     */
    public static boolean checkList(List<?> list) {
        boolean flag = false;
        if (list != null && list.size() > 0) {
            flag = true;
        }
        return flag;
    }

    public static void saveIntegerData(Context mContext, String type,
            int selected) {
        // Every preference helper uses the same private "savedata" file. A key written with one
        // type and read with another, such as saveStringData followed by getIntegerData, makes
        // SharedPreferences throw ClassCastException. commit() writes synchronously on the calling
        // thread, and its boolean result is ignored.
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        settings.edit().putInt(type, selected).commit();
    }

    public static int getIntegerData(Context mContext, String type) {
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        // A missing key reads as the default: 0 here and in getLongData, false in getBooleanData,
        // and "" in getStringData.
        int select = settings.getInt(type, 0);

        return select;
    }

    public static long getLongData(Context mContext, String type) {
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        long value = settings.getLong(type, 0);

        return value;
    }

    public static void saveLongData(Context mContext, String type, long value) {
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        settings.edit().putLong(type, value).commit();
    }

    public static void saveBooleanData(Context mContext, String type,
            Boolean selected) {
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        settings.edit().putBoolean(type, selected).commit();
    }

    public static Boolean getBooleanData(Context mContext, String type) {
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        Boolean select = settings.getBoolean(type, false);

        return select;
    }

    public static void saveStringData(Context mContext, String type,
            String selected) {
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        settings.edit().putString(type, selected).commit();
    }

    public static String getStringData(Context mContext, String type) {
        SharedPreferences settings = mContext.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        String select = settings.getString(type, "");
        return select;
    }

    public static void clearSharepreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences("savedata",
                Context.MODE_PRIVATE);
        // Removes every key in "savedata". That includes the daily markers and the CAMERA_NULL
        // flag that other methods in this class write.
        settings.edit().clear().commit();
    }

    public static boolean isToday(Context context) {
        Calendar ca = Calendar.getInstance();
        String lastDay = getStringData(context, "isToday");
        // Calendar.MONTH is zero-based, so month index 2 and day 5 give "2-5". The key has no
        // year, so a value saved on one day also matches the same month and day in a later year.
        String today = ca.get(Calendar.MONTH) + "-" + ca.get(Calendar.DATE);
        if (lastDay.equals(today)) {
            return true;
        }
        return false;
    }

    public static void saveToday(Context context) {

        Calendar ca = Calendar.getInstance();
        saveStringData(context, "isToday",
                ca.get(Calendar.MONTH) + "-" + ca.get(Calendar.DATE));
    }

    /**
     * Stores today's month-day string under a key the caller chooses. isNeedRequest with the same
     * key then returns false for the rest of the day.
     */
    public static void saveRequestToday(Context context, String reqeustDay) {

        Calendar ca = Calendar.getInstance();
        saveStringData(context, reqeustDay,
                ca.get(Calendar.MONTH) + "-" + ca.get(Calendar.DATE));
    }

    public static void reRequestToday(Context context, String reqeustDay) {

        // "123-45" can never equal a generated key, because Calendar.MONTH is at most 11. The next
        // isNeedRequest call for this key therefore returns true.
        saveStringData(context, reqeustDay, "123-45");
    }

    public static boolean isNeedRequest(Context context, String requestDay) {

        // A key that was never saved reads as "", which never matches. The first call for any key
        // therefore returns true.
        String lastDay = getStringData(context, requestDay);
        Calendar ca = Calendar.getInstance();
        String today = ca.get(Calendar.MONTH) + "-" + ca.get(Calendar.DATE);
        if (lastDay.equals(today)) {
            return false;
        }
        return true;
    }

    public static void setSelection(EditText editView) {
        // Places the cursor after the existing text before taking focus, so typing appends to it.
        editView.setSelection(editView.getText().length());
        editView.requestFocus();
    }

    public static int getDip(Context mContext, int dip) {
        // applyDimension multiplies by the display density, and the int cast truncates. For
        // example, 15 dp at density 2.75 gives 41.25, which returns 41.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, mContext.getResources().getDisplayMetrics());
        return dp;
    }

    public static int getDip(Context mContext, float dip) {
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dip, mContext.getResources().getDisplayMetrics());
        return dp;
    }

    public static void hideSoftInpuFromWindow(EditText searchEdit,
            Context context) {
        if (searchEdit != null) {
            // A null EditText does nothing. The window token tells the input method manager which
            // window's keyboard to hide, and flag 0 hides it unconditionally.
            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.hideSoftInputFromWindow(
                    searchEdit.getWindowToken(), 0); // 隐藏键盘

        }

    }

    public static void showSoftInpuFromWindow(EditText searchEdit,
            Context context) {
        if (searchEdit != null) {
            if (searchEdit != null) {
                // Focus is requested first because showSoftInput acts on the view that has focus.
                // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
                searchEdit.requestFocus();
            }

            if (inputMethodManager == null) {
                inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            inputMethodManager.showSoftInput(searchEdit,
                    InputMethodManager.SHOW_FORCED);
        }

    }

    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A null
        // manager or a null array gives false.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断相机是否可用
     * */
    public static boolean isCameraHardwareIsExist(Context context) {
        // Both the camera feature flag and a successful open are required. A failed check writes
        // CAMERA_NULL=true, which this method never resets to false. A null context returns false
        // without writing anything.
        boolean flag = false;
        if (context != null) {
            if (context.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA)) {
                Camera camera = getCameraInstance();
                if (camera != null) {
                    flag = true;
                    // Releases the camera immediately. An open Camera is held exclusively, so
                    // leaving it open would stop the real camera screen from opening it.
                    camera.release();
                }
            }

            if (!flag) {
                saveBooleanData(context, "CAMERA_NULL", true);
            }
        }
        return flag;
    }

    /** A safe way to get an instance of the Camera object. */
    private static Camera getCameraInstance() {
        // Camera.open() can also return null when the device has no back-facing camera; callers
        // treat that the same as an exception.
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    public static String getCameraString() {
        Log.i("mana", Const.MANUFACTURER + "--------");
        // Chooses the instruction text by exact, case-sensitive comparison of Const.MANUFACTURER
        // with two fixed strings. Any other value gets the generic settings path.
        if (Const.MANUFACTURER.equals("HUAWEI")) {
            return "请为我爱游戏浏览器开放相机权限：手机设置->权限管理->权限->调用摄像头->我爱游戏浏览器(打开)";

        } else if (Const.MANUFACTURER.equals("xiaomi")) {
            return "请为我爱游戏浏览器开放相机权限：安全中心-应用->授权管理->应用权限管理->权限管理->相机->我爱游戏浏览器(打开)";

        } else {
            return "请为我爱游戏浏览器开放相机权限：手机设置->隐私->相机->反正(打开)";

        }

    }

    public static void clickTransColor(final TextView view) {
        // The text colors are captured once, when the listener is installed. The restore step
        // therefore always returns to these colors and undoes any setTextColor made afterwards.
        final ColorStateList color = view.getTextColors();
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // withAlpha(100) makes each state's color about 39% opaque (100/255). The
                    // runnable posted 40 ms later restores the color and the 1.0 scale.
                    view.setTextColor(color.withAlpha(100));

                    view.setScaleX(1.2f);
                    view.setScaleY(1.2f);
                    new SUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setAlpha(255);
                            view.setTextColor(color);
                            view.setScaleX(1.0f);
                            view.setScaleY(1.0f);

                        }
                    }, 40);
                    break;

                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs. Setting this listener replaces any touch listener the view already
                // had.
                return false;
            }
        });
    }

    public static void clickTransColor(final ImageView view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // This version dims the background drawable, so a view without a background
                    // only scales. Drawable alpha runs from 0 to 255, so 100 dims it and 255
                    // restores full opacity.
                    if (view.getBackground() != null) {
                        view.getBackground().setAlpha(100);

                    }
                    view.setScaleX(1.2f);
                    view.setScaleY(1.2f);
                    new SUIHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (view.getBackground() != null) {
                                view.getBackground().setAlpha(255);

                            }
                            view.setScaleX(1.0f);
                            view.setScaleY(1.0f);

                        }
                    }, 40);
                    break;

                }
                return false;
            }
        });

    }

    public static boolean isExitsSdcard() {
        // Returns true only for MEDIA_MOUNTED; storage mounted read-only reports a different state
        // and gives false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取格式化的时间string
     * */
    public static String getCDays(Date date) {
        // A new SimpleDateFormat is created on each call because instances are not thread-safe.
        // The output is a zero-padded year, month and day joined by dashes.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String days = df.format(date);
        return days;
    }

    /**
     * 获取日期格式化的string
     * */
    public static String getDays(Date date) {
        // With Locale.CHINA, the EE pattern appends the short Chinese weekday name after the date.
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 EE",
                Locale.CHINA);
        String days = df.format(date);
        return days;
    }

    /**
     * 把时间转为time long
     * */
    public static long getTime(String fString) throws ParseException {
        // Parses in the device's default time zone, so the result is the epoch milliseconds of
        // local midnight on that day. Text that doesn't start with a valid date throws
        // ParseException, and text after a valid date is ignored.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date = df.parse(fString);
        return date.getTime();
    }

    public static String uriToPath(Context context, Uri uri) {

        // Only the content and file schemes are handled; any other scheme returns null.
        String scheme = uri.getScheme();
        String data = null;

        if (scheme.equals(ContentResolver.SCHEME_CONTENT)) {
            data = initFromContentUri(context, uri);

        } else if (scheme.equals(ContentResolver.SCHEME_FILE)) {
            data = initFromFile(context, uri);
        }
        return data;
    }

    private static String initFromFile(Context context, Uri uri) {
        String mPath = uri.getPath();
        final String extension = MimeTypeMap
                .getFileExtensionFromUrl(mPath);
        if (TextUtils.isEmpty(extension)) {

            final int dotPos = mPath.lastIndexOf('.');
            if (0 <= dotPos) {
                mPath.substring(dotPos + 1);
            }
        }

        return null;
    }

    private static String initFromContentUri(Context context, Uri uri) {
        String fileName = null;

        if (uri == null) {
            return fileName;
        }

        if (uri != null && uri.getScheme().toString().compareTo("content") == 0) {
            // content://开头的uri
            Cursor cursor = context.getContentResolver().query(uri, null, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Reads the MediaStore data column from the first row. A null cursor or an empty
                // result leaves the path null, and the cursor is closed on both paths.
                int column_index = cursor
                        .getColumnIndex(Media.DATA);
                fileName = cursor.getString(column_index); // 取出文件路径
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (uri != null
                && uri.getScheme().compareTo("file") == 0) {
            // file:///开头的uri
            uri.toString();
            fileName = uri.toString().replace("file://", "");
            // 替换file://
            if (!fileName.startsWith("/mnt")) {
                // 加上"/mnt"
                fileName += "/mnt";
            }
        }
        return fileName;
    }

    // 增加快捷方式

    public static void createShortCut(final Context context, final String logo,
            final String name, final String url) {
        // Picasso's synchronous get() refuses to run on the main thread, so the download runs in a
        // task given to Commmons.getIntances(). PicSize.QINIU_150 is appended to the logo URL. An
        // IOException means no shortcut is requested and no toast is shown.
        Commmons.getIntances().submit(new Runnable() {

            @Override
            public void run() {

                try {
                    Bitmap bitmap = Picasso.with(context)
                            .load(logo + PicSize.QINIU_150).resize(150, 150)
                            .noPlaceholder().get();
                    if (bitmap != null) {
                        bitmap = ImageUtils.addCorner(context, bitmap);
                        addShortcut(context, name, bitmap, url, logo);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static void createWebShortCut(final Context context,
            final String logo, final String name, final String url) {

        Commmons.getIntances().submit(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap;

                try {
                    // A logo starting with "http" is fetched as a URL. Anything else is loaded as
                    // a local file path.
                    if (logo.startsWith("http")) {
                        bitmap = Picasso.with(context).load(logo)
                                .resize(300, 300).noPlaceholder().get();
                    } else {
                        bitmap = Picasso.with(context).load(new File(logo))
                                .resize(300, 300).noPlaceholder().get();
                    }

                    if (bitmap != null) {
                        bitmap = ImageUtils.addCorner(context, bitmap);
                        addShortcut(context, name, bitmap, url, logo);
                    }
                } catch (Exception e) {

                    // Any exception falls back to the default app icon, including one thrown by
                    // addShortcut inside the try. A failed first addShortcut therefore leads to a
                    // second call with this icon.
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_app_default);
                    addShortcut(context, name, bitmap, url, logo);
                    e.printStackTrace();
                }
            }
        });

    }

    public static void createShort(final Activity context, final Bitmap bitmap,
            final String name, final String url) {
        // Runs on the caller's thread with an already-built bitmap. The jump_logo extra is null.
        addShortcut(context, name, bitmap, url, null);

    }

    /**
     * Handler() binds to the Looper of the thread that first loads SUtils. addShortcut posts here,
     * so the toast is shown on that thread even when the shortcut was built in a background task.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toasts.toastMessage("已将快捷方式添加到桌面", UIApplication.context);
        };
    };

    private static void addShortcut(Context context, String name, Bitmap icon,
            String url, String logo) {

        // The event name includes the shortcut name, so each distinct name is counted as a
        // separate event.
        TCAgent.onEvent(context, "创建快捷方式:["+name+"]");
        // Uses the legacy launcher install broadcast. "duplicate" set to false asks the launcher
        // not to add a second identical shortcut.
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许重复创建
        addShortcutIntent.putExtra("duplicate", false);

        // 快捷方式名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // url
        addShortcutIntent.putExtra(JumpTo.TYPE_STRING, url);

        // 设置快捷方式图标
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

        // This is the intent the home-screen icon launches. It opens WebContainerActivity with the
        // url, logo and name as extras, and CLEAR_TOP drops any activities above an existing
        // instance.
        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.setClass(context, WebContainerActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("jump_url", url);
        myIntent.putExtra("jump_logo", logo);
        myIntent.putExtra("jump_name", name);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        context.sendBroadcast(addShortcutIntent);

        // The toast is posted as soon as the broadcast is sent, whether or not a launcher accepts
        // it.
        mHandler.obtainMessage().sendToTarget();
    }

    public static void
            addRandomAppShortcut(Context context, String name, Bitmap icon,
                    String url, String logo) {

        // Builds the same broadcast as addShortcut, with these differences: the icon opens
        // HaveATryActivity, ShareMothod.APP_WEB replaces the url under JumpTo.TYPE_STRING, no
        // jump_url is passed, and no TCAgent event is sent.
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 是否允许重复创建
        addShortcutIntent.putExtra("duplicate", false);

        // 快捷方式名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // url
        addShortcutIntent.putExtra(JumpTo.TYPE_STRING, ShareMothod.APP_WEB);

        // 设置快捷方式图标
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);

        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.setClass(context, HaveATryActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myIntent.putExtra("jump_logo", logo);
        myIntent.putExtra("jump_name", name);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        context.sendBroadcast(addShortcutIntent);

        mHandler.obtainMessage().sendToTarget();
    }

    public static String getProvider(Context context) {
        // Four exact manufacturer strings map to fixed provider authorities. Any other value falls
        // back to scanning installed providers, which returns null when nothing matches.
        String url = "com.android.launcher.settings";
        if (Const.MANUFACTURER.equals("LGE")) {
            url = "com.google.android.launcher.settings";
        } else if (Const.MANUFACTURER.equals("HUAWEI")) {
            url = "com.huawei.android.launcher.settings";
        } else if (Const.MANUFACTURER.equals("Sony")) {
            url = "com.android.launcher.settings";
        }  else if (Const.MANUFACTURER.equals("MIT")) {
            url = "com.android.launcher3.LauncherProvider";
        }else {
            url = getProvider("com.android.launcher.permission.READ_SETTINGS",
                    context);
        }
        return url;
    }

    private static String getProvider(String permisssion, Context context) {
        // Returns the authority of the first provider whose read or write permission equals the
        // given permission, in the order getInstalledPackages lists them. Returns null if none
        // matches.
        List<PackageInfo> packs = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        String url = null;
        if (packs != null) {
            for (PackageInfo pack : packs) {
                ProviderInfo[] prividers = pack.providers;
                if (prividers != null) {
                    for (ProviderInfo provider : prividers) {
                        if (permisssion.equals(provider.readPermission)) {
                            return provider.authority;
                        }
                        if (permisssion.equals(provider.writePermission)) {
                            return provider.authority;
                        }

                    }
                }
            }
        }

        return url;
    }

    // 得到国家代码
    public static String GetCountryZipCode(Context context, int araray) {

        // getSimCountryIso gives a lowercase ISO country code, which is uppercased here, for
        // example "cn" becomes "CN".
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        return mTelephonyManager.getSimCountryIso().toUpperCase();
    }
// 加水印

    public static Bitmap addWatermark(Context context, Bitmap src, String webTitle,
            String url) {
        // Traced with screenWidth W=1080 at density 3: padding is 45 and frameUnit is 30. The
        // output is 1080x1350, the photo area is a 990-pixel square at (45,45), and the card
        // starts at y=1080.
        int padding = getDip(context, 15);
        int frameUnit = getDip(context, 10);
        if (src == null) {
            return null;
        } else {
            Bitmap scaledBitmap = null;
            Canvas cs;
            Bitmap webBitmap = wordToImage(context, webTitle, Const.screenWidth, url);
            // Scales the card by the source width plus 42 dp, over the card width. For example, a
            // 1000-pixel source gives (1000+126)/1080 ≈ 1.04.
            float scale = (src.getWidth() + getDip(context, 42)) / ((float) webBitmap.getWidth());
            Bitmap dst = Bitmap.createBitmap(Const.screenWidth, (int) (Const.screenWidth * 1.25),
                    Bitmap.Config.ARGB_8888);

            Paint paints = new Paint();
            paints.setFilterBitmap(true);
            paints.setDither(true);
            paints.setAntiAlias(true);
            cs = new Canvas(dst);
            cs.drawColor(Color.parseColor("#F3EFEB"));

            // Keeps the aspect ratio by multiplying before the integer division. A 1000x500 source
            // becomes 990 x (990*500/1000) = 990x495.
            scaledBitmap =
                    Bitmap.createScaledBitmap(src, Const.screenWidth - padding * 2,
                            (Const.screenWidth - padding * 2) * src.getHeight()
                                    / src.getWidth(),
                            true);
            cs.drawBitmap(ImageUtils.scaleBitmapByMatrix(scaledBitmap, Const.screenWidth - padding * 2,
                    Const.screenWidth - padding * 2, new Matrix()), padding, padding, paints);

            // Draws a thin background-colored rounded stroke and then a 0.5-pixel grey one along
            // the edge of the photo square, framing it.
            Rect rect = new Rect(padding, padding, Const.screenWidth - padding, Const.screenWidth - padding);
            RectF rectF = new RectF(rect);
            paints.setAntiAlias(true);
            cs.drawARGB(0, 0, 0, 0);
            paints.setColor(Color.parseColor("#F3EFEB"));
            paints.setStyle(Paint.Style.STROKE);
            paints.setStrokeWidth(frameUnit / 5);
            cs.drawRoundRect(rectF, frameUnit / 5, frameUnit / 5, paints);

            paints.setColor(0xff888888);
            paints.setStrokeWidth(0.5f);
            cs.drawRoundRect(rectF, frameUnit / 2, frameUnit / 2, paints);

            paints.setShader(null);
            // SRC_IN keeps the source only where the destination has alpha. The canvas was filled
            // opaque, so the card fully replaces the pixels beneath it.
            paints.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The card is drawn starting at y=W, but the bitmap is only 1.25W tall. Only the
            // card's top 0.25W, or 270 pixels at W=1080, appears.
            float dy = Const.screenWidth;
            if (webBitmap != null) {
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                webBitmap = scaleBitmapByMatrix(webBitmap, Const.screenWidth, Const.screenWidth, matrix);
                cs.drawBitmap(webBitmap, 0, dy, paints);
            }


            Log.i("bitmap........", dst + "....");
            Paint paintw = new Paint();
            paintw.setFilterBitmap(true);
            paintw.setDither(true);
            paintw.setAntiAlias(true);
            cs.drawColor(0x00000000);
            Bitmap waterbitmap =
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon_clip);
            // The clip icon sits on the top edge at x = W - 3.8*padding, which is 1080 - 171 = 909
            // in the traced case.
            cs.drawBitmap(waterbitmap, (float) (Const.screenWidth - padding * 3.8), 0, paintw);

            return dst;
        }
    }

    public static Bitmap scaleBitmapByMatrix(Bitmap bmp, int dstWidth, int dstHeight, Matrix matrix) {

        // Creates a new bitmap filled with the background color and draws bmp through the matrix.
        // Pixels that the matrix places outside the bitmap are cut off.
        Bitmap newbm = Bitmap.createBitmap(Const.screenWidth, dstHeight, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(newbm);
        cs.drawColor(Color.parseColor("#F3EFEB"));
        Paint paints = new Paint();
        paints.setFilterBitmap(true);
        paints.setDither(true);
        paints.setAntiAlias(true);
        cs.drawBitmap(bmp, matrix, paints);
        return newbm;
    }

    private static Bitmap wordToImage(Context context, String word, int width, String url) {

        int padding = getDip(context, 15);
        int textGap = getDip(context, 10 + 3);
        int spacing = getDip(context, 5);
        // At W=1080 and density 3, the card is 1080x432, padding is 45, textGap is 39 and spacing
        // is 15. The logo is scaled to 1080/5 - 45 = 171 pixels square.
        Bitmap dst = Bitmap.createBitmap(Const.screenWidth, (int) (Const.screenWidth / 2.5),
                Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(dst);

        // 显示部分

        cs.drawColor(Color.WHITE);
        cs.drawColor(Color.parseColor("#F3EFEB"));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(getDip(context, 16));
        Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon_logo);

        logoBitmap =
                Bitmap.createScaledBitmap(logoBitmap, Const.screenWidth / 5 - padding,
                        Const.screenWidth / 5 - padding, true);

        try {
            // The QR code is generated at 171 + 22 = 193 pixels and rescaled to W/3.5 = 308. It is
            // drawn right-aligned at x=772 and y=-45, so its top rows fall outside the card. A
            // WriterException just leaves the card without a QR code.
            Bitmap qCodeBitmap =
                    DecodeManager.createQRCode(url, (int) (logoBitmap.getWidth() + spacing * 1.5));
            if (qCodeBitmap != null) {
                qCodeBitmap =
                        Bitmap.createScaledBitmap(qCodeBitmap, (int) (Const.screenWidth / 3.5),
                                (int) (Const.screenWidth / 3.5), true);
                cs.drawBitmap(qCodeBitmap, Const.screenWidth - qCodeBitmap.getWidth(),
                        -spacing * 3, textPaint);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // The logo is drawn at (45, 19.5) in the traced case.
        cs.drawBitmap(logoBitmap, padding, (float) (spacing * 1.3), textPaint);

        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setColor(Color.BLACK);
        // The title starts at x = 171 + 2*39 = 249 with its baseline at 1.5*54 = 81. The subtitle
        // uses the same x with a 14 dp grey font and baseline 3*54 = 162.
        cs.drawText(word, logoBitmap.getWidth() + textGap * 2,
                (float) (getDip(context, 18) * 1.5), textPaint);

        textPaint.setTextSize(getDip(context, 14));
        textPaint.setColor(0xff888888);
        cs.drawText(context.getResources().getString(R.string.share_from_dianyixia),
                logoBitmap.getWidth() + textGap * 2, getDip(context, 18) * 3, textPaint);

        cs.save(Canvas.ALL_SAVE_FLAG);

        cs.restore();
        return dst;
    }


    /**
     * 获取生成的分享链接地址
     * 
     * */

    public static String renewShareUrl(String url, String title, String img) {
        // Each value is percent-encoded with Uri.encode, so "&" or "=" inside a value can't split
        // the query. For example, "a&b" becomes "a%26b". The result is appended to
        // ServerHost.SHARE_SERVER unchanged.
        String adressString = ServerHost.SHARE_SERVER;

        String urlParam = "url=" + Uri.encode(url);
        String titleParam = "&title=" + Uri.encode(title);
        String imgParam = "&img=" + Uri.encode(img);
        return adressString + urlParam + titleParam + imgParam;
    }

    /**
     * callBack gets the short URL only when the response code is 200, and "" for any other
     * response or an exception.
     */
    public static void getShortLink(String url, String img, final String title,
            final ShortLinkCallBack callBack) {
        GameReq.requestShareUrl(url, img, title, new RequestCallback<ShareCode>() {

            @Override
            public void onException(ILoveGameException iloveGameException) {
                callBack.callBackShortLink("");
            }

            @Override
            public void done(ShareCode t) {

                if (t != null && t.getCode() == 200) {
                    callBack.callBackShortLink(t.getUrl());
                } else {
                    callBack.callBackShortLink("");

                }

            }
        });

    }


    // scan appname
    public static String readAllPackage() {
        // Lists installed packages with flags 0 and keeps only those without the system flag,
        // reading each label through UIApplication.context.
        List<PackageInfo> packs = UIApplication.context.getPackageManager().getInstalledPackages(0);
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();

        for (int i = 0; i < packs.size(); i++) {
            PackageInfo p = packs.get(i);

            ApplicationInfo app = p.applicationInfo;
            String appName =
                    (String) UIApplication.context.getPackageManager().getApplicationLabel(app);
            // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag. "<= 0"
            // therefore means the bit is clear. Preinstalled apps that were later updated still
            // carry the bit and are left out.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                JSONObject ob = new JSONObject();
                ob.put("appName", appName);
                ob.put("packageName", p.packageName);
                array.add(ob);
            }

        }
        // The output looks like {"userApp":[{"appName":...,"packageName":...}]}. With no user apps
        // the array is empty.
        jsonObject.put("userApp", array);
        return jsonObject.toJSONString();
    }


}
