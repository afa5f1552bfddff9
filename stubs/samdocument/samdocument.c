/*
 * Stand-in for the native document/OCR library libsamdocument (not available here), loaded by JNA from
 * SamDocument. Built by gcc during the Maven build (target/native/libsamdocument.so) for the machine it runs
 * on. It exports only the functions the Java side reaches, with the argument order of the Java calls
 * (SamCommon, SamDocument, SamRawImageFactory), and does the image work on the pixels it is given: NV21 and
 * YUV_420_888 to BGRA with rotation and mirror, crop, resize, perspective warp, document corners, image
 * parameters, and MRZ text reading by matching glyphs against the templates of the feature model passed in
 * (made from the OCR-B font by GenGlyphs.java beside this file). Every function returns 0 or an error code of
 * jnawrapper/Error.java.
 */
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define SAM_OK 0
#define SAM_ERROR_MEMORY 2
#define SAM_ERROR_INVALID_DATA 4
#define SAM_ERROR_BAD_PARAMETER 5

typedef struct {
    int width;
    int height;
    uint8_t *imageArray; /* BGRA, 4 bytes a pixel */
} SamColorImage;

static int bad_image(const SamColorImage *im) {
    return im == NULL || im->imageArray == NULL || im->width <= 0 || im->height <= 0;
}

int samInit(void) { return SAM_OK; }

int samSetLogger(const char *logFilePath, int verbosity) {
    (void) logFilePath;
    (void) verbosity;
    return SAM_OK;
}

/* ---------- colour conversion ---------- */

static uint8_t clamp8(double v) { return v < 0 ? 0 : v > 255 ? 255 : (uint8_t) (v + 0.5); }

static void put_yuv(uint8_t *p, int y, int u, int v) {
    p[0] = clamp8(y + 1.772 * (u - 128));
    p[1] = clamp8(y - 0.344136 * (u - 128) - 0.714136 * (v - 128));
    p[2] = clamp8(y + 1.402 * (v - 128));
    p[3] = 255;
}

/* source pixel of output pixel (ox, oy) for a clockwise rotation (0..3) and an optional mirror */
static void rotated_source(int ox, int oy, int ow, int w, int h, int rotation, int mirror, int *sx, int *sy) {
    if (mirror) ox = ow - 1 - ox;
    switch (rotation) {
        case 1: *sx = oy; *sy = h - 1 - ox; break;
        case 2: *sx = w - 1 - ox; *sy = h - 1 - oy; break;
        case 3: *sx = w - 1 - oy; *sy = ox; break;
        default: *sx = ox; *sy = oy; break;
    }
}

/* called as (data, width, height, format, rotation, mirror, out); format 1 is NV21 */
int samConvertImage(const uint8_t *data, int width, int height, int format, int rotation, int mirror,
                    SamColorImage *out) {
    if (data == NULL || out == NULL || out->imageArray == NULL || width <= 0 || height <= 0) return SAM_ERROR_BAD_PARAMETER;
    if (format != 1) return SAM_ERROR_INVALID_DATA;
    if (rotation < 0 || rotation > 3) return SAM_ERROR_BAD_PARAMETER;
    int ow = rotation % 2 ? height : width, oh = rotation % 2 ? width : height;
    const uint8_t *vu = data + (size_t) width * height;
    for (int oy = 0; oy < oh; oy++)
        for (int ox = 0; ox < ow; ox++) {
            int sx, sy;
            rotated_source(ox, oy, ow, width, height, rotation, mirror, &sx, &sy);
            const uint8_t *c = vu + (size_t) (sy / 2) * width + (sx / 2) * 2;
            put_yuv(out->imageArray + ((size_t) oy * ow + ox) * 4, data[(size_t) sy * width + sx], c[1], c[0]);
        }
    out->width = ow;
    out->height = oh;
    return SAM_OK;
}

