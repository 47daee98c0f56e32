/*
 * Wraps a RenderScript script loaded from the raw resource named saturation and mirrors ten of its
 * global slots. Each setter writes a value into its script slot and then caches it in a Java
 * field, so each getter returns the last value set from Java rather than reading the script back.
 * forEach_root checks that input and output are both U8_4 and have the same shape, then launches
 * the kernel over the whole input. Globals such as gIn, gOut, width and the wavearea buffer must
 * be set or bound before that call for the kernel to use them.
 */
package com.norvonia.glitchgifeffect;

import android.content.res.Resources;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_saturation extends ScriptC {
    private static final String resourceName = "saturation";
    /**
     * Slot numbers must follow the order of the script's exported globals.
     */
    private static final int forEachRootIndex = 0;
    private static final int gInIndex = 0;
    private Allocation gIn;
    private static final int gOutIndex = 1;
    private Allocation gOut;
    private static final int gScriptIndex = 2;
    private Script gScript;
    private static final int rgbshiftIndex = 3;
    private int rgbshift;
    private static final int widthIndex = 4;
    private int width;
    private static final int waveareaIndex = 5;
    private Allocation wavearea;
    private static final int wavearealengthIndex = 6;
    private int wavearealength;
    private static final int brightnessIndex = 7;
    private float brightness;
    private static final int contrastIndex = 8;
    private float contrast;
    private static final int saturationIndex = 9;
    private float saturation;
    private Element allocationElement;
    private Element scriptElement;
    private Element i32Element;
    private Element f32Element;
    /**
     * Compared against the element type of both allocations in forEach_root, which requires four
     * unsigned 8-bit channels per cell on each side.
     */
    private Element u8_4Element;
    private FieldPacker allocationPacker;
    private FieldPacker scriptPacker;
    private FieldPacker i32Packer;
    private FieldPacker f32Packer;

    public ScriptC_saturation(RenderScript rs) {
        // Finds the script by looking up the name saturation among the raw resources of the
        // application package. If no such resource exists, the lookup yields 0 and that id is
        // passed on to the three-argument constructor.
        this(rs, rs.getApplicationContext().getResources(), rs.getApplicationContext().getResources().getIdentifier(resourceName, "raw", rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_saturation(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        this.allocationElement = Element.ALLOCATION(rs);
        this.scriptElement = Element.SCRIPT(rs);
        this.i32Element = Element.I32(rs);
        this.f32Element = Element.F32(rs);
        this.u8_4Element = Element.U8_4(rs);
    }

    /**
     * Synchronized so that the script slot and the cached field are updated as one step when
     * several threads call setters.
     */
    public synchronized void set_gIn(Allocation v) {
        this.setVar(gInIndex, v);
        this.gIn = v;
    }

    public Allocation get_gIn() {
        return this.gIn;
    }

    public synchronized void set_gOut(Allocation v) {
        this.setVar(gOutIndex, v);
        this.gOut = v;
    }

    public Allocation get_gOut() {
        return this.gOut;
    }

    public synchronized void set_gScript(Script v) {
        this.setVar(gScriptIndex, v);
        this.gScript = v;
    }

    public Script get_gScript() {
        return this.gScript;
    }

    public synchronized void set_rgbshift(int v) {
        this.setVar(rgbshiftIndex, v);
        this.rgbshift = v;
    }

    public int get_rgbshift() {
        return this.rgbshift;
    }

    public synchronized void set_width(int v) {
        this.setVar(widthIndex, v);
        this.width = v;
    }

    public int get_width() {
        return this.width;
    }

    /**
     * Binds the buffer to a pointer global instead of copying a value, so the script reads the
     * allocation's memory directly. Passing null unbinds the slot and leaves the field null.
     */
    public void bind_wavearea(Allocation v) {
        this.wavearea = v;
        if (v == null) {
            this.bindAllocation(null, waveareaIndex);
        } else {
            this.bindAllocation(v, waveareaIndex);
        }

    }

    public Allocation get_wavearea() {
        return this.wavearea;
    }

    public synchronized void set_wavearealength(int v) {
        this.setVar(wavearealengthIndex, v);
        this.wavearealength = v;
    }

    public int get_wavearealength() {
        return this.wavearealength;
    }

    public synchronized void set_brightness(float v) {
        this.setVar(brightnessIndex, v);
        this.brightness = v;
    }

    public float get_brightness() {
        return this.brightness;
    }

    public synchronized void set_contrast(float v) {
        this.setVar(contrastIndex, v);
        this.contrast = v;
    }

    public float get_contrast() {
        return this.contrast;
    }

    public synchronized void set_saturation(float v) {
        this.setVar(saturationIndex, v);
        this.saturation = v;
    }

    public float get_saturation() {
        return this.saturation;
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // Both element checks run before the shape check, so a wrong element type is reported even
        // when the sizes also differ.
        if (!ain.getType().getElement().isCompatible(this.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.u8_4Element)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.getType();
            Type t1 = aout.getType();
            // Count, the X, Y and Z extents, cube faces and mipmaps must all match; for a 320 by
            // 240 input, aout also needs X 320 and Y 240.
            if (t0.getCount() == t1.getCount() && t0.getX() == t1.getX() && t0.getY() == t1.getY() && t0.getZ() == t1.getZ() && t0.hasFaces() == t1.hasFaces() && t0.hasMipmaps() == t1.hasMipmaps()) {
                // A null launch options argument runs the kernel over every cell of ain, writing
                // the matching cell of aout.
                this.forEach(forEachRootIndex, ain, aout, null);
            } else {
                throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
            }
        }
    }
}
