package com.norvonia.glitchgifeffect;

import android.content.res.Resources;
import android.renderscript.RenderScript;

/**
 * Java binding for the "glitchgif" RenderScript, whose globals are those of "glitchimage" in the
 * same slots, followed by height, zoom and the zoom centre.
 */
public class ScriptC_glitchgif extends ScriptC_glitchimage {
    private static final String resourceName = "glitchgif";
    private int height;
    private float zoom;
    private float cowx;
    private float cowy;

    public ScriptC_glitchgif(RenderScript rs) {
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(resourceName, "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_glitchgif(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
    }

    public synchronized void set_height(int v) {
        this.setVar(13, v);
        this.height = v;
    }

    public synchronized void set_zoom(float v) {
        this.setVar(14, v);
        this.zoom = v;
    }

    public synchronized void set_cowx(float v) {
        this.setVar(15, v);
        this.cowx = v;
    }

    public synchronized void set_cowy(float v) {
        this.setVar(16, v);
        this.cowy = v;
    }
}
