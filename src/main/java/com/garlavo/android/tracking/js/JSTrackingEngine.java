/*
 * Runs CommonJS-style JavaScript modules with Rhino. The constructor configures the context and a
 * standard scope, then installs a require function whose scripts come from the nested provider
 * through a soft-caching layer. requireModule calls that require function with a path and wraps
 * the exported object in a JSTrackingModule, turning Rhino errors into JSTrackingException. The
 * nested provider maps module ids to asset paths by appending ".js" and dropping a leading slash.
 * It reads from an in-memory string map first and falls back to the AssetManager.
 */
package com.garlavo.android.tracking.js;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.commonjs.module.Require;
import org.mozilla.javascript.commonjs.module.RequireBuilder;
import org.mozilla.javascript.commonjs.module.provider.ModuleSource;
import org.mozilla.javascript.commonjs.module.provider.ModuleSourceProvider;
import org.mozilla.javascript.commonjs.module.provider.SoftCachingModuleScriptProvider;

public class JSTrackingEngine {

    /**
     * Field initializers run before the constructor body, so the context is entered on the thread
     * that constructs the engine. Rhino contexts belong to their thread, so module calls are
     * expected on that same thread.
     */
    private final Context rhinoContext = Context.enter();

    private final ScriptableObject scope;

    private final Require require;

    private final JSModuleSourceProvider sourceProvider;

    private boolean failed;

    public JSTrackingEngine(JSModuleSourceProvider sourceProvider) {
        // Level -1 makes Rhino interpret scripts instead of generating JVM bytecode, which Android
        // cannot load at runtime.
        rhinoContext.setOptimizationLevel(-1);
        scope = rhinoContext.initStandardObjects();
        this.sourceProvider = sourceProvider;
        // The soft-caching provider keeps compiled modules under soft references. Before reusing
        // one, it hands the source's stored validator back to loadSource.
        require = new RequireBuilder()
                .setSandboxed(false)
                .setModuleScriptProvider(new SoftCachingModuleScriptProvider(sourceProvider))
                .createRequire(rhinoContext, scope);
    }

    public boolean isFailed() {
        return failed;
    }

    public Context getRhinoContext() {
        return rhinoContext;
    }

    /**
     * For example, "js/qos" reaches loadSource as that module id and is read from the asset
     * "js/qos.js". The returned exports object is checked for shape by the JSTrackingModule
     * constructor.
     */
    public JSTrackingModule requireModule(String modulePath) {
        try {
            //noinspection ConstantConditions
            return new JSTrackingModule(this, require.call(rhinoContext, scope, null, new Object[]{modulePath}));
        } catch (RhinoException e) {
            throw new JSTrackingException(e);
        }
    }

    public static class JSModuleSourceProvider implements ModuleSourceProvider {

        private final AssetManager assets;

        private final Map<String, String> sourceCache = new HashMap<>();

        public JSModuleSourceProvider(AssetManager assets) {
            this.assets = assets;
        }

        public JSModuleSourceProvider(android.content.Context context) {
            this(context.getApplicationContext().getAssets());
        }

        @Override
        public ModuleSource loadSource(String moduleId, Scriptable paths, Object validator) throws IOException, URISyntaxException {
            // A first load arrives with no validator and is read. A later load carries the
            // AssetValidator stamped on the earlier source and gets NOT_MODIFIED, so the cached
            // script is reused without reopening the asset.
            if (!isUnvalidated(validator)) return NOT_MODIFIED;
            // "js/qos" becomes "js/qos.js", while "js/qos.js" is left as it is.
            String path = !moduleId.endsWith(".js") ? moduleId + ".js" : moduleId;
            return new ModuleSource(openReader(path), null, new URI(path), null, AssetValidator.getInstance());
        }

        @Override
        public ModuleSource loadSource(URI uri, URI base, Object validator) throws IOException, URISyntaxException {
            if (!isUnvalidated(validator)) return NOT_MODIFIED;
            String path = uri.getPath();
            // When ".js" is appended, the URI is rebuilt from the path alone, so any scheme or
            // authority of the original URI is dropped.
            if (!path.endsWith(".js")) {
                path += ".js";
                uri = new URI(path);
            }
            return new ModuleSource(openReader(path), null, uri, base, AssetValidator.getInstance());
        }

        private Reader openReader(String path) throws IOException {
            // AssetManager paths are relative, so "/js/qos.js" is looked up as "js/qos.js", and
            // the map is keyed the same way.
            if (path.startsWith("/")) path = path.substring(1);
            String source = sourceCache.get(path);
            // A string found in the map wins over the asset of the same path.
            return source != null ? new StringReader(source) : new InputStreamReader(assets.open(path));
        }

        private static boolean isUnvalidated(Object validator) {
            return !(validator instanceof AssetValidator);
        }
        /**
         * A single shared instance marks every source this provider returns, which is what the
         * check at the top of each loadSource tests.
         */
        private static class AssetValidator {
            private static final AssetValidator instance = new AssetValidator();

            static AssetValidator getInstance() {
                return instance;
            }
        }
    }
}
