/*
 * Deploys the face models of a requested module list. It first runs every validator, then gathers
 * each module's IFace models and makes a "dot" folder under the app files directory. It then hands
 * the models to a ModelExtractor built on a SHA-1 digest, a resource stream reader and an image
 * file comparator. The modules become active only after deployment succeeds, and the
 * isModuleActive and isCategoryActive queries answer from that list until deactivate clears it.
 */
package com.bribetra.dot.capture;

import android.content.Context;
import android.content.res.Resources;

import com.bribetra.dot.face.iface.IFaceModel;
import com.bribetra.dot.face.modules.DotFaceModule;
import com.bribetra.dot.face.modules.DotFaceModuleCategory;
import com.bribetra.dot.face.modules.DotFaceModuleId;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public final class ModelDeployer implements DeploymentHook {

    private final List<ModuleValidator> validators;
    /**
     * Null until a deploy succeeds, and again after deactivate. The query methods treat null as
     * nothing active.
     */
    private List<DotFaceModule> activeModules;
    private final DeployContext lock;

    /**
     * Set by deploy just before deployModels reads it, so deployModels depends on being called
     * from deploy.
     */
    private File modelsDirectory;

    public ModelDeployer(final List<ModuleValidator> validators, final DeployContext lock) {
        this.validators = validators;
        this.lock = lock;
    }

    private String deployModels(final Resources resources, final ArrayList<IFaceModel> models) throws IOException, NoSuchAlgorithmException {
        final ModelExtractor extractor;

        lock.getClass(); // null check on the deploy context

        // A fresh SHA-1 digest per deployment. A missing algorithm throws
        // NoSuchAlgorithmException, which deploy wraps.
        final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");

        final DigestAccumulator digestAccumulator = new DigestAccumulator(messageDigest);

        final ResourceStreamReader resourceStreamReader = new ResourceStreamReader(digestAccumulator);

        final ImageFileComparator imageFileComparator = new ImageFileComparator(resources, resourceStreamReader);

        final File destinationDirectory = this.modelsDirectory;

        extractor = new ModelExtractor(imageFileComparator, resources, destinationDirectory);
        extractor.installModels(models);

        return extractor.getModelsDir().getAbsolutePath();
    }

    public String deploy(final Context context, final List<DotFaceModule> modules) {
        if (modules == null) {
            throw new IllegalArgumentException("'modules' must not be null");
        }

        // Validators run in list order before anything is written to disk. The first failure
        // propagates and leaves the previous active list in place.
        for (final ModuleValidator validator : this.validators) {
            validator.validate(modules);
        }

        final ArrayList<IFaceModel> modelNames = new ArrayList<>();

        for (final DotFaceModule module : modules) {
            // Each module's models are appended in order, and duplicates across modules are kept.
            modelNames.addAll(module.getIFaceModels());
        }

        this.modelsDirectory = new File(context.getFilesDir(), "dot");

        if (!this.modelsDirectory.exists()) {
            this.modelsDirectory.mkdir();
        }

        final Resources resources = context.getResources();
        final String licensePath;

        try {
            // Any exception here is rethrown as a RuntimeException with the original as its cause.
            // activeModules then keeps its previous value.
            licensePath = deployModels(resources, modelNames);
        } catch (final Exception e) {
            throw new RuntimeException("Unable to deploy IFace models.", e);
        }

        // Stores the caller's own list, so later changes to that list change what counts as
        // active.
        this.activeModules = modules;

        return licensePath;
    }

    public void deactivate() {
        this.activeModules = null;
    }

    /**
     * True when any active module's id appears among the category's module ids. False when nothing
     * is deployed.
     */
    public boolean isCategoryActive(final DotFaceModuleCategory category) {
        if (this.activeModules == null) {
            return false;
        }

        for (final DotFaceModule module : this.activeModules) {
            for (final DotFaceModuleId moduleId : category.getModules()) {
                if (module.getId() == moduleId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Compares ids one by one and returns false when nothing is deployed.
     */
    public boolean isModuleActive(final DotFaceModuleId id) {
        if (this.activeModules == null) {
            return false;
        }

        for (final DotFaceModule module : this.activeModules) {
            if (module.getId() == id) {
                return true;
            }
        }

        return false;
    }

    public List<DotFaceModule> getActiveModules() {
        // Returns null before any successful deploy and after deactivate.
        return this.activeModules;
    }

}
