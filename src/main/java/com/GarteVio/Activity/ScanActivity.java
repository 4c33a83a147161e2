/*
 * Reads a watch's QR code or barcode from the camera preview and checks it with the server before
 * opening activation. The camera is opened in onResume and released in onPause. Preview starts
 * only once both camera and surface exist; hasSurface and the camera null check let either side
 * start it. Each frame is decoded with ZXing unless isChecking is set. A new non-blank code that
 * differs from CheckedString starts AsyncTaskCheckParameter, which either opens
 * ActivationDeviceActivity or shows a toast and lets scanning resume.
 */
package com.GarteVio.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.GarteVio.Logic.CheckParameterDAL;
import com.GarteVio.Util.Constant;
import com.GarteVio.Util.SysApplication;
import com.PelteRa.GarteVio_Baidu.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * 扫描手表上的二维码或条形码，得到IMEI后校验，再进入激活页面
 */
public class ScanActivity extends Activity implements SurfaceHolder.Callback {

    private SurfaceView Scan_SurfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Set by the surface callbacks. onResume starts the preview only when this is true; otherwise
     * surfaceCreated starts it later.
     */
    private boolean hasSurface = false;
    /**
     * Null while closed or after Camera.open failed; every use checks for null first.
     */
    private Camera camera;
    private MultiFormatReader multiFormatReader;
    /**
     * 已扫到一个号码，正在校验或已进入激活页面时不再识别
     */
    private boolean isChecking = false;
    /**
     * The last code sent for checking; onPostExecute copies it into CheckedString and passes it on
     * to activation.
     */
    private String ScanString = "";
    /**
     * 已校验过的号码，再扫到时不再校验，回到本页面时清空
     */
    private String CheckedString = "";

    private TextView TittleTxt;
    private ImageView BackBtn;

    private Context context;

    private AsyncTaskCheckParameter asyncTaskCheckParameter;
    private CheckParameterDAL checkParameterDAL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scan_view);
        // Created here so onPause can call cancel before any scan has happened; each scan replaces
        // it.
        asyncTaskCheckParameter = new AsyncTaskCheckParameter();
        checkParameterDAL = new CheckParameterDAL();
        multiFormatReader = new MultiFormatReader();
        SysApplication.getInstance().addActivity(this);
        context = this;
        getView();
    }

    public void getView() {

        TittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        TittleTxt.setVisibility(View.VISIBLE);
        TittleTxt.setText(context.getResources().getString(R.string.Scan_Title));

        BackBtn = (ImageView) findViewById(R.id.main_title_button_left);
        BackBtn.setVisibility(View.VISIBLE);
        BackBtn.setImageResource(R.drawable.back);
        BackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Scan_SurfaceView = (SurfaceView) findViewById(R.id.Scan_SurfaceView);
        surfaceHolder = Scan_SurfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every return so scanning resumes and the same code can be checked again, for
        // example after coming back from activation.
        isChecking = false;
        CheckedString = "";
        //打开相机，预览的每一帧交给previewCallback识别
        try {
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; decoding still reads the unrotated
            // frame buffer.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when supported; otherwise the camera keeps its default
            // mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewCallback(previewCallback);
            if (hasSurface) {
                startPreview();
            }
        } catch (RuntimeException e) {
            // Camera.open or the parameter calls threw, for example with the camera busy. A null
            // camera makes onPause and surfaceCreated skip it.
            camera = null;
            Toast.makeText(context, context.getResources().getString(R.string.Scan_CameraError),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Cancelling stops onPostExecute, so leaving this screen cannot open activation later.
        asyncTaskCheckParameter.cancel(true);
        if (camera != null) {
            // The callback is removed before stopping and releasing, so no frame is handed to a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            // An IOException here is ignored; the preview simply does not appear.
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        // Covers a surface that appears after onResume has already opened the camera.
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * 识别预览帧（NV21，前width*height字节为亮度）中的二维码或条形码
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames are dropped while a check is running or after moving on to activation.
            if (isChecking) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Covers the whole frame with no crop. The last argument, false, means no horizontal
            // mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Result result = null;
            try {
                result = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException e) {
                //这一帧没有可识别的码
            } finally {
                // Reset runs in finally so reader state is cleared between frames whether decoding
                // succeeded or threw.
                multiFormatReader.reset();
            }
            // A code that has already been checked is ignored until onResume clears CheckedString,
            // while a different code starts a new check.
            if (result != null && !result.getText().trim().equals("")
                    && !result.getText().trim().equals(CheckedString)) {
                isChecking = true;
                ScanString = result.getText().trim();
                asyncTaskCheckParameter = new AsyncTaskCheckParameter();
                asyncTaskCheckParameter.executeOnExecutor(Executors.newCachedThreadPool(), ScanString);
            }
        }
    };

    /**
     * 验证用户是否可以添加该设备
     */
    class AsyncTaskCheckParameter extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            checkParameterDAL = new CheckParameterDAL();
            // params[0] is the scanned text.
            return checkParameterDAL.returnCheckParameter(1, params[0]);
        }

        @Override
        protected void onPostExecute(String resultString) {
            //校验未通过时继续扫描
            isChecking = false;
            // isChecking was already cleared above, so every outcome except success lets scanning
            // resume.
            if (!resultString.equals("NetworkError")) {
                // Set only when the server answered. After a network error the same code is
                // retried on the next frame that decodes it.
                CheckedString = ScanString;
                if (checkParameterDAL.returnstate() == Constant.State_10000.intValue()) {
                    //FromType（AddDevice 或 Register）原样传给激活页面
                    isChecking = true;
                    Intent intent = new Intent(context, ActivationDeviceActivity.class);
                    // FromType is passed through unchanged, so it is null if this screen was
                    // started without one.
                    intent.putExtra("FromType", getIntent().getStringExtra("FromType"));
                    intent.putExtra("ScanString", ScanString);
                    startActivity(intent);
                } else if (checkParameterDAL.returnstate() == 10008) {
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_IMEI_EnterError),
                            Toast.LENGTH_SHORT).show();
                } else if (checkParameterDAL.returnstate() == 10009) {
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_IMEI_10009),
                            Toast.LENGTH_SHORT).show();
                } else if (checkParameterDAL.returnstate() == 10010) {
                    Toast.makeText(context, context.getResources().getString(R.string.AddDevice_IMEI_10010),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
