/*
 * Reports whether the package named at construction is installed by asking the package manager for
 * its info.
 */
package dev.valsalor.smartscreenonoffpro.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {

    String packageName;
    Context context;
    public PackageChecker(String packageName, Context context){
        this.context = context;
        this.packageName = packageName;
    }

    public boolean isInstalled(){
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try{
            // A missing package throws NameNotFoundException, which becomes false; a normal return
            // means the package is installed.
            pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
            installed=true;
        }catch(PackageManager.NameNotFoundException e){
            installed=false;
        }
        return installed;
    }
}
