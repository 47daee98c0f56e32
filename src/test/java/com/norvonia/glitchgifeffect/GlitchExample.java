/*
 * Runs the five adapter effects with fixed settings, then sets up ScriptC_saturation by hand in
 * the order its kernel needs. That order is: input allocation and globals, the band array bound
 * along with its length, then forEach_root and a copy back into a bitmap. Each result goes through
 * write, which saves a PNG and prints where it went.
 */
package com.norvonia.glitchgifeffect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Does an app's part: runs every effect on the PNG at -Dimage, writes one PNG per effect into -Dout
 * and prints the sizes that both square layouts measure. Not a test; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GlitchExample {
    // Start and size in percent of the height, shift in percent of the width, then a value below the threshold.
    private static final double[][] BANDS = {{10, 15, 8, 5}, {45, 10, -12, 5}, {75, 10, 20, 5}};

    @Test
    public void run() throws IOException {
        String image = System.getProperty("image");
        // decodeFile gives null for a path that is not a readable image, so a missing property and
        // a bad file both end at the message below.
        Bitmap in = image == null ? null : BitmapFactory.decodeFile(image);
        if (in == null) {
            System.out.println("Cannot read -Dimage=" + image + " as an image.");
            return;
        }
        File out = new File(System.getProperty("out", "out"));
        // If the directory cannot be made, the first write throws when it opens its file.
        out.mkdirs();
        Context context = RuntimeEnvironment.getApplication();

        write(new GlitchBlackProcess(context).filter(in, 3f), out, "black.png");
        write(new GlitchPosterizeProcess(context).filter(in, 3f), out, "posterize.png");
        write(new GlitchImageProcess(context).filter(in, "rr", 200, 20, 20, 10, 40, BANDS), out, "glitch.png");
        // GlitchGifProcess draws into the bitmap it is given, so it gets a mutable copy and in
        // stays as decoded for the effects that follow.
        write(new GlitchGifProcess(context).filter(in.copy(Bitmap.Config.ARGB_8888, true), "g", 200, 20, 30, 0, 30, BANDS, 1.5f, 0.4f, 0.5f), out, "gif.png");
        write(new GlitchGifProcessVertical(context).filter(in, "b", 200, 20, 20, 0, 30, BANDS, 1f, 0.5f, 0.5f), out, "gifv.png");

        RenderScript rs = RenderScript.create(context);
        ScriptC_saturation script = new ScriptC_saturation(rs);
        Allocation ain = Allocation.createFromBitmap(rs, in, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        Allocation aout = Allocation.createTyped(rs, ain.getType());
        int h = in.getHeight();
        // Three ints per band, in pixels rather than the percentages used in BANDS. For a 500 by
        // 400 image this gives {80, 133, 50, 200, 240, -62}, with integer division truncating
        // -62.5 to -62.
        int[] bands = {h / 5, h / 3, in.getWidth() / 10, h / 2, 3 * h / 5, -in.getWidth() / 8};
        Allocation wavearea = Allocation.createSized(rs, Element.I32(rs), bands.length);
        wavearea.copyFrom(bands);
        script.set_gIn(ain);
        // Images narrower than 100 pixels would give 0, so the shift is held at 1 or more. A 500
        // pixel wide image gives 10.
        script.set_rgbshift(Math.max(1, in.getWidth() / 50));
        script.set_width(in.getWidth());
        script.bind_wavearea(wavearea);
        // The length counts ints, 6 here, not bands.
        script.set_wavearealength(bands.length);
        script.set_brightness(0.05f);
        script.set_contrast(1.2f);
        script.set_saturation(1.8f);
        script.forEach_root(ain, aout);
        // A copy with the same size and config receives the output, leaving in untouched.
        Bitmap saturated = in.copy(Bitmap.Config.ARGB_8888, true);
        aout.copyTo(saturated);
        write(saturated, out, "saturation.png");

        // Exact specs of 200 by 120, so the printed sizes show which side each layout kept.
        int width = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY);
        SquareLayout square = new SquareLayout(context);
        square.measure(width, height);
        System.out.println("SquareLayout for 200x120: " + square.getMeasuredWidth() + "x" + square.getMeasuredHeight());
        SquareLayoutBasedOnHeight squareByHeight = new SquareLayoutBasedOnHeight(context);
        squareByHeight.measure(width, height);
        System.out.println("SquareLayoutBasedOnHeight for 200x120: " + squareByHeight.getMeasuredWidth() + "x" + squareByHeight.getMeasuredHeight());
    }

    private static void write(Bitmap bitmap, File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. The try block closes the
            // stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(file.getAbsolutePath());
    }
}
