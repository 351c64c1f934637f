/*
 * Static helpers used across the app: toasts and failure texts, loading and compressing photos
 * with a caption stamped on them, FTP upload, device and network checks, phone number checks, hex
 * digests, and tagging orders with a group title. Each method stands alone and keeps no state
 * between calls.
 */
package com.velrovik.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrovik.entity.Incomplete;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 公共工具方法
 */
public class Util {

    public static void MyToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求失败时要提示的文字：服务器或网络给出的信息原样提示；没有信息时提示返回码，
     * 两者都没有时返回 ""（不提示）
     */
    public static String checkResult(String code, String msg) {
        // The message wins whenever it is non-empty: ("E1", "timeout") gives "timeout", while
        // ("E1", "") gives the failure text with E1 appended.
        if (msg != null && !"".equals(msg)) {
            return msg;
        }
        if (code != null && !"".equals(code)) {
            return "操作失败，错误码：" + code;
        }
        return "";
    }

    /** 以 path 处的图片作为 view 的背景 */
    public static void setBackgroundView(View view, String path) {
        // BitmapFactory.decodeFile returns null when the file cannot be decoded.
        view.setBackground(new BitmapDrawable(view.getResources(), BitmapFactory.decodeFile(path)));
    }

    /** 在 imageView 中显示 path 处的图片 */
    public static void setImgView(ImageView imageView, String path) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /**
     * 压缩图片：按拍照方向摆正、缩小，在左下角印上拍照人、地址和时间，保存到 destPath
     *
     * @param srcPath  原图路径（读取拍照方向）
     * @param bm       原图
     * @param destPath 压缩后图片路径
     * @param dir      压缩后图片所在文件夹
     */
    public static void compressImage(String srcPath, Bitmap bm, String destPath, String dir, String uname,
                                     String address, String time, Context context) {
        Matrix matrix = new Matrix();
        try {
            // If the EXIF data cannot be read, the matrix gets no rotation and the photo keeps its
            // stored orientation.
            int orientation = new ExifInterface(srcPath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only shrinks, never enlarges, so the longer side ends up at most 1280. A 4000x3000 photo
        // gets a scale of 0.32 and becomes 1280x960, while an 800x600 photo keeps a scale of 1.
        float scale = Math.min(1f, 1280f / Math.max(bm.getWidth(), bm.getHeight()));
        matrix.postScale(scale, scale);
        // Rotation then scale are applied in one pass with filtering. The ARGB_8888 mutable copy
        // is needed because a Canvas can only draw on a mutable bitmap.
        Bitmap photo = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true)
                .copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size follows the output size: a longer side of 1280 gives 32 px, and so a line
        // height of 44.8 px.
        paint.setTextSize(Math.max(photo.getWidth(), photo.getHeight()) / 40f);
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        float line = paint.getTextSize() * 1.4f;
        String[] texts = {"拍照人：" + uname, "地址：" + address, "时间：" + time};
        for (int i = 0; i < texts.length; i++) {
            // Baselines sit 2.5, 1.5 and 0.5 line heights above the bottom, so with 44.8 px lines
            // the three lines end 112, 67.2 and 22.4 px from the bottom edge, indented half a
            // line.
            canvas.drawText(texts[i], line / 2, photo.getHeight() - line * (texts.length - i - 0.5f), paint);
        }

        // Creates the target folder and any missing parents first, because FileOutputStream does
        // not create them.
        new File(dir).mkdirs();
        try {
            OutputStream os = new FileOutputStream(destPath);
            photo.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Frees only the new copy; the bm passed in remains the caller's to recycle.
        photo.recycle();
    }

    /** 当前时间（拍照时间） */
    public static String getTime() {
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * FTP 上传图片到 codeename + photodate + "/" + imageName，须在工作线程上调用
     *
     * @param localPath 本地图片路径
     * @param codecode  FTP 主机
     * @param codecname FTP 端口
     * @param imageName 图片名
     * @param codeename 图片文件夹（以 "/" 结尾）
     * @param category  FTP 用户名（driver、center）
     * @param photodate 日期文件夹 yyyy/MM/dd
     * @return 上传是否成功
     */
    public static boolean upLoadImage(String localPath, String codecode, String codecname, String imageName,
                                      String codeename, String category, String photodate) {
        FTPClient ftpClient = new FTPClient();
        try {
            // The port text is trimmed and parsed here. A non-numeric port throws
            // NumberFormatException, which the catch below turns into false.
            ftpClient.connect(codecode, Integer.parseInt(codecname.trim()));
            // Logs in as the category user with an empty password, and gives up if the server's
            // greeting is not a positive completion reply.
            if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode()) || !ftpClient.login(category, "")) {
                return false;
            }
            // Passive mode and binary transfer are set before any data moves, so the JPEG bytes
            // arrive unchanged.
            ftpClient.enterLocalPassiveMode();
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            // Walks the path one folder at a time from the login directory, creating each missing
            // folder. Empty pieces from a leading or doubled slash are skipped: "img/" +
            // "yyyy/MM/dd" becomes img, yyyy, MM, dd.
            for (String folder : (codeename + photodate).split("/")) {
                if (!"".equals(folder) && !ftpClient.changeWorkingDirectory(folder)) {
                    ftpClient.makeDirectory(folder);
                    // makeDirectory's result is not checked; the second changeWorkingDirectory
                    // decides, so a folder that already exists or was just made both pass.
                    if (!ftpClient.changeWorkingDirectory(folder)) {
                        return false;
                    }
                }
            }
            InputStream in = new FileInputStream(localPath);
            boolean stored;
            try {
                stored = ftpClient.storeFile(imageName, in);
            } finally {
                // The local file is closed even when storeFile throws.
                in.close();
            }
            ftpClient.logout();
            return stored;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // Runs on every path, including the early returns, so the control connection is
                // always dropped.
                ftpClient.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** 出库图片上传（category 为 storageout），同 upLoadImage */
    public static boolean upLoadImageOutStorage(String localPath, String codecode, String codecname,
                                                String imageName, String codeename, String category,
                                                String photodate) {
        // Same arguments and same behaviour as upLoadImage; the caller passes storageout as the
        // category.
        return upLoadImage(localPath, codecode, codecname, imageName, codeename, category, photodate);
    }

    /** 网络是否可用 */
    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no network is active, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /** 应用版本号 */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version, so callers need not catch the
            // exception.
            return "";
        }
    }

    /** 手机型号 */
    public static String getPhoneVersionName() {
        return Build.MODEL;
    }

    public static String getRadomUUID() {
        return UUID.randomUUID().toString();
    }

    /** 界面是否仍可用（未结束、未销毁） */
    public static boolean isValidContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed needs API 17 or higher.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any other non-null context counts as usable.
        return context != null;
    }

