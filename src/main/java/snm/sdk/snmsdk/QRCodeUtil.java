/*
 * Turns a text string into a QR code image file. createQRImage encodes the content with ZXing into
 * a BitMatrix of the requested size and copies it into a black-and-white ARGB pixel array. It
 * optionally overlays a centered logo through addLogo, then writes the result as a JPEG at quality
 * 100. It returns false for null or empty content and for any exception during encoding, drawing
 * or writing.
 */
package snm.sdk.snmsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成二维码
     *
     * @param content  二维码内容
     * @param width    二维码图片宽度
     * @param height   二维码图片高度
     * @param icon     二维码图标
     * @param filePath 二维码生成路径
     * @return 二维码生成成功与否
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap icon, String filePath) {
        try {
            // 判断内容合法性
            if (content == null || "".equals(content)) {
                return false;
            }

            // 二维码编码参数
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); //内容所使用字符集
            // H is the highest QR error-correction level, so the code still decodes with part of
            // it covered, for example by a centered logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);  //设置二维码容错级别

            // 生成二维码矩阵信息
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[width * height];
            // Fills the array row by row: pixel (x, y) goes to index y * width + x, so with width
            // 800 the pixel at x 3, y 2 lands at index 1603.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // 记录二维码中像素信息
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;  // 记录黑块信息
                    } else {
                        pixels[y * width + x] = 0xffffffff;  //记录空白信息
                    }
                }
            }
            // 生成二维码图片
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (icon != null) {
                bitmap = addLogo(bitmap, icon);
            }
            // bitmap is null only when addLogo gives up on a zero-sized source; then nothing is
            // written and false is returned.
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(filePath)) {
                    return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 将logo图片缩放，并居中添加到二维码图片
     *
     * @param src 源图，添加到的图片
     * @param logo 要添加的图片
     * @return 生成的合并图
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        Bitmap bitmap = null;
        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        //获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        //logo大小为二维码的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;

        bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the center keeps the logo centered, because its top-left at (srcWidth
            // - logoWidth) / 2 maps to the center minus half the scaled width. The source was
            // drawn before the scale, so the code itself stays full size.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);

            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }
}