/* called as (Y, U, V, width, height, yRowStride, uvRowStride, uvPixelStride, rotation, flip, out) */
int samConvertImage_YUV_420_888(const uint8_t *yp, const uint8_t *up, const uint8_t *vp, int width, int height,
                                int yRowStride, int uvRowStride, int uvPixelStride, int rotation, int flip,
                                SamColorImage *out) {
    if (!yp || !up || !vp || out == NULL || out->imageArray == NULL || width <= 0 || height <= 0) return SAM_ERROR_BAD_PARAMETER;
    if (rotation < 0 || rotation > 3 || yRowStride < width || uvPixelStride < 1) return SAM_ERROR_BAD_PARAMETER;
    int ow = rotation % 2 ? height : width, oh = rotation % 2 ? width : height;
    for (int oy = 0; oy < oh; oy++)
        for (int ox = 0; ox < ow; ox++) {
            int sx, sy;
            rotated_source(ox, oy, ow, width, height, rotation, flip, &sx, &sy);
            size_t c = (size_t) (sy / 2) * uvRowStride + (size_t) (sx / 2) * uvPixelStride;
            put_yuv(out->imageArray + ((size_t) oy * ow + ox) * 4, yp[(size_t) sy * yRowStride + sx], up[c], vp[c]);
        }
    out->width = ow;
    out->height = oh;
    return SAM_OK;
}

/* ---------- geometry: crop, resize, warp ---------- */

static void sample_bilinear(const SamColorImage *im, double x, double y, uint8_t *dst, int background) {
    if (x < -0.5 || y < -0.5 || x > im->width - 0.5 || y > im->height - 0.5) {
        memset(dst, background, 4);
        return;
    }
    x = fmin(fmax(x, 0), im->width - 1);
    y = fmin(fmax(y, 0), im->height - 1);
    int x0 = (int) x, y0 = (int) y, x1 = x0 + 1 < im->width ? x0 + 1 : x0, y1 = y0 + 1 < im->height ? y0 + 1 : y0;
    double fx = x - x0, fy = y - y0;
    const uint8_t *a = im->imageArray + ((size_t) y0 * im->width + x0) * 4, *b = im->imageArray + ((size_t) y0 * im->width + x1) * 4;
    const uint8_t *c = im->imageArray + ((size_t) y1 * im->width + x0) * 4, *d = im->imageArray + ((size_t) y1 * im->width + x1) * 4;
    for (int k = 0; k < 4; k++)
        dst[k] = clamp8((a[k] * (1 - fx) + b[k] * fx) * (1 - fy) + (c[k] * (1 - fx) + d[k] * fx) * fy);
}

/* the source region (x, y, w, h) scaled onto the whole of dst: box average when shrinking, else bilinear */
static void resample(const SamColorImage *src, double rx, double ry, double rw, double rh, SamColorImage *dst) {
    double sx = rw / dst->width, sy = rh / dst->height;
    for (int oy = 0; oy < dst->height; oy++)
        for (int ox = 0; ox < dst->width; ox++) {
            uint8_t *p = dst->imageArray + ((size_t) oy * dst->width + ox) * 4;
            if (sx <= 1 && sy <= 1) {
                sample_bilinear(src, rx + (ox + 0.5) * sx - 0.5, ry + (oy + 0.5) * sy - 0.5, p, 0);
                continue;
            }
            int xa = (int) (rx + ox * sx), xb = (int) (rx + (ox + 1) * sx), ya = (int) (ry + oy * sy), yb = (int) (ry + (oy + 1) * sy);
            if (xb <= xa) xb = xa + 1;
            if (yb <= ya) yb = ya + 1;
            double s[4] = {0, 0, 0, 0};
            int n = 0;
            for (int y = ya; y < yb; y++)
                for (int x = xa; x < xb; x++) {
                    if (x < 0 || y < 0 || x >= src->width || y >= src->height) continue;
                    const uint8_t *q = src->imageArray + ((size_t) y * src->width + x) * 4;
                    for (int k = 0; k < 4; k++) s[k] += q[k];
                    n++;
                }
            for (int k = 0; k < 4; k++) p[k] = n ? clamp8(s[k] / n) : 0;
        }
}

/* called as (source, x, y, pre-sized destination, resizeFactor, flags) */
int samCropC(const SamColorImage *src, int x, int y, SamColorImage *dst, double resizeFactor, int flags) {
    (void) flags;
    if (bad_image(src) || bad_image(dst) || resizeFactor <= 0) return SAM_ERROR_BAD_PARAMETER;
    resample(src, x, y, dst->width / resizeFactor, dst->height / resizeFactor, dst);
    return SAM_OK;
}

int samResizeC(const SamColorImage *in, SamColorImage *out) {
    if (bad_image(in) || bad_image(out)) return SAM_ERROR_BAD_PARAMETER;
    resample(in, 0, 0, in->width, in->height, out);
    return SAM_OK;
}

