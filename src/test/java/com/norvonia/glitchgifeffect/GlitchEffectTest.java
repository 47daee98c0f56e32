/*
 * Runs the effects under Robolectric on bitmaps only a few pixels wide and asserts single pixels.
 * Each ramp pixel encodes its own position, so a read-back value shows how far it moved. Most
 * tests call the renderscriptadapter classes. The saturation test sets ScriptC_saturation's
 * globals itself before forEach_root, and the last two tests measure the square layouts with exact
 * specs.
 */
package com.norvonia.glitchgifeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.view.View.MeasureSpec;

import com.norvonia.glitchgifeffect.renderscriptadapter.GlitchBlackProcess;
import com.norvonia.glitchgifeffect.renderscriptadapter.GlitchGifProcess;
import com.norvonia.glitchgifeffect.renderscriptadapter.GlitchGifProcessVertical;
import com.norvonia.glitchgifeffect.renderscriptadapter.GlitchImageProcess;
import com.norvonia.glitchgifeffect.renderscriptadapter.GlitchPosterizeProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlitchEffectTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private static final double[][] NO_BANDS = {};

    /** Pixel (x, y) is rgb(x, x + 100, x + 50 y), so each read shows where it came from. */
    private static Bitmap ramp(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Color.rgb does not clamp, so green is valid only for x up to 155 and blue only
                // while x + 50 y stays within 255. The sizes used here stay well inside those
                // limits.
                b.setPixel(x, y, Color.rgb(x, x + 100, x + 50 * y));
            }
        }
        return b;
    }

    private static Bitmap pixels(int... colors) {
        // This createBitmap overload gives an immutable bitmap, so no effect can have drawn into
        // it.
        return Bitmap.createBitmap(colors, colors.length, 1, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void blackAndWhiteRoundsGreyToOneLevel() {
        Bitmap in = pixels(Color.rgb(200, 100, 50), Color.rgb(255, 255, 0));
        // Intensity 1 sends each of these two pixels to pure black or pure white. The input is
        // then read back to show that it is unchanged.
        Bitmap out = new GlitchBlackProcess(context).filter(in, 1f);
        assertEquals(Color.BLACK, out.getPixel(0, 0));
        assertEquals(Color.WHITE, out.getPixel(1, 0));
        assertEquals(Color.rgb(200, 100, 50), in.getPixel(0, 0));
    }

    @Test
    public void posterizeRoundsEachChannel() {
        Bitmap in = pixels(Color.rgb(100, 200, 50));
        // At intensity 2, the channels 100, 200 and 50 come out as 128, 255 and 0.
        Bitmap out = new GlitchPosterizeProcess(context).filter(in, 2f);
        assertEquals(Color.rgb(128, 255, 0), out.getPixel(0, 0));
        assertEquals(Color.rgb(100, 200, 50), in.getPixel(0, 0));
    }

    @Test
    public void glitchImageShiftsBandRowsAndWrapsAtTheEdge() {
        Bitmap in = ramp(75, 2);
        GlitchImageProcess process = new GlitchImageProcess(context);
        // Rows 0 to 1 (row 0 only), shifted by 4% of 75 = 3 pixels.
        Bitmap out = process.filter(in, "x", 0, 20, 20, 0, 0, new double[][] {{0, 50, 4, 10}});
        // In the band row, output x reads input x + 3. So x 0 shows ramp pixel 3, and x 74 reads
        // 77, which wraps to 2. Row 1 lies outside the band and keeps rgb(0, 100, 50).
        assertEquals(Color.rgb(3, 103, 3), out.getPixel(0, 0));
        assertEquals(Color.rgb(2, 102, 2), out.getPixel(74, 0));
        assertEquals(Color.rgb(0, 100, 50), out.getPixel(0, 1));
        assertEquals(Color.rgb(0, 100, 0), in.getPixel(0, 0));

        // Raising the sixth argument from 0 to 20 lifts each channel of pixel (0, 1) by 51.
        out = process.filter(in, "x", 0, 20, 20, 20, 0, NO_BANDS);
        assertEquals(Color.rgb(51, 151, 101), out.getPixel(0, 1));
        // An immutable input stays as it was too.
        in = pixels(Color.rgb(200, 50, 128));
        out = process.filter(in, "x", 0, 20, 20, 0, 128, NO_BANDS);
        assertEquals(Color.rgb(255, 0, 129), out.getPixel(0, 0));
        assertEquals(Color.rgb(200, 50, 128), in.getPixel(0, 0));
    }

    @Test
    public void thresholdLeavesOutBandsNotBelowIt() {
        // The band's last value, 20, is not below the threshold of 20 in this call, while the
        // band's 10 in the previous test was. So pixel (0, 0) keeps its ramp value.
        Bitmap out = new GlitchImageProcess(context).filter(ramp(75, 1), "x", 0, 20, 20, 0, 0, new double[][] {{0, 100, 4, 20}});
        assertEquals(Color.rgb(0, 100, 0), out.getPixel(0, 0));
    }

    @Test
    public void slicesMoveTheirChannelsAndOtherValuesKeepTheLastShifts() {
        GlitchImageProcess process = new GlitchImageProcess(context);
        String[] slices = {"r", "g", "b", "rr", "gg", "bb", "x"};
        // Input pixel 5 is (5, 105, 5). Slices r, g and b each take one channel from x + 1. Slice
        // rr moves green forward and blue back, gg moves red forward and blue back, and bb moves
        // red forward and green back. Because the same process is reused, x keeps the shifts that
        // bb left.
        int[] expected = {Color.rgb(6, 105, 5), Color.rgb(5, 106, 5), Color.rgb(5, 105, 6), Color.rgb(5, 106, 4),
                Color.rgb(6, 105, 4), Color.rgb(6, 104, 5), Color.rgb(6, 104, 5)};
        for (int i = 0; i < slices.length; i++) {
            // A width of 75 and rgb_shift 100 give a shift of one pixel.
            assertEquals(slices[i], expected[i], process.filter(ramp(75, 1), slices[i], 100, 20, 20, 0, 0, NO_BANDS).getPixel(5, 0));
        }
    }

    @Test
    public void glitchGifZoomsAboutTheCentreIntoTheInput() {
        Bitmap in = ramp(4, 4);
        Bitmap out = new GlitchGifProcess(context).filter(in, "x", 0, 20, 20, 0, 0, NO_BANDS, 2f, 0.5f, 0.5f);
        assertSame(in, out);
        // The filter returned its mutable input, drawn into. Zoom 2 about (0.5 × 4, 0.5 × 4) = (2,
        // 2) maps output (0, 0) halfway to the centre, onto input (1, 1).
        assertEquals(Color.rgb(1, 101, 51), in.getPixel(0, 0));
    }

    @Test
    public void glitchGifVerticalShiftsBandColumnsAlongY() {
        // Columns 0 to 2, shifted by 25% of 4 = 1 row, wrapping at the bottom.
        Bitmap in = ramp(4, 4).copy(Bitmap.Config.ARGB_8888, false);
        Bitmap out = new GlitchGifProcessVertical(context).filter(in, "x", 0, 20, 20, 0, 0, new double[][] {{0, 50, 25, 10}}, 1f, 0.5f, 0.5f);
        // Column 0 reads one row down: (0, 0) shows input (0, 1), and (0, 3) wraps to input (0,
        // 0). Column 3 lies outside the band and keeps (3, 103, 3).
        assertEquals(Color.rgb(0, 100, 50), out.getPixel(0, 0));
        assertEquals(Color.rgb(0, 100, 0), out.getPixel(0, 3));
        assertEquals(Color.rgb(3, 103, 3), out.getPixel(3, 0));
        assertEquals(Color.rgb(0, 100, 150), in.getPixel(0, 3));
    }

    @Test
    public void saturationSplitsChannelsThenGreys() {
        RenderScript rs = RenderScript.create(context);
        ScriptC_saturation script = new ScriptC_saturation(rs);
        Bitmap bmp = ramp(4, 1);
        Allocation in = Allocation.createFromBitmap(rs, bmp, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation out = Allocation.createTyped(rs, in.getType());
        Allocation bands = Allocation.createSized(rs, Element.I32(rs), 3);
        bands.copyFrom(new int[] {0, 1, 0});
        script.set_gIn(in);
        script.set_rgbshift(1);
        script.set_width(4);
        script.bind_wavearea(bands);
        script.set_wavearealength(3);
        script.set_contrast(1f);
        script.set_saturation(1f);
        script.forEach_root(in, out);
        out.copyTo(bmp);
        assertEquals(Color.rgb(1, 100, 3), bmp.getPixel(0, 0));
        // Only saturation changes. Every other global and the bound array carry over from the
        // first run.
        script.set_saturation(0f);
        script.forEach_root(in, out);
        out.copyTo(bmp);
        assertEquals(Color.rgb(59, 59, 59), bmp.getPixel(0, 0));

        assertThrows(RSRuntimeException.class, () -> script.forEach_root(bands, out));
        // Four U8_4 cells match out's count, but this allocation has Y 0 against out's Y 1, and
        // the test expects the call to be refused.
        assertThrows(RSRuntimeException.class, () -> script.forEach_root(Allocation.createSized(rs, Element.U8_4(rs), 4), out));
    }

    private static final int WIDTH = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY);
    private static final int HEIGHT = MeasureSpec.makeMeasureSpec(50, MeasureSpec.EXACTLY);

    @Test
    public void squareLayoutTakesItsWidthAsHeight() {
        SquareLayout layout = new SquareLayout(context);
        layout.measure(WIDTH, HEIGHT);
        assertEquals(100, layout.getMeasuredHeight());
    }

    @Test
    public void squareLayoutBasedOnHeightTakesItsHeightAsWidth() {
        SquareLayoutBasedOnHeight layout = new SquareLayoutBasedOnHeight(context);
        layout.measure(WIDTH, HEIGHT);
        assertEquals(50, layout.getMeasuredWidth());
    }
}