    /** 打开应用更新页面 */
    public static void goToNewApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLUtil.updateAppAddress));
        // Needed so the view intent can start from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 相机能否打开（没有相机权限时打不开） */
    public static boolean isOPenCream(Context context) {
        try {
            // Camera.open gives null when the device has no back-facing camera, and throws when it
            // is denied or in use; the camera is released at once so others can open it.
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** 是否为手机号 */
    public static boolean ismobileNO(String mobiles) {
        // Eleven digits with 1 first and 3 to 9 second: "13812345678" matches, "12812345678" and
        // "1381234567" do not.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /** 按 algorithm（如 SHA1）计算摘要 */
    public static byte[] eccrypt(String info, String algorithm) {
        try {
            // The text is hashed as UTF-8 bytes. An unknown algorithm name becomes an unchecked
            // IllegalArgumentException.
            return MessageDigest.getInstance(algorithm).digest(info.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 小写十六进制字符串 */
    public static String hexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The & 0xff keeps negative bytes from sign-extending: -1 gives "ff" and 10 gives
            // "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 按完成日期为订单分组（设置 group_title），顺序不变，列表点击仍按原列表位置取订单
     */
    public static List<Incomplete> toGroup(List<Incomplete> list) {
        List<Incomplete> group = new ArrayList<Incomplete>();
        for (Incomplete incomplete : list) {
            // The items are changed in place, and the returned list holds the same objects in the
            // same order, so positions match the input list.
            incomplete.setGroup_title(incomplete.getFinishday());
            group.add(incomplete);
        }
        return group;
    }
}