/* solves the 8 coefficients of the homography taking the points (x, y) to (u, v) */
static int homography(const double *x, const double *y, const double *u, const double *v, double *hm) {
    double a[8][9];
    for (int i = 0; i < 4; i++) {
        double r0[9] = {x[i], y[i], 1, 0, 0, 0, -u[i] * x[i], -u[i] * y[i], u[i]};
        double r1[9] = {0, 0, 0, x[i], y[i], 1, -v[i] * x[i], -v[i] * y[i], v[i]};
        memcpy(a[2 * i], r0, sizeof r0);
        memcpy(a[2 * i + 1], r1, sizeof r1);
    }
    for (int c = 0; c < 8; c++) {
        int p = c;
        for (int r = c + 1; r < 8; r++) if (fabs(a[r][c]) > fabs(a[p][c])) p = r;
        if (fabs(a[p][c]) < 1e-12) return 0;
        for (int k = 0; k < 9; k++) { double t = a[c][k]; a[c][k] = a[p][k]; a[p][k] = t; }
        for (int r = 0; r < 8; r++) {
            if (r == c) continue;
            double f = a[r][c] / a[c][c];
            for (int k = c; k < 9; k++) a[r][k] -= f * a[c][k];
        }
    }
    for (int i = 0; i < 8; i++) hm[i] = a[i][8] / a[i][i];
    return 1;
}

/* called as (source, source quad TL TR BR BL, pre-sized destination, destination quad, background) */
int samWarpPerspectiveC(const SamColorImage *in, const int *quad, SamColorImage *out, const int *quadPoints, int flags) {
    if (bad_image(in) || bad_image(out) || quad == NULL || quadPoints == NULL) return SAM_ERROR_BAD_PARAMETER;
    double sx[4], sy[4], dx[4], dy[4], h[8];
    for (int i = 0; i < 4; i++) {
        sx[i] = quad[2 * i]; sy[i] = quad[2 * i + 1];
        dx[i] = quadPoints[2 * i]; dy[i] = quadPoints[2 * i + 1];
    }
    if (!homography(dx, dy, sx, sy, h)) return SAM_ERROR_INVALID_DATA;
    for (int y = 0; y < out->height; y++)
        for (int x = 0; x < out->width; x++) {
            double w = h[6] * x + h[7] * y + 1;
            sample_bilinear(in, (h[0] * x + h[1] * y + h[2]) / w, (h[3] * x + h[4] * y + h[5]) / w,
                            out->imageArray + ((size_t) y * out->width + x) * 4, flags & 0xff);
        }
    return SAM_OK;
}

/* ---------- grey levels ---------- */

static uint8_t *grey_of(const SamColorImage *im, int step, int *gw, int *gh) {
    *gw = im->width / step;
    *gh = im->height / step;
    uint8_t *g = malloc((size_t) *gw * *gh);
    if (g == NULL) return NULL;
    for (int y = 0; y < *gh; y++)
        for (int x = 0; x < *gw; x++) {
            const uint8_t *p = im->imageArray + ((size_t) y * step * im->width + (size_t) x * step) * 4;
            g[(size_t) y * *gw + x] = (uint8_t) ((p[0] * 29 + p[1] * 150 + p[2] * 77) >> 8);
        }
    return g;
}

static int otsu(const uint8_t *g, size_t n) {
    double hist[256] = {0}, sum = 0, sumB = 0, wB = 0, best = -1;
    int t = 128;
    for (size_t i = 0; i < n; i++) hist[g[i]]++;
    for (int i = 0; i < 256; i++) sum += i * hist[i];
    for (int i = 0; i < 256; i++) {
        wB += hist[i];
        if (wB == 0 || wB == n) continue;
        sumB += i * hist[i];
        double mB = sumB / wB, mF = (sum - sumB) / (n - wB), v = wB * (n - wB) * (mB - mF) * (mB - mF);
        if (v > best) { best = v; t = i; }
    }
    return t;
}

typedef struct { int left, top, right, bottom, area; int extreme[8]; } Blob; /* extreme: TL TR BR BL x,y */

