/*
 * Plays Lottie animations stored under assets and feeds them their images from assets.
 * startLottieAnim points the view at a folder's data.json and installs a delegate that maps each
 * image asset to a path. getBitmap then decodes that path from the app's asset manager.
 * cancelLottieAnim hides the view and stops it, pauseLottieAnim only stops it, and
 * getAnimationJson reads an asset file into a JSONObject.
 */
package com.taotao.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.taotao.core.global.ApplicationGlobal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class LottieAnimUtil {

    private static final String TAG = "LottieAnimUtil";

    // 开起动画 传入资源父目录，动画必须放在assets下面，json数据(data.json)放在父目录，原图存放在父目录的images/目录下
    // 文件名以 public_ 开头的图片从 assets/lottie_animations/public_images/ 目录读取
    public static void startLottieAnim(LottieAnimationView lottieAnim, String filePathInAsset, boolean isLoop) {

        lottieAnim.setVisibility(View.VISIBLE);
        lottieAnim.setAnimation(filePathInAsset + "/data.json");
        lottieAnim.playAnimation();
        lottieAnim.loop(isLoop);

        lottieAnim.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {

                // Example: folder "anim/star" and image "img_0.png" give
                // "anim/star/images/img_0.png"; an image named "public_bg.png" is read from
                // "lottie_animations/public_images/public_bg.png" instead.
                String imagePath = filePathInAsset + "/images/" + asset.getFileName();
                
                if(asset.getFileName().startsWith("public_")){    
                    imagePath = "lottie_animations/public_images/" + asset.getFileName();
                }
                
                return getBitmap(imagePath);
            }
        });

    }

    public static void cancelLottieAnim(LottieAnimationView lottieAnim) {
        if (lottieAnim != null) {
            lottieAnim.setVisibility(View.GONE);
            lottieAnim.cancelAnimation();
        }
    }

    /**
     * Unlike cancelLottieAnim, this leaves the view visible.
     */
    public static void pauseLottieAnim(LottieAnimationView lottieAnim) {
        if (lottieAnim != null) {
            lottieAnim.cancelAnimation();
        }
    }

    /**
     * Returns null when the asset cannot be opened or decoded, and the delegate passes that null
     * straight back to Lottie; try-with-resources closes the stream either way.
     */
    private static Bitmap getBitmap(String fileName) {
        LogUtil.d("fetchBitmap int asset folder.");
        Bitmap bitmap = null;
        try (InputStream asset = ApplicationGlobal.getAppContext().getAssets().open(fileName)) {
            bitmap = BitmapFactory.decodeStream(asset);
        } catch (Exception e) {
            LogUtil.d("fetchBitmap error : " + e.getMessage());
            e.printStackTrace();
        }
        return bitmap;
    }

    private static JSONObject getAnimationJson(String filePath) {
        try {
            StringBuilder buf = new StringBuilder();
            InputStream json = ApplicationGlobal.getAppContext().getAssets().open(filePath);
            BufferedReader in = new BufferedReader(new InputStreamReader(json, "UTF-8"));

            String line;
            // Lines are joined without their line breaks, which JSON parsing does not need.
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }
            return new JSONObject(buf.toString());
        } catch (IOException e) {
            LogUtil.d("load animation json error: " + e.getMessage());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means either the read failed or the text was not valid JSON.
        return null;
    }

}
