package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.evlador.gamesportalanalytics.GPAN;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import snm.sdk.snmsdk.sdk.SNMCallBack;

/** Waiting on the main looper, SDK replies, GPAN's address and QR decoding for the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Lets the main looper run until condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An SNMCallBack that keeps what it is handed. */
    public static class Reply implements SNMCallBack {
        public volatile String data;
        public volatile String error;

        public void onLoadFinished(String data) {
            this.data = data;
        }

        public void onError(String error) {
            this.error = error;
        }

        /** Waits for the reply and returns its data, failing on an error. */
        public String data() {
            await(() -> data != null || error != null);
            assertEquals(null, error);
            return data;
        }

        /** Waits for the reply and returns its error, failing on data. */
        public String error() {
            await(() -> data != null || error != null);
            assertEquals(null, data);
            return error;
        }
    }

    /** GPAN's address is private and gpanSetEnv names a fixed host: point it at the stand-in. */
    public static void pointGpanAt(String url) throws ReflectiveOperationException {
        Field field = GPAN.class.getDeclaredField("url");
        field.setAccessible(true);
        field.set(null, url);
    }

    /** The text of the QR code in a generated image file, read as shown on a white background. */
    public static String decodeQr(String path) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 == 0) {
                pixels[i] = 0xFFFFFFFF;
            }
        }
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
