/*
 * Wraps the shared ImageLoader for three kinds of images: doctor avatars, patient avatars and
 * general pictures. Each kind has its own option set, built on first use and kept in a static
 * field. Each load method shows a bundled drawable when the address is empty and otherwise loads
 * the address with the matching options. The class also writes bitmaps, either given directly or
 * taken from an ImageView's drawing cache, to files as JPEG at quality 100.
 */
package com.rentezo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.rentezo.aikkangdoctor.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtils {
	/**
	 * Built lazily by the getters below and shared by every later call. Nothing resets them, so
	 * they last for the whole process.
	 */
	private static DisplayImageOptions m_options;
	private static DisplayImageOptions m_normalOptions;
	private static DisplayImageOptions m_patient_options;
	
	private static DisplayImageOptions getAvatorOptions(){
		if(m_options==null){
			// EXACTLY scales the image to the view's size. The doctor icon stands in while
			// loading, on failure and for empty addresses. A corner radius of 150 pixels turns a
			// 300-pixel square into a circle.
			m_options = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.icon_def_doctor)
			.showImageOnLoading(R.drawable.icon_def_doctor).showImageOnFail(R.drawable.icon_def_doctor)
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(150))
			.build();
		}
		return m_options;
	}
	private static DisplayImageOptions getPatientOptions(){
		if(m_patient_options==null){
			// Same settings as the doctor avatar options, but with the patient placeholder.
			m_patient_options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.icon_def_patient)
			.showImageOnLoading(R.drawable.icon_def_patient)
			.showImageOnFail(R.drawable.icon_def_patient)
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(150))
			.build();
		}
		return m_patient_options;
	}

	private static DisplayImageOptions getOptions(){
		if(m_normalOptions==null){
			// RGB_565 uses 2 bytes per pixel instead of 4 and drops transparency; unlike the
			// avatar options, these images are not rounded.
			m_normalOptions = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.icon_empty)
			.showImageOnLoading(R.drawable.icon_empty)
			.showImageOnFail(R.drawable.icon_empty)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.build();
		}
		return m_normalOptions;
	}
	
	public static void loadPatientAvator(String url,ImageView img){
		if(StringUtil.isEmpty(url)){
			// For an empty address the placeholder goes through ImageLoader without the patient
			// options, so it is shown unrounded with the loader's default settings.
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_def_patient, img);
		}else{
			ImageLoader.getInstance().displayImage(url,img,getPatientOptions());
		}
	}
	
	public static void loadDocAvator(String url,ImageView img){
		if(StringUtil.isEmpty(url)){
			// Same empty-address handling as for patients, using the doctor placeholder.
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.icon_def_doctor, img);
		}else{
			ImageLoader.getInstance().displayImage(url,img,getAvatorOptions());
		}
	}
	
	public static void loadImage(String url,ImageView img){
		if(StringUtil.isEmpty(url)){
			// Empty addresses show the list background drawable, not the icon_empty placeholder
			// that the options use.
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.a_bg_list, img);
		}else{
			ImageLoader.getInstance().displayImage(url,img,getOptions());
		}
	}
	
    /**
     * Returns null only when the parent folder is missing and cannot be created, after a toast
     * naming it. Otherwise the same file is returned, even when opening it failed or writing
     * threw; an IOException also deletes the partly written file first.
     */
    public static File saveJPGE(Context context,Bitmap mBitmap, File file) {
		try {
			if (!file.getParentFile().exists()) 
				if(!file.getParentFile().mkdirs()){
					Toast.makeText(context, "创建文件夹失败"+file.getParentFile().toString(), Toast.LENGTH_SHORT).show();
					return null;
				}
			FileOutputStream outputStream = new FileOutputStream(file);
			try {
				// flush runs only when compress reports success, and the finally block closes the
				// stream either way.
				if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
					outputStream.flush();
				}
			} finally {
				outputStream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return file;
		}
        return file ;
	}


    /**
     * 将imageview换成bitmap
     */
    public static Bitmap getBitmapFromImageView(ImageView imageView) {
        // 开启绘图缓存以取得显示的位图
        imageView.setDrawingCacheEnabled(true);
        // The copy is made before caching is turned off on the next lines, since turning it off
        // discards the view's cache bitmap.
        Bitmap drawingCache = imageView.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        imageView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 保存imageView中显示的bitmap
     */
    public static void saveImageView(ImageView imageView,File file){
        // 将imageview中的位图取出来
        Bitmap bitmap = getBitmapFromImageView(imageView);

        //调用原始的方法进行压缩
        FileOutputStream fos = null;
        // The result of mkdirs is ignored. A missing folder then shows up as an exception from the
        // stream, which is printed and swallowed like any other, so the caller gets no sign of
        // failure. The finally block closes the stream if it was opened.
        try {
            if (!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , fos)) {
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
