/*
 * Looks up resource ids by name at runtime for the current package. getIdByName reflects over the
 * nested classes of the generated R class, while getResourceId asks Resources.getIdentifier. Both
 * return 0 when nothing is found.
 */
package com.quavizo.app.core.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

//资源获取
public class MResource {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static int getIdByName(Context context, String className, String name) {
        String packageName = context.getPackageName();

        Class r = null;
        int id = 0;
        try {
            // Loads R from the application package name. Nested classes are named like
            // "pkg.R$drawable", so the second piece after splitting on '$' is the resource type.
            Class<?>[] cs = Class.forName(packageName + ".R").getClasses();
            for (Class<?> c : cs) {
                String[] classType = c.getName().split("\\$");
                if (classType[1].equals(className)) {
                    r = c;
                    break;
                }
            }
            if (r == null) {
                return 0;
            } else {
                // Reads the static int field; getInt ignores its object argument for static
                // fields. A missing field is caught below and leaves id at 0.
                id = r.getField(name).getInt(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 动态获得resource 资源id
     *
     * @param context
     * @param resType
     * @param resName
     * @return
     */
    public static int getResourceId(Context context, String resType, String resName) {
        int resourceId = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String packageName = packageInfo.packageName;
            Resources resources = context.getResources();
            // Returns 0 when no resource of that type and name exists.
            resourceId = resources.getIdentifier(resName,resType,packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resourceId;
    }
}
