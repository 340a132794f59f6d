package nio.runtime.start;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The host's part of plugin loading under Robolectric, which has no dex: the DexClassLoader the app makes on a
 * plugin apk loads the plugin's classes from the .class files the build put in the apk (a device reads its
 * classes.dex), with the loader the app gave as parent.
 */
@Implements(BaseDexClassLoader.class)
public class ShadowDexClassLoaderFromApk {
    private URLClassLoader apk;

    @Implementation
    protected void __constructor__(String dexPath, String librarySearchPath, ClassLoader parent,
                                   ClassLoader[] sharedLibraryLoaders, ClassLoader[] sharedLibraryLoadersAfter, boolean isTrusted) throws MalformedURLException {
        apk = new URLClassLoader(new URL[]{new File(dexPath).toURI().toURL()}, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return apk.loadClass(name);
    }
}
