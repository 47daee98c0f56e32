package com.norvonia.glitchgifeffect.renderscriptadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;

import com.norvonia.glitchgifeffect.ScriptC_blacknwhite;

public class GlitchBlackProcess {

    RenderScript mRS;
    Context context;
    ScriptC_blacknwhite mScript;

    private Allocation mInAllocation;
    private Allocation mOutAllocation;

    public GlitchBlackProcess(Context context){
        mRS = RenderScript.create(context);
        mScript = new ScriptC_blacknwhite(mRS);
    }

    /**
     * Both allocations are recreated and destroyed on every call. The result is copied into a new
     * bitmap of the input's size and config, so it matches the output allocation.
     */
    public Bitmap filter(Bitmap in, float posterize_intensity) {
        mInAllocation = Allocation.createFromBitmap(mRS, in, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        mOutAllocation = Allocation.createTyped(mRS, mInAllocation.getType());

        // Set global variables in RS
        mScript.set_gIn(mInAllocation);
        mScript.set_gOut(mOutAllocation);
        mScript.set_gScript(mScript);
        mScript.set_posterizeintensity(posterize_intensity);

        // Invoke filter RS kernel
        mScript.forEach_root(mInAllocation, mOutAllocation);
        Bitmap out = Bitmap.createBitmap(in.getWidth(), in.getHeight(), in.getConfig());
        mOutAllocation.copyTo(out);
        mInAllocation.destroy();
        mOutAllocation.destroy();

        return out;
    }
}
