/*
 * Checks whether a given client app is installed by scanning the packages the PackageManager
 * returns for an exact package-name match. Each call does a full linear scan over the installed
 * packages.
 */
package com.renrilin.friend.common.helper

import android.content.Context

object ShareHelper {

    fun isWeixinAvilible(context: Context): Boolean {
        val pm = context.packageManager
        val pinfo = pm.getInstalledPackages(0)
        // Returns true at the first match; a null list, or no match, gives false.
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }

    fun isQQClientAvailable(context: Context): Boolean {
        val pm = context.packageManager
        val installedPackages = pm.getInstalledPackages(0)
        if (installedPackages != null) {
            for (i in installedPackages.indices) {
                val pn = installedPackages[i].packageName
                if (pn == "com.tencent.mobileqq") {
                    return true
                }
            }
        }
        return false
    }
}
