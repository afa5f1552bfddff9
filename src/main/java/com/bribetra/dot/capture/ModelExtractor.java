/*
 * Keeps an iface-models directory under the base directory in step with a list of models: files
 * not named in the list are deleted, and each listed model is copied from its raw resource unless
 * the file on disk already matches the model's digest resource. getModelsDir returns null until
 * installModels has run.
 */
package com.bribetra.dot.capture;

import android.content.res.Resources;

import com.bribetra.dot.face.iface.IFaceModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Extracts iface models.
 */
public final class ModelExtractor {

    private final RawResourceCopier resourceWriter;
    private File modelsDir;
    private final File baseDir;
    private final CaptureCallback digestSource;

    /**
     * The comparator is stored under the callback type and cast back when digests are checked.
     */
    public ModelExtractor(ImageFileComparator ifaceDigestSource, Resources resources, File baseDir) {
        this.digestSource = ifaceDigestSource;
        this.baseDir = baseDir;
        resourceWriter = new RawResourceCopier(resources);
    }

    /**
     * Removes models that are not in the given list and extracts the listed models from resources
     * unless their digests already match.
     *
     * @param implementations List of IFaceModel instances to install.
     * @throws IOException if models cannot be extracted
     */
    public void installModels(ArrayList implementations) throws IOException {
        modelsDir = new File(baseDir, "iface-models");
        if (!modelsDir.exists()) {
            modelsDir.mkdir();
        }

        ArrayList<String> extractedModelNames = new ArrayList<>();
        for (IFaceModel source : (ArrayList<IFaceModel>) implementations) {
            extractedModelNames.add(source.getFilename());
        }

        ArrayList<File> deletedModel = new ArrayList<>();
        // Files to delete are gathered first and removed after the listing loop.
        for (File model : modelsDir.listFiles()) {
            if (!extractedModelNames.contains(model.getName())) {
                deletedModel.add(model);
            }
        }
        for (File m : deletedModel) {
            m.delete();
        }

        for (IFaceModel source : (ArrayList<IFaceModel>) implementations) {
            File expectedImage = new File(modelsDir, source.getFilename());
            int resourceDigest = source.getDigestResourceId();
            // With models a and b and files a and c on disk, c is deleted, a is kept when its
            // digest matches, and b is copied.
            boolean digestConfirmed = ((ImageFileComparator) digestSource).matchesResource(resourceDigest, expectedImage);
            if (digestConfirmed) {
                continue;
            }
            resourceWriter.copyRawResource(source.getResourceId(), expectedImage);
        }
    }

    public final File getModelsDir() {
        return modelsDir;
    }


}
