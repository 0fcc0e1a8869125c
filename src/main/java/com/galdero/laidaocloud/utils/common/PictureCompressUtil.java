/*
 * Shrinks a picture file before upload. It reads only the image bounds first, picks a power-of-two
 * sample size, decodes at that size and writes a JPEG into the app cache directory. It falls back
 * to the original file whenever a step fails, so callers always get a usable file.
 */
package com.galdero.laidaocloud.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class PictureCompressUtil {

    /* 长边上限（px） */
    private static final int MAX_SIDE = 1280;

    /**
     * 按 2 的幂缩小到长边不超过约 1280px，以 JPEG 80 写入缓存目录并返回新文件；无法解码或写入失败时返回原文件
     */
    public static File compressFileDefault(File source, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return source;
        }
        int sampleSize = 1;
        // Example: a 4000x3000 image gives 4000 > 1280 at 1 and 2000 > 1280 at 2, then 1000 at 4,
        // so sampleSize is 4 and the decoded bitmap is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return source;
        }
        File target = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target;
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        } finally {
            bitmap.recycle();
        }
    }
}
