/*
 * Named TypeToken subclass, so that Gson can read SceneCache from its generic superclass; it also
 * keeps the delegate that created it.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.brarofen.musicx.model.SceneCache;

class SceneCacheTypeToken extends TypeToken<SceneCache> {
    final SceneCacheDelegate owner;

    SceneCacheTypeToken(SceneCacheDelegate owner) {
        this.owner = owner;
    }
}