/* labels the 8-connected regions of mask (1 = in) into labels (1-based); fills blobs, returns their count */
static int label_regions(const uint8_t *mask, int w, int h, int *labels, Blob **blobs_out) {
    int cap = 64, count = 0;
    Blob *blobs = malloc(sizeof(Blob) * cap);
    int *stack = malloc(sizeof(int) * (size_t) w * h);
    if (blobs == NULL || stack == NULL) { free(blobs); free(stack); return -1; }
    memset(labels, 0, sizeof(int) * (size_t) w * h);
    for (int start = 0; start < w * h; start++) {
        if (!mask[start] || labels[start]) continue;
        if (count == cap) {
            Blob *grown = realloc(blobs, sizeof(Blob) * (cap *= 2));
            if (grown == NULL) { free(blobs); free(stack); return -1; }
            blobs = grown;
        }
        Blob *b = &blobs[count++];
        b->left = w; b->top = h; b->right = -1; b->bottom = -1; b->area = 0;
        int best[4] = {INT32_MAX, INT32_MIN, INT32_MIN, INT32_MAX}; /* min x+y, max x-y, max x+y, min x-y */
        int sp = 0;
        stack[sp++] = start;
        labels[start] = count;
        while (sp) {
            int p = stack[--sp], x = p % w, y = p / w;
            b->area++;
            if (x < b->left) b->left = x;
            if (x > b->right) b->right = x;
            if (y < b->top) b->top = y;
            if (y > b->bottom) b->bottom = y;
            int s = x + y, d = x - y;
            if (s < best[0]) { best[0] = s; b->extreme[0] = x; b->extreme[1] = y; }
            if (d > best[1]) { best[1] = d; b->extreme[2] = x; b->extreme[3] = y; }
            if (s > best[2]) { best[2] = s; b->extreme[4] = x; b->extreme[5] = y; }
            if (d < best[3]) { best[3] = d; b->extreme[6] = x; b->extreme[7] = y; }
            for (int dy = -1; dy <= 1; dy++)
                for (int dx = -1; dx <= 1; dx++) {
                    int nx = x + dx, ny = y + dy;
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue;
                    int q = ny * w + nx;
                    if (mask[q] && !labels[q]) { labels[q] = count; stack[sp++] = q; }
                }
        }
    }
    free(stack);
    *blobs_out = blobs;
    return count;
}

/* ---------- document detection ---------- */

/* called as (image, speed, mode, out quad TL TR BR BL, out confidence per mille, out width/height ratio) */
int samDetectDocumentC(const SamColorImage *image, int speed, int mode, int *outQuad, int *outConfidence, double *outRatio) {
    (void) speed;
    (void) mode;
    if (bad_image(image) || outQuad == NULL || outConfidence == NULL || outRatio == NULL) return SAM_ERROR_BAD_PARAMETER;
    int longer = image->width > image->height ? image->width : image->height, step = (longer + 1279) / 1280, w, h;
    uint8_t *g = grey_of(image, step, &w, &h);
    uint8_t *mask = malloc((size_t) w * h);
    int *labels = malloc(sizeof(int) * (size_t) w * h);
    Blob *blobs = NULL;
    int n = -1;
    if (g && mask && labels && w > 2 && h > 2) {
        int t = otsu(g, (size_t) w * h);
        for (int i = 0; i < w * h; i++) mask[i] = g[i] > t;
        n = label_regions(mask, w, h, labels, &blobs);
    }
    if (n < 0) { free(g); free(mask); free(labels); return SAM_ERROR_MEMORY; }
    int best = -1;
    for (int i = 0; i < n; i++) if (best < 0 || blobs[i].area > blobs[best].area) best = i;
    double confidence = 0;
    if (best >= 0) {
        Blob *b = &blobs[best];
        /* the region's filled area (row spans, so the dark print on it counts) against its quadrilateral */
        double filled = 0, in = 0, out = 0;
        long nin = 0, nout = 0;
        for (int y = b->top; y <= b->bottom; y++) {
            int l = -1, r = -1;
            for (int x = b->left; x <= b->right; x++)
                if (labels[y * w + x] == best + 1) { if (l < 0) l = x; r = x; }
            if (l >= 0) filled += r - l + 1;
        }
        for (int i = 0; i < w * h; i++)
            if (labels[i] == best + 1) { in += g[i]; nin++; } else if (!mask[i]) { out += g[i]; nout++; }
        const int *e = b->extreme;
        double quadArea = 0.5 * fabs((double) (e[0] - e[4]) * (e[3] - e[7]) - (double) (e[2] - e[6]) * (e[1] - e[5])) + 1;
        double contrast = nout ? in / nin - out / nout : 0, fill = fmin(filled, quadArea) / fmax(filled, quadArea);
        if (b->area >= 0.02 * w * h && quadArea < 0.98 * w * h)
            confidence = fill * fmin(1, fmax(0, (contrast - 20) / 40));
    }
    if (confidence > 0) {
        for (int i = 0; i < 8; i++) outQuad[i] = blobs[best].extreme[i] * step + step / 2;
        double top = hypot(outQuad[2] - outQuad[0], outQuad[3] - outQuad[1]), bottom = hypot(outQuad[4] - outQuad[6], outQuad[5] - outQuad[7]);
        double left = hypot(outQuad[6] - outQuad[0], outQuad[7] - outQuad[1]), right = hypot(outQuad[4] - outQuad[2], outQuad[5] - outQuad[3]);
        *outRatio = (top + bottom) / (left + right);
    } else { /* nothing stands out: the whole picture, no confidence */
        int whole[8] = {0, 0, image->width - 1, 0, image->width - 1, image->height - 1, 0, image->height - 1};
        memcpy(outQuad, whole, sizeof whole);
        *outRatio = (double) image->width / image->height;
    }
    *outConfidence = (int) lround(confidence * 1000);
    free(g); free(mask); free(labels); free(blobs);
    return SAM_OK;
}

