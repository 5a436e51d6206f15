/*
 * Measures the screen's display cutout for the Unity side and records the window's safe insets.
 * onCreate asks the window, on Android P and later, to lay out into the short-edge cutout.
 * GetLiuHai runs StartScreenAdapation once, on its first call. That method tries the platform
 * DisplayCutout probe first, then falls back to a check chosen from Build.MANUFACTURER; each check
 * writes the shared _iLiuHai field. onAttachedToWindow later fills isFullScreen and safeInsets,
 * which IsFullScreen and GetSafeInsets only read back, so both report their defaults until the
 * window is attached.
 */
package com.tencent.tmgp.ng.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.tmgp.ng.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

public class LiuHai_Activity extends Photo_Activity {
    // 安卓设备刘海高度(像素)
    public int _iLiuHai = -1;
    private boolean isFullScreen=false;
    /**
     * Four comma-separated pixel insets. It stays "0,0,0,0" until onAttachedToWindow finds a
     * cutout, and also when the orientation is neither portrait nor landscape.
     */
    private String safeInsets="0,0,0,0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //9.0适配
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Lets content extend into the cutout on the short edges; onAttachedToWindow later
                // checks this same mode to decide isFullScreen.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            Log.e("", "NotchSetFullScreen:" + e.getMessage());
        }
    }

    // 获取刘海高度
    public int GetLiuHai() {
        // Only the first call probes. If GoogleAdaptation has to post its probe because the view
        // is not attached yet, this first call returns 0 and a later call returns the value the
        // posted probe wrote.
        if (_iLiuHai < 0) {
            _iLiuHai = 0;
            // The context comes from MainActivity.SdkActivity, not from this instance; the
            // manufacturer checks use it only for its class loader, package manager and resources.
            StartScreenAdapation(MainActivity.SdkActivity);
        }
        return _iLiuHai;
    }

    //开始适配
    public void StartScreenAdapation(Context curContext){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            //Google版适配
            GoogleAdaptation();
            // A positive platform result ends the search. A result of 0 (no cutout, or a probe
            // still pending) falls through to the manufacturer checks, which overwrite _iLiuHai.
            if(_iLiuHai > 0){
                return;
            }
        }

        //取得手机厂商
        String phoneMaker = Build.MANUFACTURER;
        // Matching is a case-insensitive substring test, and only the first matching branch runs.
        // A maker that matches none gets the platform probe again, which does nothing below P and
        // so leaves 0.
        String phoneUpperMaker = phoneMaker.toUpperCase();
        //华为
        if(phoneUpperMaker.contains("HUAWEI")){
            huaWeiScreenAdaptation(curContext);
        }
        //小米
        else if(phoneUpperMaker.contains("XIAOMI")){
            xiaomiScreenAdaptation(curContext);
        }
        //oppo
        else if(phoneUpperMaker.contains("OPPO")){
            oppoScreenAdaptation(curContext);
        }
        //vivo
        else if(phoneUpperMaker.contains("VIVO")){
            vivoScreenAdaptation(curContext);
        }
        //三星
        else if(phoneUpperMaker.contains("SAMSUNG")){
            SamsungScreenAdaptation(curContext);
        }else{
            GoogleAdaptation();
        }
    }

    //华为
    private void huaWeiScreenAdaptation(Context curContext){
        Boolean ret = false;
        // The vendor utility class is looked up by reflection, so this code still loads on devices
        // without it. A missing class or method lands in the catch, leaving ret false and _iLiuHai
        // 0.
        try {
            //加载Class
            Class HwNotchSizeUtil = curContext.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            //注册方法
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            //反射调用
            Object obj = get.invoke(HwNotchSizeUtil);
            if (obj != null) {
                // The returned value is compared through its string form, so only a true answer
                // counts as a notch.
                if (obj.toString().toUpperCase().equals("TRUE"))
                    ret = true;
                else
                    ret = false;
            }
        } catch (Exception e) {
            Log.e("", "error hasNotchInScreen Exception:" + e.getMessage());
        }

        // A detected notch is reported as a fixed 64 pixels rather than a measured height.
        _iLiuHai = (ret) ? 64 : 0;
    }

    //小米
    private void xiaomiScreenAdaptation(Context context){
        Boolean result = false;
        // android.os.SystemProperties is reached by reflection. Only the property value "1" counts
        // as a notch; any other value, a null result or a reflection failure leaves result false.
        try {
            //加载Class
            Class systemPro = context.getClassLoader().loadClass("android.os.SystemProperties");

            //注册方法
            Method get = systemPro.getMethod("get",String.class);

            //反射调用
            Object obj = get.invoke(systemPro, "ro.miui.notch");
            if(obj != null){
                String value = (String)obj;
                if("1".equals(value)){
                    result = true;
                }else{
                    result = false;
                }
            }

        } catch (Exception e) {
            Log.e("","error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
        }
        _iLiuHai = (result) ? 64 : 0;
    }

    //OPPO
    private void oppoScreenAdaptation(Context context){
        // A single system-feature flag decides here, and unlike the other checks there is no
        // try/catch.
        Boolean result = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        _iLiuHai = (result) ? 64 : 0;
    }

    //vivo
    private void vivoScreenAdaptation(Context context){
        Boolean ret = false;
        try {
            //加载Class
            Class cFtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            //注册方法
            Method mHasNotchInScreen = cFtFeature.getMethod("isFeatureSupport", int.class);
            //反射调用
            //a.VIVO_NOTCH = 0x00000020;//是否有刘海屏
            Object oHasNotchInScreen = mHasNotchInScreen.invoke(cFtFeature, 0x20);
            // Only a null answer triggers the second query. A false from the first query ends the
            // check as false, and true from either query yields 64.
            if(oHasNotchInScreen == null){
                //b.VIVO_FILLET = 0x00000008;//是否有圆角
                oHasNotchInScreen = mHasNotchInScreen.invoke(cFtFeature, 0x08);
            }
            if (oHasNotchInScreen!=null) {
                if (oHasNotchInScreen.toString().toUpperCase().equals("TRUE"))
                    ret = true;
                else
                    ret = false;
            }
        } catch (Exception e) {
            Log.e("", "hasNotchInScreen Exception");
        }

        _iLiuHai = (ret) ? 64 : 0;
    }

    //三星
    private void SamsungScreenAdaptation(Context context){
        // Unlike the other checks, this one reports the status bar height in pixels rather than a
        // notch flag. The value is that height whenever the resource resolves, with or without a
        // notch.
        int result = 0;
        try {
            final Resources res = context.getResources();
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = resourceId > 0 ? res.getString(resourceId) : null;
            if (spec != null && !TextUtils.isEmpty(spec)) {
            }
            resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
            // The fallback reads the dimension id from the internal R$dimen class by reflection;
            // any failure there sets 0.
            if (result < 0) {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(o).toString());
                    result = context.getResources().getDimensionPixelSize(x);
                } catch (Exception e1) {
                    result = 0;
                }
            }
        } catch (Exception e) {
            Log.e("", "hasNotchInScreen Exception");
        }

        // A result of 0 stays 0; 64 is used only when the result is negative.
        _iLiuHai = (result >= 0) ? result : 64;
    }

    /**
     * Google版适配，AndroidPie及以上
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void GoogleAdaptation() {
        // getRootWindowInsets returns null until the view is attached: an attached view is probed
        // at once, so the caller reads the result; otherwise the probe is posted to the decor view
        // and _iLiuHai is written later, on the UI thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final View decorView = getWindow().getDecorView();
            Runnable probe = new Runnable() {
                @Override
                public void run() {
                    try {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (windowInsets != null) {
                            // requireNonNull throws when the screen has no cutout. The catch then
                            // logs it, and _iLiuHai keeps its earlier value (0 after GetLiuHai's
                            // reset).
                            DisplayCutout displayCutout = Objects.requireNonNull(windowInsets.getDisplayCutout());
                            List<Rect> rects = displayCutout.getBoundingRects();
                            boolean noBoundingRects = true;
                            int cutoutSize = 0;

                            // GetRects
                            if (rects != null && rects.size() != 0) {
                                noBoundingRects = false;
                            }

                            // The cutout's real size is not measured: any bounding rect yields 64,
                            // and none yields 0.
                            cutoutSize = 64;

                            _iLiuHai = (noBoundingRects) ? 0 : cutoutSize;
                        }
                    }catch (Exception e) {
                        Log.e("","hasNotchInScreen Exception");
                    }
                }
            };
            if (decorView.getRootWindowInsets() != null) probe.run(); else decorView.post(probe);
        }
    }



    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //判断屏幕是否是全面屏
            try{
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // True only when the short-edge mode set in onCreate is still on the window.
                isFullScreen = lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }catch (Throwable e){
                Log.e("","IsFullScreen Exception "+e.getMessage());
            }
            //获取安全区域
            try{
                WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
                // Root insets are null if the decor view is not attached yet; safeInsets then
                // keeps its earlier value.
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        int left =displayCutout.getSafeInsetLeft();
                        int right =displayCutout.getSafeInsetRight();
                        int top =displayCutout.getSafeInsetTop();
                        int bottom =displayCutout.getSafeInsetBottom();
                        int orientation = this.getResources().getConfiguration().orientation;
                        int rotation = getWindowManager().getDefaultDisplay().getRotation();
                        // Portrait with ROTATION_0 or ROTATION_270 gives top,bottom,right,left,
                        // and other rotations give bottom,top,right,left. Landscape with
                        // ROTATION_0 or ROTATION_90 gives left,right,top,bottom, and other
                        // rotations give right,left,top,bottom. Example: landscape, ROTATION_90,
                        // left inset 80 and the others 0 gives "80,0,0,0"; ROTATION_270 with the
                        // same insets gives "0,80,0,0".
                        if (orientation == Configuration.ORIENTATION_PORTRAIT){
                            if(rotation == Surface.ROTATION_0  || rotation == Surface.ROTATION_270){
                                safeInsets = top+","+bottom+","+right+","+left;
                            }else {
                                safeInsets = (bottom+","+top+","+right+","+left);
                            }
                        }
                        else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if(rotation == Surface.ROTATION_0  || rotation == Surface.ROTATION_90){
                                safeInsets = left+","+right+","+top+","+bottom;
                            }else {
                                safeInsets = (right+","+left+","+top+","+bottom);
                            }
                        }
                    }
                }
            }catch (Throwable e){
                Log.e("","GetSafeInsets Exception "+e.getMessage());
            }
        }
    }

    //是否是全面屏
    public boolean IsFullScreen(){
        return isFullScreen;
    }

    //获取安全区域
    public String GetSafeInsets(){
        // Returns the string built in onAttachedToWindow, in the orientation-dependent order
        // chosen there.
        return safeInsets;
    }
}
