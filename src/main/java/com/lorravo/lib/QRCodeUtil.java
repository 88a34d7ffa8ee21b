/*
 * Draws a string as a 400 by 400 QR code, optionally with a logo over its centre, and saves it as
 * a PNG. createQR has getScaleLogo shrink the logo, gets the module matrix from ZXing, merges the
 * matrix and the logo into an ARGB pixel array, and passes the resulting bitmap to saveImage.
 */
package com.lorravo.lib;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class QRCodeUtil{
	
	/**
	 * Pixel size of both the requested matrix and the output bitmap, shared by every call.
	 */
	private static int m_Width = 400;
	private static int m_Height = 400;
	
	/**
	 * 功能：创建二维码并保存到指定路径
	 */
	public static void createQR(String strContent, String strPath, Bitmap logoBitmap) {
		try {		
			Bitmap logoScaleBitmap = getScaleLogo(logoBitmap, m_Width, m_Height);
			
			int logoWidth = 0;
			int logoHeight = 0;
			int logoStartX = 0;
			int logoStartY = 0;
			
			// For a 200 by 100 logo the scale is 0.5, giving 100 by 50, so the logo starts at x
			// 150, y 175.
			if (logoScaleBitmap != null) {
				logoWidth = logoScaleBitmap.getWidth();
	            logoHeight = logoScaleBitmap.getHeight();
	            //logo左上角对应于二维码中的坐标
	            logoStartX = (m_Width - logoWidth) / 2;
	            logoStartY = (m_Height - logoHeight) / 2;			
			}
			
			// Level H error correction lets more of the symbol be covered by the logo and still be
			// read.
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			//设置容错级别
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			//设置字符集
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); 
			//设置二维码白边（空白）大小
			hst.put(EncodeHintType.MARGIN, 2);
			
			BitMatrix bitMatrix = new QRCodeWriter().encode(strContent, BarcodeFormat.QR_CODE, m_Width, m_Height, hst);
			
			int[] pixels = new int[m_Width * m_Height];
			for (int y = 0; y < m_Height; y++) {
				for (int x = 0; x < m_Width; x++) {
					
					// Both offsets stay 0 when there is no logo. A scaled logo spans at most a
					// quarter of each side, so its offsets are positive.
					if ((logoStartX != 0) && (logoStartY != 0) && 
						x >= logoStartX && x < logoWidth + logoStartX && y >= logoStartY && y < logoHeight + logoStartY) {
						
						int pixelColor = logoScaleBitmap.getPixel(x - logoStartX, y - logoStartY);
		                // A value of 0, fully transparent black, lets the QR module show through.
		                // Every other logo pixel, even a partly transparent one, is copied
		                // unchanged.
		                if (pixelColor == 0) {
		                    if (bitMatrix.get(x, y)) {                    	
		                    	pixelColor = 0xFF000000;                    			                    	
		                    }
		                    else {             	                    	
		                    	pixelColor = 0x00FFFFFF;   
		                    }
		                }
		                pixels[y * m_Width + x] = pixelColor;
					}
					else {
						if (bitMatrix.get(x, y)) {
			        	   	pixels[y * m_Width + x] = 0xFF000000;     	        	   	
		        	   	}
		        	   	else {                    	
		        	   		// Light modules are transparent white, so the saved PNG is transparent
		        	   		// there.
		        	   		pixels[y * m_Width + x] = 0x00FFFFFF;   
		        	   	} 
					}
				}
			}
			
			Bitmap qrBitmap = Bitmap.createBitmap(m_Width, m_Height, Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, m_Width, 0, 0, m_Width, m_Height);
			   
			QRCodeUtil.saveImage(qrBitmap, strPath);
	   } catch (WriterException e) {
	       // On an encoding failure the error is only printed and no file is written.
	       e.printStackTrace();
	   }
	}
	
	/**
	 * 根据二维码尺寸缩放logo，logo最大为二维码宽高的1/4
	 * 
	 * @param img 原始图片
	 * @param px 二维码横向宽度
	 * @param py 二维码纵向高度
	 */

	private static Bitmap getScaleLogo(Bitmap img, int px, int py) {
		
		if (img == null) return null;
		
		Matrix m = new Matrix(); // 用于缩放图片的矩阵
		
		float sx = px * 1.0F / 4.0F / img.getWidth();
		float sy = py * 1.0F / 4.0F / img.getHeight();
		
		// The smaller ratio scales both axes, keeping the aspect ratio while fitting each side
		// within a quarter of the code.
		m.postScale(sx < sy? sx:sy, sx < sy? sx:sy);
		
		return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m,
				true);
	}
	
	/**
	 * 图片保存
	 * @param bitmapImage：bitmap
	 * @param fileName:文件路径
	 * @return 是否保存成功
	 */
	public static boolean saveImage(Bitmap bitmapImage, String fileName){
		if(bitmapImage == null){return false;}
		
		File fileImage = new File(fileName);	   
	    
        try {
        	FileOutputStream out;
        	try {
        		out = new FileOutputStream(fileImage);
        	} catch (FileNotFoundException e) {
        		e.printStackTrace();
        		return false;
        	}
        	try {
        		// PNG is lossless, so the quality value 90 is ignored; the result is whether
        		// compress succeeded.
        		return bitmapImage.compress(Bitmap.CompressFormat.PNG, 90, out);
        	} finally {
        		// If close throws, the outer catch returns false even when compress had reported
        		// success.
        		out.close();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	return false;
        }
	}
}
