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
    v_out->r = levels(v_in->r / 255.0f);
    v_out->g = levels(v_in->g / 255.0f);
    v_out->b = levels(v_in->b / 255.0f);
    v_out->a = v_in->a;
}
