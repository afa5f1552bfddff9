/*
 * Contract that every module class implements, read through four getters: id, model files to
 * deploy, required categories and version name.
 */
package com.bribetra.dot.face.modules;

import com.bribetra.dot.face.iface.IFaceModel;

import java.util.List;

/**
 * A module (sub-SDK) of the face library: its id, the model files it deploys, the categories it
 * depends on and the library version it was built for.
 */
public interface DotFaceModule {

    DotFaceModuleId getId();

    List<IFaceModel> getIFaceModels();

    List<DotFaceModuleCategory> getDependencies();

    String getVersionName();
}
