package com.bribetra.iface;

import com.bribetra.commons.img.RawBGRImage;
import com.bribetra.iface.enums.IFaceExceptionCode;
import com.bribetra.iface.enums.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN (not the real face engine's class): a face handler of {@link FaceEngine}: holds the
 * detection parameters, finds faces in a picture ({@link FaceFinder}), matches templates and reads
 * template headers. Creating one needs an initialised engine.
 */
public class FaceHandler extends IFaceEntity {

    public FaceHandler() {
        super(FaceEngine.INSTANCE.register(new FaceEngine.Handler()));
    }

    public void setParam(final Parameter parameter, final String value) throws IFaceException {
        setParam(parameter.toString(), value);
    }

    public void setParam(final String name, final String value) throws IFaceException {
        check(getIFaceLib().IFACE_SetParam(entityNative, name, value));
    }

    public String getParam(final Parameter parameter) throws IFaceException {
        return IFace.getParamInternal(entityNative, parameter.toString());
    }

    /**
     * Faces in the picture whose size (eye distance) lies in [minFaceSize, maxFaceSize], largest first, at most
     * maxFaces, dropping those below the handler's confidence threshold (0..10000).
     */
    public List<Face> detect(final RawBGRImage image, final int minFaceSize, final int maxFaceSize, final int maxFaces) throws IFaceException {
        final String threshold = FaceEngine.INSTANCE.item(entityNative, FaceEngine.Handler.class).params
                .get(Parameter.FACEDET_CONFIDENCE_THRESHOLD.toString());
        final List<Face> faces = new ArrayList<>();
        for (FaceFinder.FaceData data : FaceFinder.find(image.width, image.height, image.pixelData, minFaceSize, maxFaceSize, maxFaces)) {
            if (threshold == null || data.confidence >= Double.parseDouble(threshold)) {
                faces.add(newFace(data));
            }
        }
        return faces;
    }

    Face newFace(final FaceFinder.FaceData data) {
        final Face face = new Face(this);
        FaceEngine.INSTANCE.item(face.entityNative, FaceEngine.FaceItem.class).data = data;
        return face;
    }

    /**
     * Similarity of two templates, 0..100.
     */
    public float matchTemplates(final byte[] first, final byte[] second) throws IFaceException {
        getTemplateInfo(first);
        getTemplateInfo(second);
        return FaceFinder.match(first, second);
    }

    /**
     * Reads the template's header; throws VERIFICATION_CORRUPTED or VERIFICATION_VERSION for a
     * template this engine did not make.
     */
    public TemplateInfo getTemplateInfo(final byte[] template) throws IFaceException {
        FaceEngine.INSTANCE.item(entityNative, FaceEngine.Handler.class);
        if (template == null || template.length != 3 + FaceFinder.GRID * FaceFinder.GRID || template[0] != 'T') {
            throw new IFaceException(IFaceExceptionCode.VERIFICATION_CORRUPTED);
        }
        if (template[1] != FaceFinder.TEMPLATE_MAJOR) {
            throw new IFaceException(IFaceExceptionCode.VERIFICATION_VERSION);
        }
        return new TemplateInfo(new Version("template", template[1], template[2], 0));
    }
}
