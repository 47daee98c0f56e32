/*
 * Applies one glitch pass to a bitmap using a script wrapper created once per instance. On each
 * call it creates input and output allocations, pushes brightness, contrast, shift, zoom and band
 * settings into the script's globals, launches the root kernel and copies the result back into the
 * input bitmap. Band descriptions given in percentages become pixel triples in an int buffer bound
 * to the script, and listToArray unboxes the list for that buffer. The returned bitmap is the very
 * object passed in, now holding the processed pixels.
 */
package com.norvonia.glitchgifeffect.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;

import com.norvonia.glitchgifeffect.ScriptC_glitchgif;

import java.util.ArrayList;
import java.util.List;

public class GlitchGifProcess {

    private RenderScript mRS;
    private ScriptC_glitchgif mScript;

    private Allocation mInAllocation;
    private Allocation mOutAllocation;

    public GlitchGifProcess(Context context) {
        mRS = RenderScript.create(context);
        mScript = new ScriptC_glitchgif(mRS);
    }

    public Bitmap filter(Bitmap in, String slices, int rgb_shift, int threshold, int intensity, int brightness, int contrast, double[][] listBands, float zooming, float cowx, float cowy) {
        float height = in.getHeight();
        float width = in.getWidth();

        mInAllocation = Allocation.createFromBitmap(mRS, in, Allocation.MipmapControl.MIPMAP_NONE,Allocation.USAGE_SCRIPT);
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        // Set global variables in RS
        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);

        // Brightness arrives as a percentage and is sent as a fraction, so 50 becomes 0.5.
        mScript.set_brightness((float) (brightness / 100.0));
        // Contrast becomes a multiplier: 0 gives 255*259/(259*255) = 1.0, and 100 gives
        // 355*259/(159*255), about 2.27.
        mScript.set_contrast((float) ((255 + contrast) * 259.0 / ((259 - contrast) * 255.0)));
        // All of this is integer arithmetic: a 750 pixel wide frame with rgb_shift 200 gives
        // (750/75)*(200/100) = 10*2 = 20 pixels, and any rgb_shift below 100 gives 0.
        mScript.set_rgbshift((in.getWidth() / 75) * (rgb_shift / 100));
        mScript.set_width(in.getWidth());

        mScript.set_height(in.getHeight());
        mScript.set_zoom(zooming);
        mScript.set_cowx(cowx);
        mScript.set_cowy(cowy);

        // Bands are stored as triples: start row, end row, horizontal shift
        List<Integer> l = new ArrayList<>();
        // This fixed first triple means the buffer always holds at least three ints, even when no
        // band passes the threshold.
        l.add(0);
        l.add(1);
        l.add(0);
        for (int i = 0; i < listBands.length; i++) {
            // A band is kept only when its fourth value is strictly below threshold. Index 0 is a
            // start percent of height, 1 is a length percent of height scaled by intensity/20, and
            // 2 is a shift percent of width. With height 400, width 300, intensity 40 and band
            // {10, 5, 20, 30} under threshold 50, the triple is 40, 40+40 = 80, 60.
            if (threshold > listBands[i][3]) {
                l.add((int) ((listBands[i][0] * height) / 100.0));
                l.add((int) ((listBands[i][0] * height) / 100.0) + (int) (((listBands[i][1] * height) / 100.0) * intensity / 20.0));
                l.add((int) ((listBands[i][2] * width) / 100.0));
            }
        }
        Allocation waveAllocation = Allocation.createSized(mRS, Element.I32(mRS), l.size());
        waveAllocation.copyFrom(listToArray(l));
        mScript.bind_wavearea(waveAllocation);
        // The length counts ints, not triples, so the header plus one kept band gives 6.
        mScript.set_wavearealength(l.size());
        // Each mode below sets all three channel shifts. A slices value that matches none of them
        // leaves whatever shifts this script received on its previous call.
        if (slices.equals("r")) {
            mScript.set_rshift((in.getWidth() / 75) * (rgb_shift / 100));
            mScript.set_gshift(0);
            mScript.set_bshift(0);
        }
        if (slices.equals("g")) {
            mScript.set_gshift((in.getWidth() / 75) * (rgb_shift / 100));
            mScript.set_rshift(0);
            mScript.set_bshift(0);
        }
        if (slices.equals("b")) {
            mScript.set_bshift((in.getWidth() / 75) * (rgb_shift / 100));
            mScript.set_gshift(0);
            mScript.set_rshift(0);
        }
        if (slices.equals("rr")) {
            mScript.set_gshift((in.getWidth() / 75) * (rgb_shift / 100));
            mScript.set_bshift(-((in.getWidth() / 75) * (rgb_shift / 100)));
            mScript.set_rshift(0);
        }
        if (slices.equals("gg")) {
            mScript.set_rshift((in.getWidth() / 75) * (rgb_shift / 100));
            mScript.set_bshift(-((in.getWidth() / 75) * (rgb_shift / 100)));
            mScript.set_gshift(0);
        }
        if (slices.equals("bb")) {
            mScript.set_rshift((in.getWidth() / 75) * (rgb_shift / 100));
            mScript.set_gshift(-(((in.getWidth() / 75) * (rgb_shift / 100))));
            mScript.set_bshift(0);
        }
        mScript.set_sat_only(0);
        // Invoke filter RS kernel
        mScript.forEach_root(mInAllocation, mOutAllocation);
        // The kernel output overwrites the caller's bitmap, so the original pixels are lost and
        // the same Bitmap object is returned.
        mOutAllocation.copyTo(in);
        mInAllocation.destroy();
        mOutAllocation.destroy();
        // The band buffer is destroyed only after copyTo has pulled the kernel's output.
        waveAllocation.destroy();
        return  in;
    }

    private int[] listToArray(List<Integer> l) {
        int[] array = new int[l.size()];
        for (int i = 0; i < l.size(); i++) {
            array[i] = l.get(i);
        }
        return array;
    }
}
