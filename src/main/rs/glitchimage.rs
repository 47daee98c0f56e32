#pragma version(1)
#pragma rs java_package_name(com.norvonia.glitchgifeffect)

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
float brightness;
float contrast;
int rgbshift;
int width;
int32_t *wavearea;
int wavearealength;
int rshift;
int gshift;
int bshift;
int sat_only;

// The shift of the last (start, end, shift) triple whose rows hold y, else 0.
static int bandshift(int y) {
    int s = 0;
    for (int i = 0; i + 2 < wavearealength; i += 3) {
        if (wavearea[i] <= y && y < wavearea[i + 1]) s = wavearea[i + 2];
    }
    return s;
}

static int wrap(int v, int n) {
    return (v % n + n) % n;
}

// Brightness and contrast on one channel, packed back into a byte.
static uchar colour(uchar c) {
    return (uchar) (clamp(contrast * (c / 255.0f - 0.5f) + 0.5f + brightness, 0.0f, 1.0f) * 255.0f + 0.5f);
}

void root(const uchar4 *v_in, uchar4 *v_out, const void *usrData, uint32_t x, uint32_t y) {
    int k = !sat_only;
    int s = (int) x + k * bandshift(y);
    v_out->r = colour(rsGetElementAt_uchar4(gIn, wrap(s + k * rshift, width), y).r);
    v_out->g = colour(rsGetElementAt_uchar4(gIn, wrap(s + k * gshift, width), y).g);
    v_out->b = colour(rsGetElementAt_uchar4(gIn, wrap(s + k * bshift, width), y).b);
    v_out->a = v_in->a;
}
