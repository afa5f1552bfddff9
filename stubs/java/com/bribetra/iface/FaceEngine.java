package com.bribetra.iface;

import com.bribetra.iface.enums.FaceAttributeId;
import com.bribetra.iface.enums.IFaceExceptionCode;
import com.bribetra.iface.enums.ItemType;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * STAND-IN (not the real face engine): a plain Java implementation of {@link IFaceLib}. Handles
 * are counters wrapped as {@link Pointer}s (never dereferenced). The licence check always
 * refuses: {@code IFACE_Init} and {@code IFACE_InitWithLicence} answer LICENSE_INVALID for every
 * key, file and date, and everything that needs an initialised engine answers NOT_INITIALIZED.
 * Only a test can put the engine into the state a valid licence would give, through the test-side
 * hook in stubs/shadows. The face work itself is {@link FaceFinder}'s.
 */
final class FaceEngine implements IFaceLib {

    static final FaceEngine INSTANCE = new FaceEngine();

    private static final int OK = 0;

    /** Conditions strings by ConditionsId native value: attribute[min,max] joined by ';', raw values. */
    private static final String[] CONDITIONS = {
            "",
            "FACE_CONFIDENCE[3000,10000];YAW_ANGLE[-30,30];PITCH_ANGLE[-30,30]",
            "FACE_CONFIDENCE[3000,10000];YAW_ANGLE[-30,30];PITCH_ANGLE[-30,30]",
            "FACE_CONFIDENCE[3000,10000];EYE_DISTANCE[20,10000];YAW_ANGLE[-20,20];PITCH_ANGLE[-20,20]",
    };

    /** Set only by the test-side hook: no call of this class sets it. */
    volatile boolean initialized;

    private final AtomicLong nextHandle = new AtomicLong(1);

    private final Map<Long, Object> items = new ConcurrentHashMap<>();

    private final Map<String, String> globalParams = new ConcurrentHashMap<>();

    private FaceEngine() {
    }

    /** A face item: empty until a detection, a track or SetKeypoints fills it. */
    static final class FaceItem {
        FaceFinder.FaceData data;
    }

    /** A face handler, track handler or track: its parameters. */
    static final class Handler {
        final Map<String, String> params = new HashMap<>();
    }

    static final class Buffer {
        byte[] content = new byte[0];
    }

    private static int code(IFaceExceptionCode code) {
        return code.getNativeValue();
    }

    private static long id(Pointer p) {
        return Pointer.nativeValue(p);
    }

    Pointer register(Object item) {
        if (!initialized) {
            throw new IFaceException(IFaceExceptionCode.NOT_INITIALIZED);
        }
        final long handle = nextHandle.getAndIncrement();
        items.put(handle, item);
        return new Pointer(handle);
    }

    @SuppressWarnings("unchecked")
    <T> T item(Pointer p, Class<T> type) {
        final Object item = p == null ? null : items.get(id(p));
        if (!initialized) {
            throw new IFaceException(IFaceExceptionCode.NOT_INITIALIZED);
        }
        if (!type.isInstance(item)) {
            throw new IFaceException(IFaceExceptionCode.PARAM_GENERIC);
        }
        return (T) item;
    }

    FaceFinder.FaceData face(Pointer p) {
        final FaceFinder.FaceData data = item(p, FaceItem.class).data;
        if (data == null) {
            throw new IFaceException(IFaceExceptionCode.NO_DATA);
        }
        return data;
    }

    /** Runs a call, turning an IFaceException into its status code. */
    private static int call(Runnable body) {
        try {
            body.run();
            return OK;
        } catch (IFaceException e) {
            return e.getCode().getNativeValue();
        }
    }

    /** Size-then-fill: reports the size; copies when a buffer is given. */
    private static int fill(byte[] content, IntByReference size, byte[] data) {
        if (data != null) {
            if (data.length < content.length) {
                return code(IFaceExceptionCode.PARAM_GENERIC);
            }
            System.arraycopy(content, 0, data, 0, content.length);
        }
        size.setValue(content.length);
        return OK;
    }

    @Override
    public int IFACE_Init(String configurationFileName) {
        return code(IFaceExceptionCode.LICENSE_INVALID);
    }

    @Override
    public int IFACE_InitWithLicence(int licenseSize, byte[] license, String configurationFileName) {
        return code(IFaceExceptionCode.LICENSE_INVALID);
    }

    @Override
    public int IFACE_Terminate() {
        initialized = false;
        items.clear();
        return OK;
    }

