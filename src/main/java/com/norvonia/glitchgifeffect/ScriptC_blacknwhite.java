package com.norvonia.glitchgifeffect;

import android.content.res.Resources;
import android.renderscript.RenderScript;

/**
 * Java binding for the "blacknwhite" RenderScript, whose globals are those of "posterize" in the
 * same slots.
 */
public class ScriptC_blacknwhite extends ScriptC_posterize {
    private static final String resourceName = "blacknwhite";

    public ScriptC_blacknwhite(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(resourceName, "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_blacknwhite(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
    }
}
