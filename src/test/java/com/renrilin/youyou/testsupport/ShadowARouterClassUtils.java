package com.renrilin.youyou.testsupport;

import android.content.Context;
import com.alibaba.android.arouter.utils.ClassUtils;
import java.io.File;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter's ClassUtils.getFileNameByPackageName lists classes of a package by opening the APK's dex
 * files (dalvik.system.DexFile), which don't exist under Robolectric. This shadow answers the same
 * question from the JVM class path (directories and jars), so ARouter.init registers the routes that
 * kapt generated into com.alibaba.android.arouter.routes. Everything else in ARouter runs unchanged.
 * Tests share one class loader, so ARouter's route table (Warehouse) outlives the application of an
 * earlier test: it is emptied here first, as a new app process would find it.
 * Enabled for all tests by src/test/resources/robolectric.properties.
 */
@Implements(ClassUtils.class)
public class ShadowARouterClassUtils {
  @Implementation
  public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
    Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
    clear.setAccessible(true);
    clear.invoke(null);
    Set<String> names = new HashSet<>();
    String dir = packageName.replace('.', '/');
    Enumeration<URL> urls = ShadowARouterClassUtils.class.getClassLoader().getResources(dir);
    while (urls.hasMoreElements()) {
      URL url = urls.nextElement();
      if ("file".equals(url.getProtocol())) {
        File[] files = new File(url.toURI()).listFiles();
        if (files == null) continue;
        for (File f : files) {
          String n = f.getName();
          if (n.endsWith(".class")) names.add(packageName + "." + n.substring(0, n.length() - 6));
        }
      } else if ("jar".equals(url.getProtocol())) {
        try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
          for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
            String n = e.nextElement().getName();
            if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
              names.add(n.substring(0, n.length() - 6).replace('/', '.'));
            }
          }
        }
      }
    }
    return names;
  }
}
