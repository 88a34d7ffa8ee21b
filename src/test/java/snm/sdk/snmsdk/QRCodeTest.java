/*
 * Checks the two QR writers. snm.sdk.snmsdk.QRCodeUtil.createQRImage writes a JPEG and returns
 * false for empty text without creating a file, and com.lorravo.lib.QRCodeUtil.createQR writes a
 * 400-pixel-wide image with a logo at its centre. Each image is decoded with TestSupport.decodeQr
 * to confirm that it holds the text.
 */
package snm.sdk.snmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void createQRImageWritesAJpegOfTheText() throws Exception {
        String path = new File(folder.getRoot(), "qr.jpg").getPath();

        assertTrue(QRCodeUtil.createQRImage("http://pay.example/order/1", 400, 400, null, path));
        try (FileInputStream in = new FileInputStream(path)) {
            // 0xFF 0xD8 are the first two bytes of every JPEG file, so this shows the output is a
            // JPEG.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals("http://pay.example/order/1", TestSupport.decodeQr(path));
    }

    @Test
    public void createQRImageRefusesEmptyContent() {
        String path = new File(folder.getRoot(), "empty.jpg").getPath();

        assertFalse(QRCodeUtil.createQRImage("", 400, 400, null, path));
        assertFalse(new File(path).exists());
    }

    @Test
    public void createQRWritesAPngWithTheLogoInTheCentre() throws Exception {
        String path = new File(folder.getRoot(), "qr.png").getPath();
        // A solid 40 by 40 logo, so the centre pixel of a 400-wide image is exactly green only if
        // the logo is drawn there.
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GREEN);

        com.lorravo.lib.QRCodeUtil.createQR("http://pay.example/order/2", path, logo);

        Bitmap written = BitmapFactory.decodeFile(path);
        // createQR is given no size, and 400 is the width it produces.
        assertEquals(400, written.getWidth());
        assertEquals(Color.GREEN, written.getPixel(200, 200));
        assertEquals("http://pay.example/order/2", TestSupport.decodeQr(path));
    }
}