    @Override
    public int IFACE_GetVersionInfo(IntByReference major, IntByReference minor, IntByReference patch) {
        major.setValue(1);
        minor.setValue(0);
        patch.setValue(0);
        return OK;
    }

    @Override
    public String IFACE_GetProductString() {
        return "IFace stand-in 1.0.0 (plain Java)";
    }

    @Override
    public int IFACE_GetHardwareIdByMethod(int method, IntByReference size, byte[] data) {
        return fill("stand-in".getBytes(StandardCharsets.US_ASCII), size, data);
    }

    @Override
    public int IFACE_GetLicenseValue(String valueName, IntByReference size, byte[] data) {
        return code(IFaceExceptionCode.NOT_INITIALIZED);
    }

    @Override
    public int IFACE_SetLogger(int severityLevel, String loggerFileName) {
        return OK;
    }

    @Override
    public int IFACE_GetParam(Pointer entity, String paramName, IntByReference size, byte[] data) {
        try {
            final Map<String, String> params = entity == null ? globalParams : item(entity, Handler.class).params;
            final String value = params.get(paramName);
            if (value == null) {
                return code(IFaceExceptionCode.PARAM_GENERIC);
            }
            return fill((value + "\0").getBytes(StandardCharsets.UTF_8), size, data);
        } catch (IFaceException e) {
            return e.getCode().getNativeValue();
        }
    }

    @Override
    public int IFACE_SetParam(Pointer entity, String paramName, String paramValue) {
        return call(() -> (entity == null ? globalParams : item(entity, Handler.class).params).put(paramName, paramValue));
    }

    @Override
    public String IFACE_GetConditionsString(int conditionsId) {
        return conditionsId > 0 && conditionsId < CONDITIONS.length ? CONDITIONS[conditionsId] : "";
    }

    @Override
    public int IFACE_LoadImage(String fileName, IntByReference width, IntByReference height, IntByReference channels, byte[] data) {
        try {
            return decoded(ImageIO.read(new File(fileName)), width, height, channels, data);
        } catch (IOException e) {
            return code(IFaceExceptionCode.PARAM_GENERIC);
        }
    }

    @Override
    public int IFACE_DecodeImage(int size, byte[] encoded, IntByReference width, IntByReference height, IntByReference channels, byte[] data) {
        try {
            return decoded(ImageIO.read(new ByteArrayInputStream(encoded, 0, size)), width, height, channels, data);
        } catch (IOException e) {
            return code(IFaceExceptionCode.PARAM_GENERIC);
        }
    }