/* ---------- image parameters ---------- */

typedef struct { double width, contrast; } Edge;

static int by_width(const void *a, const void *b) {
    double d = ((const Edge *) a)->width - ((const Edge *) b)->width;
    return d < 0 ? -1 : d > 0;
}

/* the edges along n grey values from p, stride s: each monotone run that rises or falls by 24 levels or more,
   with its width, the rise over its steepest one-pixel step (1 for a hard step, 2 for a step with one grey
   pixel, about 2.5 sigma for a step blurred by a Gaussian of sigma); returns their count */
static int edges_along(const uint8_t *p, int n, int s, Edge *out) {
    int count = 0, start = 0, dir = 0, steep = 0;
    for (int i = 1; i <= n; i++) {
        int d = i < n ? p[i * s] - p[(i - 1) * s] : 0, sign = (d > 0) - (d < 0);
        if (sign != 0 && (dir == 0 || sign == dir)) {
            if (dir == 0) start = i - 1;
            dir = sign;
            if (abs(d) > steep) steep = abs(d);
            continue;
        }
        int rise = abs(p[(i - 1) * s] - p[start * s]);
        if (dir != 0 && rise >= 24) {
            out[count].width = (double) rise / steep;
            out[count++].contrast = rise;
        }
        dir = sign;
        steep = abs(d);
        start = i - 1;
    }
    return count;
}

/* called as (image, out brightness, out sharpness, out hotspots score, quality (unused)), scores in per mille */
int samGetDocumentImageParameters(const SamColorImage *image, int *brightness, int *sharpness, int *hotspots, uint16_t *quality) {
    (void) quality;
    if (bad_image(image) || !brightness || !sharpness || !hotspots) return SAM_ERROR_BAD_PARAMETER;
    int w, h;
    uint8_t *g = grey_of(image, 1, &w, &h);
    Edge *edges = malloc(sizeof(Edge) * 2 * ((size_t) w * h + 1)); /* at most one a pixel step along the rows and columns */
    if (g == NULL || edges == NULL) { free(g); free(edges); return SAM_ERROR_MEMORY; }
    double sum = 0, total = 0, seen = 0, median = 0;
    long hot = 0;
    for (int i = 0; i < w * h; i++) {
        sum += g[i];
        if (g[i] >= 250) hot++;
    }
    /* sharpness: the median width of the edges along the rows and columns, each edge counting by its contrast; a
       sharp edge, sampled wherever it falls, spans one to two pixels (1.5 on average): that width scores 1, a wider
       edge 1.5 over its width */
    int n = 0;
    for (int y = 0; y < h; y++) n += edges_along(g + (size_t) y * w, w, 1, edges + n);
    for (int x = 0; x < w; x++) n += edges_along(g + x, h, w, edges + n);
    qsort(edges, n, sizeof(Edge), by_width);
    for (int i = 0; i < n; i++) total += edges[i].contrast;
    for (int i = 0; i < n && seen < total / 2; i++) {
        seen += edges[i].contrast;
        median = edges[i].width;
    }
    *brightness = (int) lround(1000 * sum / (255.0 * w * h));
    *sharpness = n ? (int) lround(1000 * fmin(1, 1.5 / median)) : 0;
    *hotspots = (int) lround(1000.0 * hot / ((double) w * h));
    free(g);
    free(edges);
    return SAM_OK;
}

