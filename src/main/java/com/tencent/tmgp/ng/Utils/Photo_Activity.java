/*
 * Lets the Unity side pick an image, an audio clip or a video and get back a file path through
 * UnitySendMessage to SDKManager. PhotoUI stores the output file name and size, then opens the
 * gallery. onActivityResult routes results by request code. An image is either cropped by the
 * system into a file under DCIM/x4 and then converted, or scaled by ScalePng; both routes write a
 * PNG into the app's files directory. Audio and video results go to SetAudio and SetVideo, and the
 * failures handled here report an empty string in place of a path.
 */
package com.tencent.tmgp.ng.Utils;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Photo_Activity extends SystemUI_Activity {
    /* ------------------------------ 图像 ------------------------------ */

    private int PhotoUI_ID = 1001; // 相册请求
    /**
     * Request codes 1001 to 1004 (photo, crop, audio, video) must stay distinct, because
     * onActivityResult tells results apart only by these values.
     */
    private int CutUI_ID = 1002; //截图回调标号
    /**
     * Name of the final PNG in the app's files directory, also used with a "Cut_" prefix for the
     * crop output; PhotoUI replaces it when given a non-null name.
     */
    private String AssetTempImg = "temp.png"; // 剪裁前Png路径
    /**
     * Requested output size. A width above 0 selects cropping, and the height also serves as the
     * target width in ScalePng.
     */
    private int ImgW, ImgH; // 截图区域尺寸
    private Uri ImgCut, ImgOrigin; // 裁剪前截图保存的地址与原图地址

    /**
     * The name and size are kept in fields because the result arrives later in onActivityResult,
     * possibly after a crop round trip.
     */
    public void PhotoUI(String sFile, int w, int h) {
        if (sFile != null) AssetTempImg = sFile;
        ImgW = w;
        ImgH = h;

        // Android gallery
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PhotoUI_ID);
    }

    //相册与截图回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PhotoUI_ID) { //相册选取
            // A cancelled or empty pick reports an empty string to Unity.
            if (data == null || resultCode != RESULT_OK) {
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                return;
            }

            Uri uri = data.getData();
            if (uri == null) {
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                return;
            }

            // For example, PhotoUI(null, 256, 256) crops to 256x256, while PhotoUI(null, 0, 512)
            // skips cropping and samples the image down toward 512 pixels wide.
            Boolean isCut = ImgW > 0; // Do you need to cut

            if (isCut) {
                // Android system crop
                try {
                    String sDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/x4";
                    Log.d("", "Unity.Java.Photo_Activity.onActivityResult.sDir=" + sDir);
                    File destDir = new File(sDir);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }

                    // Cropped graph
                    File file = new File(sDir, "Cut_" + AssetTempImg);
                    try {
                        // Any old crop file with this name is deleted and an empty one is created,
                        // so the crop activity writes into a fresh target.
                        if (file.exists()) {
                            file.delete();
                        }
                        file.createNewFile();
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ImgCut = Uri.fromFile(file);
                    Log.d("", "Unity.Java.Photo_Activity.onActivityResult.ImgCut=" + ImgCut);
                    // Kept so the crop-result branch can fall back to the original if the cropped
                    // file cannot be opened or decoded.
                    ImgOrigin = uri; // Original image, used if cropping fails

                    // If no activity handles this crop action, startActivityForResult throws; the
                    // catch then clears isCut and the original image is scaled instead.
                    Intent intent = new Intent("com.android.camera.action.CROP"); // System crop
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // Temporary read capability is given to the target application
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); // Give the target application the temporary write capability
                    intent.setDataAndType(uri, "image/*");
                    // crop=true can call the crop function, you can set to other strings
                    intent.putExtra("crop", "true");
                    //aspectX aspectY is the aspect ratio of a fixed value, the value of the decision within the brackets fixed, generally 1:1
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    //outputX outputY is the width and height of the cropped graph
                    intent.putExtra("outputX", ImgW);
                    // The output is requested at ImgW by ImgH pixels and written to ImgCut, not
                    // returned in the intent, because return-data is false.
                    intent.putExtra("outputY", ImgH);
                    intent.putExtra("scale", true);
                    intent.putExtra("return-data", false);
                    intent.putExtra("noFaceDetection", true); //no facial recognition
                    intent.putExtra("circleCrop", false);
                    // Output path of the cropped image
                    intent.putExtra("output", ImgCut);
                    // Once this launches, the PhotoUI_ID branch sends nothing itself; the CutUI_ID
                    // branch reports the result later.
                    startActivityForResult(intent, CutUI_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("", "Unity.Java.Photo_Activity.onActivityResult.系统不让裁切则原图压缩");
                    isCut = false;
                }
            }
            if (!isCut) ScalePng(uri);
        }
        else if (requestCode == CutUI_ID) { //裁切回来转换图片
            // A cancelled crop reports an empty string, and no fallback to the original image is
            // tried.
            if (resultCode != RESULT_OK) {
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                return;
            }

            String sDir = getApplicationContext().getFilesDir().getPath();
            String sImg = sDir + "/" + AssetTempImg;
            Bitmap bitmap;
            try {
                // The crop output is read back from the ImgCut file. An open failure or a null
                // decode falls back to scaling the original through ImgOrigin.
                InputStream isCutImg = getContentResolver().openInputStream(ImgCut);
                bitmap = BitmapFactory.decodeStream(isCutImg);
                isCutImg.close();
                if (bitmap == null) throw new IOException("Cut image cannot be decoded: " + ImgCut);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("", "Unity.Java.Photo_Activity.onActivityResult.系统不让裁切则原图压缩");
                ScalePng(ImgOrigin);
                return;
            }
            // png
            try {
                File destDir = new File(sDir);
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }
                // The final PNG overwrites any earlier file of the same name in the app's private
                // files directory.
                FileOutputStream fOut = new FileOutputStream(sImg);
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
                return;
            }

            UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", sImg);

            // This branch calls super itself and returns, so the super call at the end of the
            // method is not reached a second time.
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        else if (requestCode == AudioUI_ID) SetAudio(data);
        else if (requestCode == VideoUI_ID) SetVideo(data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 缩放压缩
    void ScalePng(Uri uri) {
        String sDir = getApplicationContext().getFilesDir().getPath();
        String sImg = sDir + "/" + AssetTempImg;
        // The target width is taken from ImgH, the requested height.
        int iTargetW = ImgH;
        try {
            InputStream isImg = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(isImg);
            isImg.close();
            // An image that cannot be decoded is reported as a failure, and no file is written.
            if (bitmap == null) throw new IOException("Image cannot be decoded: " + uri);
            File destDir = new File(sDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            FileOutputStream fOut = new FileOutputStream(sImg);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The image is re-encoded to JPEG in memory so its bytes can be decoded twice:
                // once for bounds only, and once as the sampled bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());

                // Get the size of the image, then sample it down
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = true; // Just return the raw height and width of the image
                BitmapFactory.decodeStream(isBm, null, newOpts);
                newOpts.inJustDecodeBounds = false;
                float fW = newOpts.outWidth;
                int iSize = 1; // The default scaling ratio is 1/1
                // inSampleSize is the integer part of width divided by the target. Example: a
                // width of 3000 and an ImgH of 512 give 5.86, so 5; the decoder uses powers of
                // two, so it samples by 4, down to 750 pixels wide. A width at or below the target
                // keeps 1.
                if (fW > iTargetW) iSize = (int)(fW / iTargetW);
                newOpts.inSampleSize = iSize;
                // A fresh stream is needed because the bounds pass consumed the first one.
                isBm = new ByteArrayInputStream(baos.toByteArray());
                bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
                // The result is stored as a PNG under the same name, whatever the source format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", "");
            return;
        }

        UnityPlayer.UnitySendMessage("SDKManager", "SetPhoto", sImg);
    }


    /* ------------------------------ 声音 ------------------------------ */

    private int AudioUI_ID = 1003;
    private String AssetTempAudio = "temp.mp3";

    public void AudioUI(String sFile) {
        if (sFile != null) AssetTempAudio = sFile;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // MIME type set to audio
        intent.setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
        // The result comes back through onActivityResult with AudioUI_ID and goes to SetAudio
        // whatever the resultCode.
        startActivityForResult(intent, AudioUI_ID);
    }

    private void SetAudio(Intent data) {
        // A cancelled pick that returns null data reports an empty string.
        if (data == null) UnityPlayer.UnitySendMessage("SDKManager", "SetAudio", "");
        else {
            // 取得返回的选择路径
            Uri uri = data.getData();
            if (uri == null) UnityPlayer.UnitySendMessage("SDKManager", "SetAudio", "");
            else {
                // 转换成绝对路径
                String sFile = uri.getPath();
                // The path is read from the media provider's DATA column in the first row; when
                // the query returns no cursor, the URI's own path is sent instead.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    sFile = cursor.getString(idx);
                    cursor.close();
                }
                UnityPlayer.UnitySendMessage("SDKManager", "SetAudio", sFile);
            }
        }
    }


    /* ----------------------------- 视频 ------------------------------ */

    private int VideoUI_ID = 1004;
    private String AssetTempVideo = "temp.mp4";

    public void VideoUI(String sFile) {
        if (sFile != null) AssetTempVideo = sFile;
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // MIME type set to video
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, VideoUI_ID);
    }

    private void SetVideo(Intent data) {
        if (data == null) UnityPlayer.UnitySendMessage("SDKManager", "SetVideo", "");
        else {
            // 取得返回的选择路径
            Uri uri = data.getData();
            if (uri == null) UnityPlayer.UnitySendMessage("SDKManager", "SetVideo", "");
            else {
                // 转换成绝对路径
                String sFile = uri.getPath();
                // Works the same way as SetAudio: when the query returns a cursor, the first row's
                // DATA column replaces the URI path, and the result goes to SDKManager's SetVideo.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    sFile = cursor.getString(idx);
                    cursor.close();
                }
                UnityPlayer.UnitySendMessage("SDKManager", "SetVideo", sFile);
            }
        }
    }
}
