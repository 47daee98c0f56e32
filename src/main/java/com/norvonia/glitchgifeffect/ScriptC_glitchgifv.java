package com.norvonia.glitchgifeffect;

import android.content.res.Resources;
import android.renderscript.RenderScript;

/**
 * Java binding for the "glitchgifv" RenderScript, whose globals are those of "glitchgif" in the
 * same slots.
 */
public class ScriptC_glitchgifv extends ScriptC_glitchgif {
    private static final String resourceName = "glitchgifv";

    public ScriptC_glitchgifv(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(resourceName, "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_glitchgifv(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
    }
}