/* ---------- MRZ text ---------- */

typedef struct { int blob; double cx, cy; } Glyph;

static int by_value(const void *a, const void *b) {
    double d = *(const double *) a - *(const double *) b;
    return d < 0 ? -1 : d > 0;
}

static int by_x(const void *a, const void *b) {
    double d = ((const Glyph *) a)->cx - ((const Glyph *) b)->cx;
    return d < 0 ? -1 : d > 0;
}

/* darkness (0..1) of the grey image at (x, y), between the paper and ink levels */
static double darkness(const uint8_t *g, int w, int h, double x, double y, double paper, double ink) {
    if (x < 0 || y < 0 || x > w - 1 || y > h - 1) return 0;
    int x0 = (int) x, y0 = (int) y, x1 = x0 + 1 < w ? x0 + 1 : x0, y1 = y0 + 1 < h ? y0 + 1 : y0;
    double fx = x - x0, fy = y - y0;
    double v = (g[y0 * w + x0] * (1 - fx) + g[y0 * w + x1] * fx) * (1 - fy) + (g[y1 * w + x0] * (1 - fx) + g[y1 * w + x1] * fx) * fy;
    return fmin(1, fmax(0, (paper - v) / (paper - ink)));
}

/* least-squares line y = c + k x through the points whose character is not '<' (all when none is read yet) */
static void fit_line(const double *xs, const double *ys, const char *chars, int n, double *k, double *c) {
    double sx = 0, sxx = 0, sy = 0, sxy = 0, m = 0;
    for (int i = 0; i < n; i++) {
        if (chars[i] == '<') continue;
        sx += xs[i]; sxx += xs[i] * xs[i]; sy += ys[i]; sxy += xs[i] * ys[i]; m++;
    }
    double den = m * sxx - sx * sx;
    if (m == 0) return;
    *k = m >= 2 && fabs(den) > 1e-9 ? (m * sxy - sx * sy) / den : 0;
    *c = (sy - *k * sx) / m;
}

/* samples the glyph cell centred on x and hanging from the baseline, shifted a little each way, and returns
   the best normalised cross-correlation with an allowed template, with its character in *out */
static double match_glyph(const uint8_t *g, int w, int h, double paper, double ink, double x, double baseline,
                          double pitch, double cellWidth, double above, double below, const uint8_t *templates,
                          int count, int gw, int gh, const int *allowed, double *sample, char *out) {
    int cells = gw * gh;
    double band = (above + below) * pitch, cellW = cellWidth * pitch, best = -2, step = 0.05 * pitch;
    *out = '?';
    for (int oy = -2; oy <= 2; oy++)
        for (int ox = -2; ox <= 2; ox++) {
            double left = x + ox * step - cellW / 2, top = baseline + oy * step - above * pitch, mean = 0;
            for (int gy = 0; gy < gh; gy++)
                for (int gx = 0; gx < gw; gx++) {
                    double s = 0;
                    for (int sy = 0; sy < 3; sy++)
                        for (int sx = 0; sx < 3; sx++)
                            s += darkness(g, w, h, left + cellW * (gx + (sx + 0.5) / 3) / gw - 0.5,
                                          top + band * (gy + (sy + 0.5) / 3) / gh - 0.5, paper, ink);
                    sample[gy * gw + gx] = s / 9;
                    mean += s / 9 / cells;
                }
            for (int t = 0; t < count; t++) {
                const uint8_t *tp = templates + (size_t) t * (cells + 1);
                if (!allowed[tp[0]]) continue;
                double tm = 0, num = 0, va = 0, vb = 0;
                for (int i = 0; i < cells; i++) tm += tp[1 + i] / 255.0 / cells;
                for (int i = 0; i < cells; i++) {
                    double a = sample[i] - mean, b = tp[1 + i] / 255.0 - tm;
                    num += a * b; va += a * a; vb += b * b;
                }
                double ncc = va > 0 && vb > 0 ? num / sqrt(va * vb) : -1;
                if (ncc > best) { best = ncc; *out = (char) tp[0]; }
            }
        }
    return best;
}

/*
 * called as (image, maxRotation, feature model, sequencer model, maxRows, maxChars, out text (maxChars * 4 + 1
 * bytes, rows separated by '\n'), out per-row confidence per mille [maxRows], out character x [maxChars], out
 * character y [maxChars], out lowest row confidence, out overall confidence); character positions are indexed
 * like the text, '\n' included.
 */