    private static int decoded(BufferedImage image, IntByReference width, IntByReference height, IntByReference channels, byte[] data) {
        if (image == null) {
            return code(IFaceExceptionCode.PARAM_GENERIC);
        }
        width.setValue(image.getWidth());
        height.setValue(image.getHeight());
        channels.setValue(3);
        if (data != null) {
            for (int y = 0, i = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++, i += 3) {
                    final int rgb = image.getRGB(x, y);
                    data[i] = (byte) rgb;
                    data[i + 1] = (byte) (rgb >> 8);
                    data[i + 2] = (byte) (rgb >> 16);
                }
            }
        }
        return OK;
    }

    /** Encodes BGR pixels as PNG, whatever the encoding type asked for. */
    @Override
    public int IFACE_EncodeImage(int width, int height, int channels, byte[] pixels, int encodingType, IntByReference size, byte[] data) {
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0, i = 0; y < height; y++) {
            for (int x = 0; x < width; x++, i += channels) {
                final int b = pixels[i] & 0xff;
                final int g = channels == 1 ? b : pixels[i + 1] & 0xff;
                final int r = channels == 1 ? b : pixels[i + 2] & 0xff;
                image.setRGB(x, y, (r << 16) | (g << 8) | b);
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            return code(IFaceExceptionCode.GENERIC);
        }
        return fill(out.toByteArray(), size, data);
    }

    @Override
    public int IFACE_CreateItem(int itemType, PointerByReference item) {
        return call(() -> item.setValue(register(itemType == ItemType.FACE.getNativeValue() ? new FaceItem() : new Buffer())));
    }

    @Override
    public int IFACE_ReleaseItem(Pointer item) {
        return items.remove(id(item)) == null ? code(IFaceExceptionCode.PARAM_GENERIC) : OK;
    }

    @Override
    public int IFACE_CloneEntity(Pointer source, Pointer target) {
        return call(() -> item(target, FaceItem.class).data = face(source));
    }

    private static byte[] serialized(FaceFinder.FaceData data) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        } catch (IOException e) {
            throw new IFaceException(IFaceExceptionCode.GENERIC);
        }
        return bytes.toByteArray();
    }

    private static FaceFinder.FaceData deserialized(byte[] data, int size) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data, 0, size))) {
            return (FaceFinder.FaceData) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            throw new IFaceException(IFaceExceptionCode.PARAM_GENERIC);
        }
    }

    @Override
    public int IFACE_SerializeEntity(Pointer entity, IntByReference size, byte[] data) {
        try {
            return fill(serialized(face(entity)), size, data);
        } catch (IFaceException e) {
            return e.getCode().getNativeValue();
        }
    }

    @Override
    public int IFACE_DeserializeEntity(Pointer entity, int size, byte[] data) {
        return call(() -> item(entity, FaceItem.class).data = deserialized(data, size));
    }

    @Override
    public int IFACE_SerializeEntityPersistent(Pointer entity, Pointer faceHandler, Pointer buffer) {
        return call(() -> item(buffer, Buffer.class).content = serialized(face(entity)));
    }

    @Override
    public int IFACE_DeserializeEntityPersistent(Pointer entity, Pointer buffer) {
        return call(() -> {
            final byte[] content = item(buffer, Buffer.class).content;
            item(entity, FaceItem.class).data = deserialized(content, content.length);
        });
    }

    @Override
    public int IFACE_GetBufferContent(Pointer buffer, IntByReference size, byte[] data) {
        try {
            return fill(item(buffer, Buffer.class).content, size, data);
        } catch (IFaceException e) {
            return e.getCode().getNativeValue();
        }
    }

    @Override
    public int IFACE_SetBufferContent(Pointer buffer, int size, byte[] data) {
        return call(() -> item(buffer, Buffer.class).content = java.util.Arrays.copyOf(data, size));
    }

    @Override
    public int IFACE_GetFaceBasicInfo(Pointer face, Pointer faceHandler, FloatByReference midpointX, FloatByReference midpointY,
                                      FloatByReference pitch, FloatByReference roll, FloatByReference yaw) {
        return call(() -> {
            final FaceFinder.FaceData data = face(face);
            midpointX.setValue(data.midpoint()[0]);
            midpointY.setValue(data.midpoint()[1]);
            pitch.setValue(data.attribute(FaceAttributeId.PITCH_ANGLE));
            roll.setValue(data.attribute(FaceAttributeId.ROLL_ANGLE));
            yaw.setValue(data.attribute(FaceAttributeId.YAW_ANGLE));
        });
    }

    /** Unknown keypoints get precision -2 (left out by the caller). */
    @Override
    public int IFACE_GetKeypoints(Pointer face, Pointer faceHandler, int count, int[] keypointIds, float[] x, float[] y, float[] precisions) {
        return call(() -> {
            final FaceFinder.FaceData data = face(face);
            for (int i = 0; i < count; i++) {
                final float[] point = data.keypoint(keypointIds[i]);
                x[i] = point == null ? 0 : point[0];
                y[i] = point == null ? 0 : point[1];
                precisions[i] = point == null ? -2 : -1;
            }
        });
    }

    /** Places a face by its eyes (both must be given) in the given picture, its head box on a face's proportions. */
    @Override
    public int IFACE_SetKeypoints(Pointer face, Pointer faceHandler, byte[] bgrPixels, int width, int height, int count,
                                  int[] keypointIds, float[] x, float[] y, float[] precisions, float selected) {
        return call(() -> {
            float[] left = null;
            float[] right = null;
            for (int i = 0; i < count; i++) {
                if (keypointIds[i] == 1) {
                    left = new float[]{x[i], y[i]};
                } else if (keypointIds[i] == 2) {
                    right = new float[]{x[i], y[i]};
                }
            }
            if (left == null || right == null) {
                throw new IFaceException(IFaceExceptionCode.PARAM_GENERIC);
            }
            final float d = (float) Math.hypot(right[0] - left[0], right[1] - left[1]);
            // head 2.4 eye distances wide and 3.5 tall, the eyes at its mid-height
            final int boxX = Math.max(0, Math.round((left[0] + right[0]) / 2 - 1.2f * d));
            final int boxY = Math.max(0, Math.round((left[1] + right[1]) / 2 - 1.75f * d));
            item(face, FaceItem.class).data = new FaceFinder.FaceData(width, height, bgrPixels, boxX, boxY,
                    Math.min(width - boxX, Math.round(2.4f * d)), Math.min(height - boxY, Math.round(3.5f * d)), left, right, 10000 * selected);
        });
    }

    @Override
    public int IFACE_GetFaceAttribute(Pointer face, Pointer faceHandler, int attributeId, FloatByReference value) {
        return IFACE_GetFaceAttributeRaw(face, faceHandler, attributeId, value);
    }

    @Override
    public int IFACE_GetFaceAttributeRaw(Pointer face, Pointer faceHandler, int attributeId, FloatByReference value) {
        return call(() -> {
            final FaceAttributeId id = FaceAttributeId.of(attributeId);
            if (id == null) {
                throw new IFaceException(IFaceExceptionCode.PARAM_GENERIC);
            }
            value.setValue(face(face).attribute(id));
        });
    }

    @Override
    public int IFACE_EvaluateConditions(Pointer face, Pointer faceHandler, String conditions, IntByReference length, IFACE_ConditionsInfo.ByReference info) {
        return evaluate(face, conditions, length, info, false);
    }

    @Override
    public int IFACE_EvaluateConditionsFailFast(Pointer face, Pointer faceHandler, String conditions, IntByReference length, IFACE_ConditionsInfo.ByReference info) {
        return evaluate(face, conditions, length, info, true);
    }

    private int evaluate(Pointer face, String conditions, IntByReference length, IFACE_ConditionsInfo.ByReference info, boolean failFast) {
        return call(() -> {
            final FaceFinder.FaceData data = face(face);
            int n = 0;
            for (String condition : conditions.split(";")) {
                final String[] parts = condition.trim().split("[\\[,\\]]");
                if (parts.length < 3) {
                    throw new IFaceException(IFaceExceptionCode.PARAM_GENERIC);
                }
                final FaceAttributeId id;
                try {
                    id = FaceAttributeId.valueOf(parts[0].trim());
                } catch (IllegalArgumentException e) {
                    throw new IFaceException(IFaceExceptionCode.PARAM_GENERIC);
                }
                final float value = data.attribute(id);
                final float min = Float.parseFloat(parts[1]);
                final float max = Float.parseFloat(parts[2]);
                if (info != null) {
                    final IFACE_ConditionsInfo out = new IFACE_ConditionsInfo(info.getPointer().share((long) n * info.size()));
                    out.isEvaluated = !Float.isNaN(value);
                    out.attributeId = id.getNativeValue();
                    out.value = value;
                    out.isRaw = true;
                    out.rangeMin = min;
                    out.rangeMax = max;
                    out.write();
                }
                n++;
                if (failFast && !(value >= min && value <= max)) {
                    break;
                }
            }
            length.setValue(n);
            if (info != null) {
                info.autoRead();
            }
        });
    }

    /** The face's region mask over its box: 255 on the face's pixels (those off the background). */
    @Override
    public int IFACE_GetSegmentation(Pointer face, Pointer faceHandler, IntByReference width, IntByReference height,
                                     IntByReference channels, IntByReference pixelCount, byte[] data) {
        return call(() -> {
            final FaceFinder.FaceData f = face(face);
            final double bg = f.background()[0];
            width.setValue(f.boxW);
            height.setValue(f.boxH);
            channels.setValue(1);
            pixelCount.setValue(f.boxW * f.boxH);
            if (data != null) {
                for (int y = 0; y < f.boxH; y++) {
                    for (int x = 0; x < f.boxW; x++) {
                        data[y * f.boxW + x] = (byte) (Math.abs(f.gray(f.boxX + x, f.boxY + y) - bg) > 30 ? 255 : 0);
                    }
                }
            }
        });
    }

    @Override
    public int IFACE_GetCropRectangle(Pointer face, Pointer faceHandler, float[] coordinates) {
        return call(() -> {
            final int[] r = face(face).cropRect();
            final float[] corners = {r[0], r[1], r[0] + r[2], r[1], r[0] + r[2], r[1] + r[3], r[0], r[1] + r[3]};
            System.arraycopy(corners, 0, coordinates, 0, 8);
        });
    }

    @Override
    public int IFACE_GetCropImage(Pointer face, Pointer faceHandler, IntByReference width, IntByReference height,
                                  IntByReference pixelCount, byte[] data) {
        return call(() -> {
            final FaceFinder.FaceData f = face(face);
            final int[] r = f.cropRect();
            width.setValue(r[2]);
            height.setValue(r[3]);
            pixelCount.setValue(r[2] * r[3] * 3);
            if (data != null) {
                System.arraycopy(f.crop(r), 0, data, 0, r[2] * r[3] * 3);
            }
        });
    }

    @Override
    public int IFACE_CreateTemplate(Pointer face, Pointer faceHandler, IntByReference size, byte[] data) {
        try {
            return fill(face(face).template(), size, data);
        } catch (IFaceException e) {
            return e.getCode().getNativeValue();
        }
    }
}
