#pragma version(1)
#pragma rs java_package_name(com.norvonia.glitchgifeffect)

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
int rgbshift;
int width;
int32_t *wavearea;
int wavearealength;
float brightness;
float contrast;
float saturation;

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

// Brightness and contrast on one 0..1 channel.
static float colour(uchar c) {
    return clamp(contrast * (c / 255.0f - 0.5f) + 0.5f + brightness, 0.0f, 1.0f);
}

// Moves c towards or away from grey by saturation and packs it into a byte.
static uchar saturate(float c, float grey) {
    return (uchar) (clamp(grey + saturation * (c - grey), 0.0f, 1.0f) * 255.0f + 0.5f);
}

void root(const uchar4 *v_in, uchar4 *v_out, const void *usrData, uint32_t x, uint32_t y) {
    int s = (int) x + bandshift(y);
    float r = colour(rsGetElementAt_uchar4(gIn, wrap(s + rgbshift, width), y).r);
    float g = colour(rsGetElementAt_uchar4(gIn, wrap(s, width), y).g);
    float b = colour(rsGetElementAt_uchar4(gIn, wrap(s - rgbshift, width), y).b);
    float grey = 0.299f * r + 0.587f * g + 0.114f * b;
    v_out->r = saturate(r, grey);
    v_out->g = saturate(g, grey);
    v_out->b = saturate(b, grey);
    v_out->a = v_in->a;
}
