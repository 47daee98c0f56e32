#pragma version(1)
#pragma rs java_package_name(com.norvonia.glitchgifeffect)

rs_allocation gIn;
rs_allocation gOut;
rs_script gScript;
float posterizeintensity;

// Rounds a 0..1 value to posterizeintensity levels and packs it into a byte.
static uchar levels(float c) {
    return (uchar) (clamp(floor(c * posterizeintensity + 0.5f) / posterizeintensity, 0.0f, 1.0f) * 255.0f + 0.5f);
}

void root(const uchar4 *v_in, uchar4 *v_out, const void *usrData, uint32_t x, uint32_t y) {
    uchar grey = levels((0.299f * v_in->r + 0.587f * v_in->g + 0.114f * v_in->b) / 255.0f);
    v_out->r = grey;
    v_out->g = grey;
    v_out->b = grey;
    v_out->a = v_in->a;
}
