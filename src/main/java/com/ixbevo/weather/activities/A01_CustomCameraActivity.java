/*
 * Shows a full-screen camera preview overlaid with the current weather (temperature, date and
 * city, up to three text lines and an icon), and lets the user switch cameras, toggle flash, flip
 * the overlay between white and black, or pick a gallery image. Weather data is read from static
 * fields of Mlog. The camera is opened in onResume or once the preview view exists, and is
 * released in onPause. A captured JPEG goes through savePicture, which decodes it, rotates or
 * mirrors it, writes it under the public Pictures directory and hands the path to
 * A01_ShareActivity, as a gallery pick also does; the share screen's result decides whether this
 * screen stays open.
 */
package com.ixbevo.weather.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbevo.weather.BaseActivity;
import com.ixbevo.weather.Mlog;
import com.ixbevo.weather.data.HomeText;
import com.ixbevo.weather.util.CommonUtils;
import com.ixbevo.weather.util.WeatherIconResolver;
import com.qb.ad.sdk.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class A01_CustomCameraActivity extends BaseActivity implements View.OnClickListener {
    TextView tempText;
    TextView commentText0;
    TextView commentText1;
    TextView commentText2;
    TextView dateCityText;
    ImageView weatherImage;
    ImageButton switchColorButton;
    ImageButton albumButton;
    ImageButton flashButton;
    /**
     * Static, so the chosen overlay colour survives across instances of this screen; 0 means white
     * text and icons, 1 means black.
     */
    public static int colorMode = 0;
    private Camera camera;
    FrameLayout cameraFrame;
    private CameraPreview cameraPreview;
    /**
     * Updated as a side effect of findFrontCamera and findBackCamera; reopenCamera and toggleFlash
     * read it to choose which facing to open.
     */
    private boolean useFrontCamera = false;
    private boolean flashOn = false;
    String areaId = "";
    /**
     * Request codes let onActivityResult tell a gallery pick (1) from a return from the share
     * screen (2).
     */
    private static int pickRequestCode = 1;
    private static int shareRequestCode = 2;
    Context context = this;
    /**
     * Public and static so the decoded photo can be read outside this activity; recycleBitmap
     * clears it in onDestroy.
     */
    public static Bitmap capturedBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView so the layout is shown without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.a01_camera_main);
        // Message 1 is posted to previewHandler 100 ms later; until cameraPreview exists,
        // openCamera skips opening the camera.
        previewHandler.sendEmptyMessageDelayed(1, 100);
        initViews();
        Intent intent = getIntent();
        areaId = intent.getStringExtra("areaid");
        // A missing extra becomes an empty string so it can be forwarded to the share screen
        // unchanged.
        if (areaId == null) {
            areaId = "";
        }
    }

    private void initViews() {
        tempText = (TextView) findViewById(R.id.text_temp);
        // The temperature uses a digit font loaded from the app's assets.
        Typeface tf = Typeface.createFromAsset(getAssets(), "numbers_mac.ttf");
        tempText.setTypeface(tf);
        commentText0 = (TextView) findViewById(R.id.text_comment_0);
        commentText1 = (TextView) findViewById(R.id.text_comment_1);
        commentText2 = (TextView) findViewById(R.id.text_comment_2);
        dateCityText = (TextView) findViewById(R.id.text_date_city);
        weatherImage = (ImageView) findViewById(R.id.img_weather);

        switchColorButton = (ImageButton) findViewById(R.id.button_switch_color);
        switchColorButton.setOnClickListener(this);
        albumButton = (ImageButton) findViewById(R.id.button_album);
        albumButton.setOnClickListener(this);
        flashButton = (ImageButton) findViewById(R.id.button_flash);

        cameraFrame =  (FrameLayout)findViewById(R.id.camera);
        cameraFrame.setOnClickListener(this);
        // Fills the overlay right away so it is not blank while the camera starts.
        updateViews();
    }

    private void updateViews() {
        // With no weather loaded, the overlay keeps its layout defaults and no colour is applied.
        if (Mlog.currentWeather != null) {
            String text = Mlog.cityName;
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            // The temperature string is parsed as a float and truncated toward zero, e.g. "23.7"
            // shows "23*" and "-3.6" shows "-3*"; a non-numeric string throws
            // NumberFormatException.
            float temp = Float.valueOf(Mlog.currentWeather.getTemp());
            tempText.setText((int)temp + "*");
            // The pattern does not pad, so single-digit months and days appear without a leading
            // zero.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/M/d", Locale.CHINA);
            String date = dateFormatter.format(new Date());
            dateCityText.setText(date + "  " + text);
            ArrayList<HomeText> comments = Mlog.homeTexts;
            if (comments != null) {
                // Each text view is filled only when the list has an entry for it; views beyond
                // the list length keep their previous text. A list of five entries fills all three
                // views with the first three.
                switch(comments.size()) {
                    case 0:
                        break;
                    case 1:
                        CommonUtils.setHomeText(commentText0, comments.get(0));
                        break;
                    case 2:
                        CommonUtils.setHomeText(commentText0, comments.get(0));
                        CommonUtils.setHomeText(commentText1, comments.get(1));
                        break;
                    case 3:
                        CommonUtils.setHomeText(commentText0, comments.get(0));
                        CommonUtils.setHomeText(commentText1, comments.get(1));
                        CommonUtils.setHomeText(commentText2, comments.get(2));
                        break;
                    default: {
                        if (comments.size() > 3) {
                            CommonUtils.setHomeText(commentText0, comments.get(0));
                            CommonUtils.setHomeText(commentText1, comments.get(1));
                            CommonUtils.setHomeText(commentText2, comments.get(2));
                        } else if (comments.size() > 0) {
                            CommonUtils.setHomeText(commentText0, comments.get(0));
                        }
                    }
                }
            }
            updateTextColor();
        }
    }

    /**
     * Reads the weather code from Mlog.currentWeather again, so it relies on that field being
     * non-null.
     */
    private void updateTextColor() {
        String wcode = Mlog.currentWeather.getWcode();

        int textColor;
        int resId;
        // Mode 0 picks white text with the "w" icon set, mode 1 black text with the "b" set.
        if (colorMode == 0) {
            textColor = 0xFFFFFFFF;
            resId = WeatherIconResolver.getIconResId(this, wcode, "w");
        } else {
            textColor = 0xFF000000;
            resId = WeatherIconResolver.getIconResId(this, wcode, "b");
        }
        // A resource id of 0 or less means no icon was found for the code, so the default
        // weather00 drawable is shown.
        weatherImage.setImageResource(resId > 0 ? resId : com.ixbevo.weather.R.drawable.weather00);
        tempText.setTextColor(textColor);
        commentText0.setTextColor(textColor);
        commentText1.setTextColor(textColor);
        commentText2.setTextColor(textColor);
        // The date and city line uses the same colour at alpha 0x3C (60 of 255), so it stays faint
        // in both modes.
        dateCityText.setTextColor(colorMode == 0 ? 0x3CFFFFFF : 0x3C000000);
    }

    /**
     * Returns the id of the first front-facing camera, or -1 when none exists, and sets
     * useFrontCamera to true only on a match.
     */
    private int findFrontCamera() {
        int cameraId = -1;
        //Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                useFrontCamera = true;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Works like findFrontCamera for the back camera: the first match sets useFrontCamera to false
     * and its id is returned, otherwise -1.
     */
    private int findBackCamera() {
        int cameraId = -1;
        //Search for the back facing camera
        //get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        //for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                useFrontCamera = false;
                break;
            }
        }
        return cameraId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reopens the camera released in onPause; after a result from the share screen,
        // onActivityResult runs before this and may already have opened one, in which case
        // openCamera leaves it alone.
        openCamera();
    }

    /**
     * Opens only when no camera is held and the preview view exists, then attaches the camera to
     * the preview; any exception, such as a camera already in use, is logged and leaves camera
     * null.
     */
    private void openCamera() {
        try {
            // Without the camera feature, a toast is shown and finish is requested.
            if (!hasCamera(this)) {
                Toast toast = Toast.makeText(this, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG);
                toast.show();
                finish();
            }
            if (camera == null && cameraPreview != null) {
                //if the front facing camera does not exist
                if (findFrontCamera() < 0) {
                    Toast.makeText(this, "No front facing camera found.", Toast.LENGTH_LONG).show();
                }
                // findBackCamera runs after the front lookup and resets useFrontCamera to false,
                // so the back camera is the one opened; the front lookup only decides whether the
                // toast appears.
                camera = Camera.open(findBackCamera());
                cameraPreview.setCamera(camera);
            }
        } catch (Exception event) {
            Log.e("A01_CustomCamera", event.toString());
        }
    }

    /**
     * Creates the preview view inside the camera frame, then calls openCamera, which now passes
     * its cameraPreview check.
     */
    public final void setupPreview() {
        cameraPreview = new CameraPreview(this, camera, cameraFrame);
        cameraFrame.addView(cameraPreview);
        cameraPreview.setDrawingCacheEnabled(true);
        openCamera();
    }

    /**
     * Opens the camera facing the other way from the current one; callers release the old camera
     * first, because Camera.open fails while the device is still held. If no camera faces that
     * way, nothing is opened.
     */
    private void reopenCamera() {
        int toOpen = useFrontCamera ? findBackCamera() : findFrontCamera();
        if (toOpen >= 0) {
            camera = Camera.open(toOpen);
            // Flash is requested on only when it was on and the new camera has id 0; every other
            // case asks for flash off. E.g. switching from the front camera to a back camera with
            // id 0 keeps flash on, while switching to the front camera turns it off.
            if (flashOn && toOpen == 0) {
                Camera.Parameters p = camera.getParameters();
                List<String> flash = p.getSupportedFlashModes();
                if (flash != null) {
                    if (flash.contains(Camera.Parameters.FLASH_MODE_ON)) {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                        flashOn = true;
                    }
                    // Parameters are written back even when the requested mode is unsupported;
                    // flashOn then keeps its old value.
                    camera.setParameters(p);
                }
            } else {
                Camera.Parameters p = camera.getParameters();
                List<String> flash = p.getSupportedFlashModes();
                if (flash != null) {
                    if (flash.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashOn = false;
                    }
                    camera.setParameters(p);
                }
            }
            // The button icon follows flashOn, so it shows the state that was actually applied.
            if (flashOn) {
                flashButton.setImageResource(R.drawable.photo_exposure_ico_pressed);
            } else {
                flashButton.setImageResource(R.drawable.photo_exposure_ico);
            }
            cameraPreview.setCamera(camera);
        }
    }

    /**
     * Opens the camera on the current facing and inverts the flash mode, but flashOn changes only
     * when the camera lists the target mode. onClick releases the camera before calling this.
     */
    private void toggleFlash() {
        int cameraId = useFrontCamera ? findFrontCamera() : findBackCamera();
        camera = Camera.open(cameraId);
        if (flashOn) {
            Camera.Parameters p = camera.getParameters();
            List<String> flash = p.getSupportedFlashModes();
            if (flash != null) {
                if (flash.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    flashOn = false;
                }
                camera.setParameters(p);
            }
        } else {
            Camera.Parameters p = camera.getParameters();
            List<String> flash = p.getSupportedFlashModes();
            if (flash != null) {
                if (flash.contains(Camera.Parameters.FLASH_MODE_ON)) {
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    flashOn = true;
                }
                camera.setParameters(p);
            }
        }
        if (flashOn) {
            flashButton.setImageResource(R.drawable.photo_exposure_ico_pressed);
        } else {
            flashButton.setImageResource(R.drawable.photo_exposure_ico);
        }
        cameraPreview.setCamera(camera);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here frees the camera while this screen is in the background; onResume reopens
        // it.
        releaseCamera();
    }

    private static boolean hasCamera(Context context) {
        //check if the device has camera
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    Handler previewHandler = new PreviewHandler(this);

    private Camera.PictureCallback pictureSaveCallback = new CameraPictureCallback(this);
    boolean pendingSave = false;
    /**
     * Decodes the JPEG at half size in each dimension (inSampleSize 2), so a 4000x3000 capture
     * becomes 2000x1500 pixels.
     */
    void savePicture(byte[] data) {
        FileOutputStream outStream = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTempStorage = new byte[100 * 1024];
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inSampleSize = 2;
            options.inInputShareable = true;
            options.inDither = false;
            options.inScaled = true;
            capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            Matrix matrix = new Matrix();
            boolean transform = false;
            // A landscape decode is rotated 90 degrees to portrait, e.g. 2000x1500 becomes
            // 1500x2000.
            if (options.outWidth > options.outHeight) {
                matrix.postRotate(90);
                transform = true;
            }
            // preScale applies the horizontal mirror before the rotation, so front-camera photos
            // are flipped left to right before being turned.
            if (useFrontCamera) {
                matrix.preScale(-1.0f, 1.0f);
                transform = true;
            }
            // A new bitmap is created only when rotating or mirroring, with filtering on.
            if (transform) {
                capturedBitmap = Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true);
            }
            String fileName = null;
            // Write to SD Card
            try {
                File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "JCG Camera");

                if (!mediaStorageDir.exists()) {
                    // If the folder cannot be created, a toast is shown and the method returns
                    // without opening the share screen.
                    if (!mediaStorageDir.mkdirs()) {
                        Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Names have one-second resolution, so two captures within the same second share a
                // name and the later write replaces the earlier file.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                fileName = mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg";
                File outFile = new File(fileName);
                outStream = new FileOutputStream(outFile);
                // Written as JPEG at quality 100 from the transformed bitmap, not from the
                // original camera bytes.
                capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        outStream);
            } catch (FileNotFoundException e) {
                Log.d("ASDF", "File not found: " + e.getMessage());
                // Nothing was written, so the share screen is not opened.
                Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_LONG).show();
                return;
            } finally {
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        Log.e("A01_CustomCamera", e.toString());
                    }
                }
            }
            // The saved path and area id go to the share screen; its result is handled under
            // shareRequestCode in onActivityResult.
            Intent intent = new Intent(this, A01_ShareActivity.class);
            intent.putExtra("areaid", areaId);
            intent.putExtra("picturePath", fileName);
            startActivityForResult(intent, shareRequestCode);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    Log.e("A01_CustomCamera", e.toString());
                }
            }
        }
    }

    /**
     * Recycles the shared bitmap at most once and always nulls the field, so a second call does
     * nothing.
     */
    private static void recycleBitmap() {
        if (capturedBitmap != null) {
            if(!capturedBitmap.isRecycled()) {
                capturedBitmap.recycle();
                System.gc();
            }
        }
        capturedBitmap = null;
    }
    /**
     * stopPreview comes before release; nulling the field lets openCamera and the preview tap
     * check whether a camera is held.
     */
    private void releaseCamera() {
        // stop and release camera
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_capture:
                try {
                    // Focus is requested and the picture is taken right after; jpegPictureCallback
                    // receives the JPEG data. A null camera or a failing call is logged.
                    camera.autoFocus(autoFocusCallback);
                    camera.takePicture(null, null, jpegPictureCallback);
                } catch (Exception e) {
                    Log.e("A01_CustomCamera", e.toString());
                }
                break;
            // Switching needs more than one camera; otherwise a toast message is shown.
            case R.id.button_ChangeCamera:
                // check for availability of multiple cameras
                if (Camera.getNumberOfCameras() > 1) {
                    //release the old camera instance
                    //switch camera, from the front and the back and vice versa
                    releaseCamera();
                    reopenCamera();
                } else {
                    showMessage("抱歉,未找到摄像头");
                }
                break;
            case R.id.button_finish:
                finish();
                break;
            case R.id.button_flash:
                // Flash toggling reopens the camera, so it uses the same multi-camera check and
                // releases the current camera first.
                if (Camera.getNumberOfCameras() > 1) {
                    releaseCamera();
                    toggleFlash();
                } else {
                    showMessage("抱歉，您的手机只有一个摄像头!");
                }
                break;
            case R.id.camera:
                if (camera != null) {
                    camera.autoFocus(autoFocusCallback);
                }
                break;
            case R.id.button_switch_color:
                // Cycles 0 to 1 and back to 0, then recolours the overlay.
                colorMode = (colorMode + 1) % 2;
                updateTextColor();
                break;
            case R.id.button_album:
                // The picked image comes back to onActivityResult under pickRequestCode.
                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                albumIntent.setType("image/*");
                startActivityForResult(albumIntent, pickRequestCode);
                break;
        }
    }

    Camera.ShutterCallback shutterCallback = new ShutterCallbackImpl(this);
    Camera.PictureCallback rawPictureCallback = new RawPictureCallback(this);
    Camera.PictureCallback jpegPictureCallback = new CameraPictureCallback(this);
    Camera.AutoFocusCallback autoFocusCallback = new AutoFocusListener(this);

    @Override
    protected void onDestroy() {
        recycleBitmap();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick is resolved to a file path through the MediaStore DATA column before
        // being sent to the share screen.
        if (requestCode == pickRequestCode && resultCode == RESULT_OK) {
            if (data != null) {
                Uri selectedImage = data.getData();
                String[] filePathCoiumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathCoiumn, null, null, null);
                // A provider without a cursor, a row or the column gives no path, and the share
                // screen is not opened.
                String picturePath = null;
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathCoiumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0)
                        picturePath = cursor.getString(columnIndex);
                    cursor.close();
                }
                if (picturePath != null) {
                    Intent intent = new Intent(A01_CustomCameraActivity.this, A01_ShareActivity.class);
                    intent.putExtra("picturePath", picturePath);
                    intent.putExtra("areaid", areaId);
                    startActivityForResult(intent, shareRequestCode);
                }
            }
        } else if (requestCode == shareRequestCode) {
            // The share screen returns "retain" true to keep this screen open; any other result,
            // including a cancelled one with no data, finishes it.
            if (data != null && data.getBooleanExtra("retain", false)) {
                // With flash on, flashOn is cleared so that toggleFlash turns flash back on where
                // supported. This reopens the camera released in onPause on the current facing,
                // and onResume then finds it already open.
                if (flashOn) {
                    flashOn = false;
                    toggleFlash();
                }
            } else {
                finish();
            }
        }
        // Runs for every result, so the overlay reflects any change to the shared weather data
        // made while another screen was shown.
        updateViews();
    }
}