int samRecognizeModelTextC(const SamColorImage *image, int maxRotation, const uint8_t *features, const uint8_t *sequencer,
                           int maxRows, int maxChars, char *text, int *rowConfidence, int *charX, int *charY,
                           int *lowestRowConfidence, int *confidence) {
    (void) maxRotation; /* rows are followed along their slope, whatever it is */
    if (bad_image(image) || !features || !sequencer || !text || !rowConfidence || !charX || !charY || !lowestRowConfidence || !confidence || maxRows <= 0 || maxChars <= 0)
        return SAM_ERROR_BAD_PARAMETER;
    if (memcmp(features, "SAMF", 4) != 0 || features[4] != 2) return SAM_ERROR_INVALID_DATA;
    int gw = features[5], gh = features[6], count = features[7], cells = gw * gh;
    /* the glyph cell in pitches: its width, its reach above the baseline and below it */
    double cellWidth = (features[8] | features[9] << 8) / 1000.0, above = (features[10] | features[11] << 8) / 1000.0,
           below = (features[12] | features[13] << 8) / 1000.0;
    const uint8_t *templates = features + 14;
    int allowed[256] = {0}; /* the sequencer model names the alphabet, ended by a line feed */
    for (int i = 0; i < 256 && sequencer[i] != '\n' && sequencer[i] != 0; i++) allowed[sequencer[i]] = 1;
    text[0] = 0;
    *confidence = *lowestRowConfidence = 0;

    int w, h;
    uint8_t *g = grey_of(image, 1, &w, &h), *mask = malloc((size_t) w * h);
    int *labels = malloc(sizeof(int) * (size_t) w * h), *rowOf = NULL, *rowSize = NULL;
    Blob *blobs = NULL;
    Glyph *glyphs = NULL;
    double *sample = malloc(sizeof(double) * cells);
    int n = -1;
    double paper = 0, ink = 0;
    if (g && mask && labels && sample) {
        int t = otsu(g, (size_t) w * h);
        long np = 0, ni = 0;
        for (int i = 0; i < w * h; i++) {
            mask[i] = g[i] <= t;
            if (mask[i]) { ink += g[i]; ni++; } else { paper += g[i]; np++; }
        }
        paper = np ? paper / np : 255;
        ink = ni ? ink / ni : 0;
        n = label_regions(mask, w, h, labels, &blobs);
    }
    if (n >= 0) {
        glyphs = malloc(sizeof(Glyph) * (n + 1));
        rowOf = malloc(sizeof(int) * (n + 1));
        rowSize = calloc(n + 1, sizeof(int));
    }
    if (n < 0 || !glyphs || !rowOf || !rowSize) {
        free(g); free(mask); free(labels); free(blobs); free(glyphs); free(rowOf); free(rowSize); free(sample);
        return SAM_ERROR_MEMORY;
    }
    /* glyph candidates: ink regions of text size that do not touch the border */
    int ng = 0;
    for (int i = 0; i < n; i++) {
        Blob *b = &blobs[i];
        int bw = b->right - b->left + 1, bh = b->bottom - b->top + 1;
        if (b->left == 0 || b->top == 0 || b->right == w - 1 || b->bottom == h - 1) continue;
        if (bh < 6 || bh > h / 3 || bw > 2 * bh || b->area < 12) continue;
        glyphs[ng].blob = i;
        glyphs[ng].cx = (b->left + b->right) / 2.0;
        glyphs[ng].cy = (b->top + b->bottom) / 2.0;
        ng++;
    }
    qsort(glyphs, ng, sizeof(Glyph), by_x);
    /* rows: chain each glyph, left to right, to the row whose last glyph is level with it and near */
    int nrows = 0, *last = malloc(sizeof(int) * (ng + 1));
    for (int i = 0; last && i < ng; i++) {
        Blob *b = &blobs[glyphs[i].blob];
        double bh = b->bottom - b->top + 1;
        int row = -1;
        double bestd = 1e9;
        for (int r = 0; r < nrows; r++) {
            Glyph *p = &glyphs[last[r]];
            Blob *pb = &blobs[p->blob];
            double ph = pb->bottom - pb->top + 1, dy = fabs(p->cy - glyphs[i].cy), dx = glyphs[i].cx - p->cx;
            if (dy < 0.4 * fmax(ph, bh) && dx < 3 * fmax(ph, bh) && dy < bestd) { bestd = dy; row = r; }
        }
        if (row < 0) row = nrows++;
        rowOf[i] = row;
        last[row] = i;
        rowSize[row]++;
    }
    /* keep the maxRows fullest rows (of 3 glyphs or more), in top-to-bottom order */
    int *keep = malloc(sizeof(int) * (maxRows + 1)), nkeep = 0;
    for (int k = 0; keep && k < maxRows; k++) {
        int pick = -1;
        for (int r = 0; r < nrows; r++) {
            int taken = 0;
            for (int j = 0; j < nkeep; j++) taken |= keep[j] == r;
            if (!taken && rowSize[r] >= 3 && (pick < 0 || rowSize[r] > rowSize[pick])) pick = r;
        }
        if (pick < 0) break;
        keep[nkeep++] = pick;
    }
    double rowY[64];
    for (int j = 0; j < nkeep && j < 64; j++) {
        rowY[j] = 0;
        for (int i = 0; i < ng; i++) if (rowOf[i] == keep[j]) rowY[j] += glyphs[i].cy / rowSize[keep[j]];
    }
    for (int a = 0; a < nkeep && a < 64; a++)
        for (int b = a + 1; b < nkeep && b < 64; b++)
            if (rowY[b] < rowY[a]) {
                double ty = rowY[a]; rowY[a] = rowY[b]; rowY[b] = ty;
                int tk = keep[a]; keep[a] = keep[b]; keep[b] = tk;
            }
    int len = 0, total = 0, lowest = 1000;
    double sumAll = 0;
    for (int j = 0; j < nkeep; j++) {
        int r = keep[j];
        /* the row's pitch (monospaced: the median distance of neighbours) and its baseline through the glyph
           bottoms; once read, the baseline is fitted again through the glyphs that sit on it (not '<') */
        int nr = 0;
        double *xs = malloc(sizeof(double) * rowSize[r] * 3), *bs = xs ? xs + rowSize[r] : NULL, *gaps = xs ? bs + rowSize[r] : NULL;
        int *at = malloc(sizeof(int) * rowSize[r]);
        char *chars = malloc(rowSize[r]);
        double *scores = malloc(sizeof(double) * rowSize[r]);
        if (!xs || !at || !chars || !scores) { free(xs); free(at); free(chars); free(scores); break; }
        for (int i = 0; i < ng; i++)
            if (rowOf[i] == r) { at[nr] = i; chars[nr] = 0; xs[nr] = glyphs[i].cx; bs[nr++] = blobs[glyphs[i].blob].bottom + 1; }
        for (int i = 0; i + 1 < nr; i++) gaps[i] = xs[i + 1] - xs[i];
        qsort(gaps, nr - 1, sizeof(double), by_value);
        double pitch = gaps[(nr - 1) / 2], k = 0, c = 0;
        for (int pass = 0; pass < 2; pass++) {
            fit_line(xs, bs, chars, nr, &k, &c);
            for (int i = 0; i < nr; i++)
                scores[i] = match_glyph(g, w, h, paper, ink, xs[i], c + k * xs[i], pitch, cellWidth, above, below,
                                        templates, count, gw, gh, allowed, sample, &chars[i]);
        }
        double rowSum = 0;
        int rowChars = 0;
        if (j > 0 && len < maxChars - 1) text[len++] = '\n';
        for (int i = 0; i < nr && len < maxChars - 1; i++) {
            charX[len] = (int) lround(glyphs[at[i]].cx);
            charY[len] = (int) lround(glyphs[at[i]].cy);
            text[len++] = chars[i];
            rowSum += fmax(0, scores[i]);
            rowChars++;
        }
        free(xs); free(at); free(chars); free(scores);
        int rc = rowChars ? (int) lround(1000 * rowSum / rowChars) : 0;
        rowConfidence[j] = rc;
        if (rc < lowest) lowest = rc;
        sumAll += rowSum;
        total += rowChars;
    }
    text[len] = 0;
    *lowestRowConfidence = nkeep ? lowest : 0;
    *confidence = total ? (int) lround(1000 * sumAll / total) : 0;
    free(g); free(mask); free(labels); free(blobs); free(glyphs); free(rowOf); free(rowSize); free(sample); free(last); free(keep);
    return SAM_OK;
}
