/*
 * Checks that TorchIcon draws black at its centre with the torch off and white with it on,
 * toggling both ways; NATIVE graphics mode makes Robolectric rasterize real pixels, which the
 * pixel read needs.
 */
package io.card.payment;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TorchIconTest {

    @Test
    public void boltIsWhiteWithTheTorchOnAndBlackWithItOff() {
        TorchIcon icon = new TorchIcon(40, 40);
        assertEquals(Color.BLACK, centre(icon));
        icon.setTorchOn(true);
        assertEquals(Color.WHITE, centre(icon));
        icon.setTorchOn(false);
        assertEquals(Color.BLACK, centre(icon));
    }

    private static int centre(TorchIcon icon) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the origin to the bitmap centre, so pixel (50, 50) is the icon's own origin.
        canvas.translate(50, 50);
        icon.draw(canvas);
        return bitmap.getPixel(50, 50);
    }
}
