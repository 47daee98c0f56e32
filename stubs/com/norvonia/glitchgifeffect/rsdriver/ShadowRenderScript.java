/*
 * Answers RenderScript's native calls inside Robolectric. Every object goes into one list, and its
 * id is its one-based position, so get gives null for an id it never issued. reset empties the
 * list between tests.
 */
package com.norvonia.glitchgifeffect.rsdriver;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the RenderScript device, which no JVM has. Elements, types, allocations and
 * scripts are kept in memory under ids. A script is its .rs text, compiled once with the
 * machine's C compiler and stubs/rs.h, and run over the allocation with the globals it was given.
 */
@Implements(RenderScript.class)
public class ShadowRenderScript {
    private static final Pattern GLOBAL = Pattern.compile("^(?!static)\\w[\\w ]*[ *](\\w+);", Pattern.MULTILINE);
    private static final Map<String, File> programs = new HashMap<>();
    private static final List<Object> objects = new ArrayList<>();

    private static class Alloc {
        long type;
        byte[] data;
    }

    private static class Script {
        String text;
        Map<Integer, Object> slots = new HashMap<>();
    }

    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        ReflectionHelpers.setStaticField(RenderScript.class, "mProcessContextList", new ArrayList<>());
        ReflectionHelpers.setStaticField(RenderScript.class, "sInitialized", true);
        ReflectionHelpers.setStaticField(RenderScript.class, "sPointerSize", 8);
        ReflectionHelpers.setStaticField(RenderScript.class, "registerNativeAllocation", Long.class.getMethod("valueOf", long.class));
        ReflectionHelpers.setStaticField(RenderScript.class, "registerNativeFree", Long.class.getMethod("valueOf", long.class));
    }

    @Resetter
    public static void reset() {
        objects.clear();
        ReflectionHelpers.setStaticField(RenderScript.class, "mProcessContextList", new ArrayList<>());
    }

    private static long put(Object o) {
        objects.add(o);
        return objects.size();
    }

    private static Object get(long id) {
        return id > 0 && id <= objects.size() ? objects.get((int) id - 1) : null;
    }

    @Implementation
    protected static String getCachePath() {
        return RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();
    }

    @Implementation
    protected long nDeviceCreate() {
        return put("device");
    }

    @Implementation
    protected void nDeviceDestroy(long dev) {
    }

    @Implementation
    protected void nDeviceSetConfig(long dev, int param, int value) {
    }

    @Implementation
    protected int nContextPeekMessage(long con, int[] data) {
        // Always reports no message, whereas the real driver returns the type of any pending
        // message, so script messages never reach the client here.
        return 0;
    }

    @Implementation
    protected void nContextInitToClient(long con) {
    }

    @Implementation
    protected void nContextDeinitToClient(long con) {
    }

    @Implementation
    protected long rsnContextCreate(long dev, int ver, int sdkVer, int contextType) {
        return put("context");
    }

    @Implementation
    protected void rsnContextDestroy(long con) {
    }

    @Implementation
    protected void rsnContextSetPriority(long con, int p) {
    }

    @Implementation
    protected void rsnContextSetCacheDir(long con, String cacheDir) {
    }

    @Implementation
    protected void rsnContextFinish(long con) {
    }

    @Implementation
    protected void rsnObjDestroy(long con, long id) {
    }

    @Implementation
    protected long rsnElementCreate(long con, long type, int kind, boolean norm, int vecSize) {
        return put(new int[] {(int) type, kind, norm ? 1 : 0, vecSize, 0});
    }

    @Implementation
    protected void rsnElementGetNativeData(long con, long id, int[] elementData) {
        System.arraycopy((int[]) get(id), 0, elementData, 0, elementData.length);
    }

    @Implementation
    protected void rsnElementGetSubElements(long con, long id, long[] ids, String[] names, int[] arraySizes) {
    }

    @Implementation
    protected long rsnTypeCreate(long con, long eid, int x, int y, int z, boolean mips, boolean faces, int yuv) {
        return put(new long[] {x, y, z, mips ? 1 : 0, faces ? 1 : 0, eid});
    }

    @Implementation
    protected void rsnTypeGetNativeData(long con, long id, long[] typeData) {
        System.arraycopy((long[]) get(id), 0, typeData, 0, typeData.length);
    }

    /** Every element that the library uses takes four bytes. */
    @Implementation
    protected long rsnAllocationCreateTyped(long con, long type, int mip, int usage, long pointer) {
        long[] t = (long[]) get(type);
        Alloc a = new Alloc();
        a.type = type;
        // Sized at four bytes per cell over X and Y only, whereas the real driver sizes by the
        // element and also counts Z, faces and mipmaps.
        a.data = new byte[(int) (4 * t[0] * Math.max(t[1], 1))];
        return put(a);
    }

    @Implementation
    protected long rsnAllocationCreateFromBitmap(long con, long type, int mip, Bitmap bmp, int usage) {
        long id = rsnAllocationCreateTyped(con, type, mip, usage, 0);
        bmp.copyPixelsToBuffer(ByteBuffer.wrap(((Alloc) get(id)).data));
        swapIfBgra(((Alloc) get(id)).data);
        return id;
    }

    @Implementation
    protected void rsnAllocationCopyToBitmap(long con, long alloc, Bitmap bmp) {
        byte[] data = ((Alloc) get(alloc)).data.clone();
        swapIfBgra(data);
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(data));
    }

    /** Swaps red and blue where bitmaps keep their bytes as B, G, R, A, since scripts read R first. */
    private static void swapIfBgra(byte[] data) {
        ByteBuffer probe = ByteBuffer.allocate(4);
        Bitmap.createBitmap(new int[] {Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(probe);
        for (int i = 0; probe.get(0) != 0 && i < data.length; i += 4) {
            byte b = data[i];
            data[i] = data[i + 2];
            data[i + 2] = b;
        }
    }

    @Implementation
    protected void rsnAllocationData1D(long con, long id, int off, int mip, int count, Object d, int sizeBytes, int dt, int mSize, boolean usePadding) {
        ints((Alloc) get(id)).put(off, (int[]) d, 0, count);
    }

    @Implementation
    protected long rsnAllocationGetType(long con, long id) {
        return ((Alloc) get(id)).type;
    }

    @Implementation
    protected long rsnScriptCCreate(long con, String resName, String cacheDir, byte[] script, int length) {
        Script s = new Script();
        s.text = new String(script, 0, length, StandardCharsets.UTF_8);
        return put(s);
    }

    @Implementation
    protected void rsnScriptSetVarI(long con, long id, int slot, int val) {
        ((Script) get(id)).slots.put(slot, val);
    }

    @Implementation
    protected void rsnScriptSetVarF(long con, long id, int slot, float val) {
        ((Script) get(id)).slots.put(slot, val);
    }

    @Implementation
    protected void rsnScriptSetVarObj(long con, long id, int slot, long val) {
        ((Script) get(id)).slots.put(slot, val);
    }

    @Implementation
    protected void rsnScriptBindAllocation(long con, long script, long alloc, int slot) {
        ((Script) get(script)).slots.put(slot, alloc);
    }

    /** Feeds the globals and the input to the compiled script and reads the output pixels. */
    @Implementation
    protected void rsnScriptForEach(long con, long id, int slot, long[] ains, long aout, byte[] params, int[] limits) throws IOException, InterruptedException {
        // Runs synchronously, reads only ains[0] and ignores params and limits. RenderScript
        // instead queues the kernel and honours launch options. Slot i is taken to be the i-th
        // non-static global in the .rs text, rather than coming from the compiled export table.
        Script s = (Script) get(id);
        StringBuilder in = new StringBuilder();
        StringBuilder main = new StringBuilder(s.text).append("\nint main(void) {\n");
        Matcher m = GLOBAL.matcher(s.text);
        for (int i = 0; m.find(); i++) {
            main.append("RD(").append(m.group(1)).append(");\n");
            Object v = s.slots.get(i);
            in.append(v instanceof Long ? value((Long) v) : v == null ? "" : v).append('\n');
        }
        in.append(value(ains[0])).append('\n');
        Process p = new ProcessBuilder(program(main.append("run(root);\nreturn 0;\n}\n").toString()).getPath()).start();
        p.getOutputStream().write(in.toString().getBytes(StandardCharsets.UTF_8));
        p.getOutputStream().close();
        IntBuffer out = ints((Alloc) get(aout));
        Scanner sc = new Scanner(p.getInputStream());
        for (int i = 0; sc.hasNextInt(); i++) {
            out.put(i, sc.nextInt());
        }
        if (p.waitFor() != 0) {
            throw new RSRuntimeException("Script failed to run.");
        }
    }

    /** An allocation as "x y" and its cells, or a script as its id. */
    private static String value(long id) {
        if (!(get(id) instanceof Alloc)) {
            return Long.toString(id);
        }
        Alloc a = (Alloc) get(id);
        long[] t = (long[]) get(a.type);
        StringBuilder sb = new StringBuilder().append(t[0]).append(' ').append(t[1]);
        IntBuffer cells = ints(a);
        while (cells.hasRemaining()) {
            sb.append(' ').append(cells.get());
        }
        return sb.toString();
    }

    private static IntBuffer ints(Alloc a) {
        return ByteBuffer.wrap(a.data).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
    }

    /**
     * Each distinct source is compiled by cc from the path once, then reused from programs for the
     * rest of the run.
     */
    private static synchronized File program(String source) throws IOException, InterruptedException {
        File exe = programs.get(source);
        if (exe == null) {
            File dir = Files.createTempDirectory("rs").toFile();
            exe = new File(dir, "script");
            Files.writeString(new File(dir, "script.c").toPath(), source);
            Process cc = new ProcessBuilder("cc", "-O2", "-include", new File("stubs/rs.h").getAbsolutePath(),
                    "-o", exe.getPath(), "script.c", "-lm").directory(dir).redirectErrorStream(true).start();
            InputStream log = cc.getInputStream();
            String msg = new String(log.readAllBytes(), StandardCharsets.UTF_8);
            if (cc.waitFor() != 0) {
                throw new RSRuntimeException("Script failed to compile: " + msg);
            }
            programs.put(source, exe);
        }
        return exe;
    }

    @Implements(ScriptC.class)
    public static class ShadowScriptC {
        @Implementation
        protected static void throwExceptionIfScriptCUnsupported() {
        }
    }

    @Implements(className = "android.renderscript.RenderScript$MessageThread", isInAndroidSdk = false)
    public static class ShadowMessageThread {
        @Implementation
        protected void run() {
        }
    }
}
