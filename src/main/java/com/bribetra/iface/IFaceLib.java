/*
 * Declares the face engine's native API for JNA, which binds each method to the exported C
 * function of the same name, so names and parameter types here must match those exports exactly.
 * The handles these calls return or take are the pointers IFaceEntity holds and frees through
 * IFACE_ReleaseItem, and each int result goes through IFaceException.check. The enums package
 * supplies the numbers and texts passed in.
 */
package com.bribetra.iface;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.FloatByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

/**
 * The face engine's C functions as JNA sees them. Every int result is an IFaceExceptionCode native
 * value (0 for success). Functions that fill a buffer are called twice: first with a null buffer to
 * learn the size, then with a buffer of that size. Handles (entities, items) are opaque pointers.
 */
public interface IFaceLib extends Library {

    /**
     * One evaluated condition: whether it could be evaluated, the attribute it reads, the value
     * (raw or normalized) and the range the value must lie in.
     */
    @Structure.FieldOrder({"isEvaluated", "attributeId", "value", "isRaw", "rangeMin", "rangeMax"})
    class IFACE_ConditionsInfo extends Structure {
        // JNA lays fields out in the order the FieldOrder list gives, so that list, these fields
        // and the native struct must stay in step.
        public boolean isEvaluated;
        public int attributeId;
        public float value;
        public boolean isRaw;
        public float rangeMin;
        public float rangeMax;

        public IFACE_ConditionsInfo() {
        }

        // Maps the structure onto native memory already at this address instead of allocating its
        // own.
        public IFACE_ConditionsInfo(final Pointer pointer) {
            super(pointer);
        }

        // Passed as a pointer to the struct, the form IFACE_EvaluateConditions and
        // IFACE_EvaluateConditionsFailFast take.
        public static class ByReference extends IFACE_ConditionsInfo implements Structure.ByReference {
        }
    }

    int IFACE_Init(String configurationFileName);

    int IFACE_InitWithLicence(int licenseSize, byte[] license, String configurationFileName);

    int IFACE_Terminate();

    int IFACE_GetVersionInfo(IntByReference major, IntByReference minor, IntByReference patch);

    String IFACE_GetProductString();

    /**
     * method takes a HardwareIdMethod ordinal.
     */
    int IFACE_GetHardwareIdByMethod(int method, IntByReference size, byte[] data);

    int IFACE_GetLicenseValue(String valueName, IntByReference size, byte[] data);

    /**
     * severityLevel takes LoggerSeverityLevel.getNativeValue.
     */
    int IFACE_SetLogger(int severityLevel, String loggerFileName);

    int IFACE_GetParam(Pointer entity, String paramName, IntByReference size, byte[] data);

    /**
     * paramName is a Parameter's toString; paramValue is text, such as
     * FacedetSpeedAccuracyMode.BALANCED's toString, balanced, for FACEDET_SPEED_ACCURACY_MODE.
     */
    int IFACE_SetParam(Pointer entity, String paramName, String paramValue);

    /**
     * conditionsId takes ConditionsId.getNativeValue.
     */
    String IFACE_GetConditionsString(int conditionsId);

    int IFACE_LoadImage(String fileName, IntByReference width, IntByReference height, IntByReference channels, byte[] data);

    int IFACE_DecodeImage(int size, byte[] encoded, IntByReference width, IntByReference height, IntByReference channels, byte[] data);

    /**
     * encodingType takes ImageEncodingType.getNativeValue.
     */
    int IFACE_EncodeImage(int width, int height, int channels, byte[] pixels, int encodingType, IntByReference size, byte[] data);

    /**
     * itemType takes ItemType.getNativeValue, FACE 1 or BUFFER 2; on success item receives the new
     * handle.
     */
    int IFACE_CreateItem(int itemType, PointerByReference item);

    int IFACE_ReleaseItem(Pointer item);

    int IFACE_CloneEntity(Pointer source, Pointer target);

    int IFACE_SerializeEntity(Pointer entity, IntByReference size, byte[] data);

    int IFACE_DeserializeEntity(Pointer entity, int size, byte[] data);

    int IFACE_SerializeEntityPersistent(Pointer entity, Pointer faceHandler, Pointer buffer);

    int IFACE_DeserializeEntityPersistent(Pointer entity, Pointer buffer);

    int IFACE_GetBufferContent(Pointer buffer, IntByReference size, byte[] data);

    int IFACE_SetBufferContent(Pointer buffer, int size, byte[] data);

    /**
     * The five outputs line up with FaceBasicInfo's first five constructor parameters.
     */
    int IFACE_GetFaceBasicInfo(Pointer face, Pointer faceHandler, FloatByReference midpointX, FloatByReference midpointY,
                               FloatByReference pitch, FloatByReference roll, FloatByReference yaw);

    /**
     * keypointIds holds KeypointID native values, and the x, y and precisions arrays run in
     * parallel with it.
     */
    int IFACE_GetKeypoints(Pointer face, Pointer faceHandler, int count, int[] keypointIds, float[] x, float[] y, float[] precisions);

    int IFACE_SetKeypoints(Pointer face, Pointer faceHandler, byte[] bgrPixels, int width, int height, int count,
                           int[] keypointIds, float[] x, float[] y, float[] precisions, float selected);

    /**
     * attributeId takes FaceAttributeId.getNativeValue; the Raw form below reads the raw rather
     * than normalized value, the distinction ConditionsInfo.isRaw records.
     */
    int IFACE_GetFaceAttribute(Pointer face, Pointer faceHandler, int attributeId, FloatByReference value);

    int IFACE_GetFaceAttributeRaw(Pointer face, Pointer faceHandler, int attributeId, FloatByReference value);

    /**
     * Entries come back as IFACE_ConditionsInfo, the data ConditionsInfo copies field for field.
     */
    int IFACE_EvaluateConditions(Pointer face, Pointer faceHandler, String conditions, IntByReference length,
                                 IFACE_ConditionsInfo.ByReference info);

    int IFACE_EvaluateConditionsFailFast(Pointer face, Pointer faceHandler, String conditions, IntByReference length,
                                         IFACE_ConditionsInfo.ByReference info);

    int IFACE_GetSegmentation(Pointer face, Pointer faceHandler, IntByReference width, IntByReference height,
                              IntByReference channels, IntByReference pixelCount, byte[] data);

    int IFACE_GetCropRectangle(Pointer face, Pointer faceHandler, float[] coordinates);

    int IFACE_GetCropImage(Pointer face, Pointer faceHandler, IntByReference width, IntByReference height,
                           IntByReference pixelCount, byte[] data);

    int IFACE_CreateTemplate(Pointer face, Pointer faceHandler, IntByReference size, byte[] data);
}
