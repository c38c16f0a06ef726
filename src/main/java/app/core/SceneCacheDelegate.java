/*
 * Cacheable GZip HTTP delegate that pairs a CacheSongsRequest with a SceneCache JSON processor
 * backed by the shared Gson.
 */
package app.core;

import com.google.gson.reflect.TypeToken;
import com.brarofen.musicx.model.SceneCache;
import com.brarofen.rpc.http.delegate.CacheableGZipHttpDelegate;

public class SceneCacheDelegate extends CacheableGZipHttpDelegate<CacheSongsRequest, SceneCache> {

    public SceneCacheDelegate() {
        super(new CacheSongsRequest(), new SceneCacheProcessor());
    }

    @Override
    public TypeToken<SceneCache> getTypeToken() {
        // Returns a new token instance on every call.
        return new SceneCacheTypeToken(this);
    }


    static class SceneCacheProcessor extends GenericJsonProcessor<SceneCache> {

        /**
         * This private constructor is still reachable from SceneCacheDelegate, because an
         * enclosing class can access its nested class's private members.
         */
        private SceneCacheProcessor() {
        }
    }
}
