package com.bribetra.iface;

import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.commons.img.RawImage;
import com.bribetra.iface.enums.ConditionsId;
import com.bribetra.iface.enums.GlobalParameter;
import com.bribetra.iface.enums.HardwareIdMethod;
import com.bribetra.iface.enums.ImageEncodingType;
import com.bribetra.iface.enums.LoggerSeverityLevel;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

/**
 * Main class to initialize and start working with the IFaceLib library.
 */
public class IFace {

    private static IFace instance = null;

    private IFace() {
    }

    /**
     * Lazily created single instance; synchronized so that concurrent first calls cannot create
     * two. The object holds no state of its own, and every method forwards to the native library.
     */
    public synchronized static IFace getInstance() {
        if (instance == null) {
            instance = new IFace();
        }

        return instance;
    }

    /**
     * Init the library.
     * @param configurationFileName absolute or relative path to configuration file
     * @throws IFaceException
     */
    public void init(String configurationFileName) throws IFaceException {
        check(getIFaceLib().IFACE_Init(configurationFileName));
    }

    /**
     * Init the library with the given license content.
     * @param licenseContent the full content of a license file
     * @param configurationFileName absolute or relative path to configuration file
     * @throws IFaceException
     */
    public void initWithLicence(byte[] licenseContent, String configurationFileName) throws IFaceException {
        // The license is passed with its length because the native side receives only a pointer to
        // the bytes.
        check(getIFaceLib().IFACE_InitWithLicence(licenseContent.length, licenseContent, configurationFileName));
    }

    /**
     * Terminate the IFaceLib library.
     * @throws IFaceException
     */
    public void terminate() throws IFaceException {
        check(getIFaceLib().IFACE_Terminate());
    }

    /**
     * Get the IFace library version.
     * @return Version of IFace
     * @throws IFaceException
     */
    public Version getVersion() throws IFaceException {
        IntByReference major = new IntByReference(0);
        IntByReference minor = new IntByReference(0);
        IntByReference patch = new IntByReference(0);

        check(getIFaceLib().IFACE_GetVersionInfo(major, minor, patch));

        return new Version("IFace", major.getValue(), minor.getValue(), patch.getValue());
    }

    /**
     * Get product string.
     * @return product and version string
     */
    public static String getProductString() {
        return getIFaceLib().IFACE_GetProductString();
    }

    /**
     * Get hardware ID.
     * @return hardware ID
     */
    public String getHardwareId() throws IFaceException {
        return getHardwareIdByMethod(HardwareIdMethod.IFACE_HARDWARE_ID_METHOD_AUTO);
    }

    /**
     * Get hardware ID using desired algorithm.
     * @return hardware ID
     */
    public String getHardwareIdByMethod(HardwareIdMethod method) throws IFaceException {
        IntByReference size = new IntByReference(0);

        // Sends the enum's ordinal, not a native value, so reordering the HardwareIdMethod
        // constants changes the method requested.
        check(getIFaceLib().IFACE_GetHardwareIdByMethod(method.ordinal(), size, null));
        byte[] data = new byte[size.getValue()];
        check(getIFaceLib().IFACE_GetHardwareIdByMethod(method.ordinal(), size, data));

        // trim strips trailing NUL padding and whitespace, since String.trim removes every char at
        // or below U+0020. The bytes are decoded with the platform default charset.
        return new String(data).trim();
    }

    /**
     * Get the value of a parameter from a loaded license.
     * @param valueName the requested value
     * @return value of the specified value
     */
    public String getLicenseValue(String valueName) throws IFaceException {
        IntByReference size = new IntByReference(0);

        check(getIFaceLib().IFACE_GetLicenseValue(valueName, size, null));
        byte[] data = new byte[size.getValue()];
        check(getIFaceLib().IFACE_GetLicenseValue(valueName, size, data));

        return new String(data).trim();
    }

    /**
     * Sets logger.
     * @param level API logger severity level
     * @param loggerFileName the logger file name
     * @throws IFaceException
     */
    public void setLogger(LoggerSeverityLevel level, String loggerFileName) throws IFaceException {
        check(getIFaceLib().IFACE_SetLogger(level.getNativeValue(), loggerFileName));
    }

    /**
     * Get global parameter.
     * @param paramName the name of the global parameter
     * @return parameter value
     */
    public String getParam(String paramName) throws IFaceException {
        // Passing a null context makes this a global parameter lookup.
        return getParamInternal(null, paramName.toString());
    }

