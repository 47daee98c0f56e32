/*
 * Stand-in for the RenderScript device: the types and calls that the scripts in src/main/rs use,
 * for the host C compiler. ShadowRenderScript compiles a script with this header and a generated
 * main that reads the globals with RD() in slot order, then runs root over the input with run().
 * Each value is one line on stdin; an allocation is "x y" and then its cells as ints.
 */
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef unsigned char uchar;
typedef struct { uchar r, g, b, a; } uchar4;
typedef struct { int w, h; uchar4 *p; } rs_allocation;
typedef struct { long id; } rs_script;

static float clamp(float v, float lo, float hi) {
    return v < lo ? lo : v > hi ? hi : v;
}

static uchar4 rsGetElementAt_uchar4(rs_allocation a, uint32_t x, uint32_t y) {
    return a.p[y * a.w + x];
}

static char *rs_line(void) {
    static char *line;
    static size_t size;
    if (getline(&line, &size, stdin) < 0) exit(1);
    return line;
}

static void rd_int(int *v) { *v = (int) strtol(rs_line(), NULL, 10); }
static void rd_float(float *v) { *v = strtof(rs_line(), NULL); }
static void rd_script(rs_script *v) { v->id = strtol(rs_line(), NULL, 10); }

static void rd_alloc(rs_allocation *a) {
    char *s = rs_line();
    a->w = (int) strtol(s, &s, 10);
    a->h = (int) strtol(s, &s, 10);
    int n = a->w * (a->h > 0 ? a->h : 1);
    a->p = calloc(n + 1, sizeof(uchar4));
    for (int i = 0; i < n; i++) {
        int32_t v = (int32_t) strtol(s, &s, 10);
        memcpy(&a->p[i], &v, 4);
    }
}

static void rd_ints(int32_t **v) {
    rs_allocation a;
    rd_alloc(&a);
    *v = (int32_t *) a.p;
}

#define RD(v) _Generic((v), int: rd_int, float: rd_float, rs_script: rd_script, \
        rs_allocation: rd_alloc, int32_t *: rd_ints)(&(v))

#define run(root) do { \
        rs_allocation in; \
        rd_alloc(&in); \
        for (int y = 0; y < (in.h > 0 ? in.h : 1); y++) \
            for (int x = 0; x < in.w; x++) { \
                uchar4 out = {0, 0, 0, 0}; \
                int32_t v; \
                root(&in.p[y * in.w + x], &out, NULL, x, y); \
                memcpy(&v, &out, 4); \
                printf("%d\n", v); \
            } \
    } while (0)
