/*
 * Binds the glitchimage kernel. Each setter writes one global into its script slot and then keeps
 * the value in a field. forEach_root checks both allocations before it launches the root kernel.
 * Slots 0 to 12 follow the order of the script's globals, and ScriptC_glitchgif continues from 13,
 * so adding or moving a slot here means changing that class and the script as well. Globals should
 * be set before forEach_root, because the kernel runs with whatever the slots hold at launch.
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
 * Java binding for the "glitchimage" RenderScript. Each set_ call writes a value into the script's
 * global slot and keeps a copy here.
 */
public class ScriptC_glitchimage extends ScriptC {
    private static final String resourceName = "glitchimage";
    private Allocation gIn;
    private Allocation gOut;
    private Script gScript;
    private float brightness;
    private float contrast;
    private int rgbshift;
    private int width;
    private Allocation wavearea;
    private int wavearealength;
    private int rshift;
    private int gshift;
    private int bshift;
    private int sat_only;
    private Element u8_4Element;

    public ScriptC_glitchimage(RenderScript rs) {
        // Finds the compiled script as a raw resource named by this class's own private
        // resourceName. Each subclass resolves its name in its own constructor and passes the id
        // down through the three-argument constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(resourceName, "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_glitchimage(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Built once so that forEach_root can compare element types without making a new U8_4
        // element on every call.
        this.u8_4Element = Element.U8_4(rs);
    }

    public synchronized void set_gIn(Allocation v) {
        // The slot is written before the field, so if setVar throws, the field keeps its old
        // value. Every setter below follows the same order.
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

    public synchronized void set_brightness(float v) {
        this.setVar(3, v);
        this.brightness = v;
    }

    public synchronized void set_contrast(float v) {
        this.setVar(4, v);
        this.contrast = v;
    }

    public synchronized void set_rgbshift(int v) {
        this.setVar(5, v);
        this.rgbshift = v;
    }

    public synchronized void set_width(int v) {
        this.setVar(6, v);
        this.width = v;
    }

    /**
     * The array is bound to slot 7, and null unbinds it.
     */
    public void bind_wavearea(Allocation v) {
        this.wavearea = v;
        this.bindAllocation(v, 7);
    }

    public synchronized void set_wavearealength(int v) {
        this.setVar(8, v);
        this.wavearealength = v;
    }

    public synchronized void set_rshift(int v) {
        this.setVar(9, v);
        this.rshift = v;
    }

    public synchronized void set_gshift(int v) {
        this.setVar(10, v);
        this.gshift = v;
    }

    public synchronized void set_bshift(int v) {
        this.setVar(11, v);
        this.bshift = v;
    }

    public synchronized void set_sat_only(int v) {
        this.setVar(12, v);
        this.sat_only = v;
    }

    /**
     * Both allocations must hold U8_4 elements of the same dimensions, or RSRuntimeException is
     * thrown before the kernel runs.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        // isCompatible compares data type and vector size rather than identity. An allocation made
        // from an ARGB_8888 bitmap therefore passes, while one of I32 cells fails.
        if (!ain.getType().getElement().isCompatible(this.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.getType();
            Type t1 = aout.getType();
            // Every dimension must agree, including whether Y exists. A 4 by 1 bitmap allocation
            // has Y 1, while Allocation.createSized with 4 cells has Y 0, so that pair is refused
            // even though both hold 4 cells.
            if (t0.getCount() == t1.getCount() && t0.getX() == t1.getX() && t0.getY() == t1.getY() && t0.getZ() == t1.getZ() && t0.hasFaces() == t1.hasFaces() && t0.hasMipmaps() == t1.hasMipmaps()) {
                // Slot 0 is the root kernel, and null sends no user data with the launch.
                this.forEach(0, ain, aout, null);
            } else {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
        }
    }
}