    /**
     * Set global parameter.
     * @param paramName the name of the global parameter
     * @param paramValue the value to be set
     */
    public void setParam(String paramName, String paramValue) throws IFaceException {
        setParamInternal(null, paramName.toString(), paramValue);
    }

    /**
     * Get value from a global parameter.
     * @param globalParameter the global parameter
     * @return value of the global parameter
     */
    public String getParam(GlobalParameter globalParameter) throws IFaceException {
        // The enum's toString result is the parameter name sent to the native library.
        return getParam(globalParameter.toString());
    }

    /**
     * Set value to a global parameter.
     * @param globalParameter the global parameter
     * @param value the value to be set
     */
    public void setParam(GlobalParameter globalParameter, String value) throws IFaceException {
        setParam(globalParameter.toString(), value);
    }

    /**
     * Same size-then-fill scheme as the other getters. Native.toString ends the string at the
     * first NUL byte, unlike the trim used for license and hardware values.
     */
    static String getParamInternal(Pointer context, String paramName) throws IFaceException {
        IntByReference size = new IntByReference(0);

        check(getIFaceLib().IFACE_GetParam(context, paramName.toString(), size, null));
        byte[] data = new byte[size.getValue()];
        check(getIFaceLib().IFACE_GetParam(context, paramName.toString(), size, data));

        return Native.toString(data);
    }

    static void setParamInternal(Pointer context, String paramName, String paramValue) throws IFaceException {
        check(getIFaceLib().IFACE_SetParam(context, paramName, paramValue));
    }

    /**
     * Gets a brief description of the condition by its ID.
     *
     * @param conditionsId the ID of the conditions
     * @return the conditions id string
     */
    public static String getConditionsString(ConditionsId conditionsId) {
        return getIFaceLib().IFACE_GetConditionsString(conditionsId.getNativeValue());
    }

    /**
     * Read, decode and return image as BGR data.
     * @param imageFileName the path to the image to be loaded
     * @return raw image data
     */
    public RawBGRImage loadImage(String imageFileName) throws IFaceException {
        IntByReference width = new IntByReference();
        IntByReference height = new IntByReference();
        IntByReference channels = new IntByReference();

        // The first pass only reports width, height and channel count.
        check(getIFaceLib().IFACE_LoadImage(imageFileName, width, height, channels, null));

        // The buffer is width*height*channels bytes, e.g. 640 x 480 x 3 = 921600. The result is
        // always wrapped as BGR.
        byte[] data = new byte[width.getValue() * height.getValue() * channels.getValue()];

        check(getIFaceLib().IFACE_LoadImage(imageFileName, width, height, channels, data));

        return new RawBGRImage(width.getValue(), height.getValue(), data);
    }

    /**
     * Decode image from binary data to raw image.
     * @param encodedData image data in encoded format
     */
    public RawBGRImage decodeImage(byte[] encodedData) throws IFaceException {
        IntByReference width = new IntByReference();
        IntByReference height = new IntByReference();
        IntByReference channels = new IntByReference();

        check(getIFaceLib().IFACE_DecodeImage(encodedData.length, encodedData, width, height, channels, null));

        // Same sizing as loadImage, computed from the dimensions the first decode pass reports.
        byte[] data = new byte[width.getValue() * height.getValue() * channels.getValue()];

        check(getIFaceLib().IFACE_DecodeImage(encodedData.length, encodedData, width, height, channels, data));

        return new RawBGRImage(width.getValue(), height.getValue(), data);
    }

    /**
     * Encode image from raw image to binary data.
     * @param image the image to be encoded
     * @param type image encoding type
     */
    public byte[] encodeImage(RawImage image, ImageEncodingType type) throws IFaceException {
        IntByReference size = new IntByReference();

        // Obtain encoded data size
        check(getIFaceLib().IFACE_EncodeImage(image.width, image.height, image.getChannelCount(), image.pixelData, type.getNativeValue(), size, null));

        byte[] data = new byte[size.getValue()];

        // The second pass writes exactly size bytes of encoded output.
        check(getIFaceLib().IFACE_EncodeImage(image.width, image.height, image.getChannelCount(), image.pixelData, type.getNativeValue(), size, data));

        return data;
    }

    static IFaceLib getIFaceLib() {
        // The library handle is fetched from the factory on every call rather than cached here.
        return IFaceLibFactory.get();
    }

    private static void check(int errorCode) throws IFaceException {
        // IFaceException.check decides which status codes become exceptions.
        IFaceException.check(errorCode);
    }
}
