/*
 * Binds the posterize kernel through four globals in slots 0 to 3. ScriptC_blacknwhite inherits
 * these slots unchanged for its own script, so both .rs files must declare the same globals in the
 * same order. Set posterizeintensity and the allocations before forEach_root, which checks element
 * type and shape and then launches the root kernel.
 */
package com.norvonia.glitchgifeffect;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Java binding for the "posterize" RenderScript. Each set_ call writes a value into the script's
 * global slot and keeps a copy here.
 */
public class ScriptC_posterize extends ScriptC {
    private static final String resourceName = "posterize";
    private Allocation gIn;
    private Allocation gOut;
    private Script gScript;
    private float posterizeintensity;
    private Element u8_4Element;

    public ScriptC_posterize(RenderScript rs) {
        // Resolves the raw resource named by this class's private resourceName.
        // ScriptC_blacknwhite's one-argument constructor resolves its own name instead and calls
        // the three-argument constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(resourceName, "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_posterize(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Kept so that each forEach_root call compares against one element instead of creating a
        // new one.
        this.u8_4Element = Element.U8_4(rs);
    }

    public synchronized void set_gIn(Allocation v) {
        this.setVar(0, v);
        this.gIn = v;
    }

    public synchronized void set_gOut(Allocation v) {
        this.setVar(1, v);
        this.gOut = v;
    }

    public synchronized void set_gScript(Script v) {
        this.setVar(2, v);
        this.gScript = v;
    }

    public synchronized void set_posterizeintensity(float v) {
        this.setVar(3, v);
        this.posterizeintensity = v;
    }

    /**
     * Both allocations must hold U8_4 elements of the same dimensions, or RSRuntimeException is
     * thrown before the kernel runs.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        if (!ain.getType().getElement().isCompatible(this.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.getType();
            Type t1 = aout.getType();
            // Count, X, Y, Z, faces and mipmaps must all agree. An output made with
            // Allocation.createTyped(rs, ain.getType()) therefore always matches its input here.
            if (t0.getCount() == t1.getCount() && t0.getX() == t1.getX() && t0.getY() == t1.getY() && t0.getZ() == t1.getZ() && t0.hasFaces() == t1.hasFaces() && t0.hasMipmaps() == t1.hasMipmaps()) {
                this.forEach(0, ain, aout, null);
            } else {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
        }
    }
}
