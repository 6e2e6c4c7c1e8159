/*
 * Post-processes a built Android library archive for a Unity project from the command line. It
 * removes two jar entries from the AAR in place and extracts the manifest. It then copies both the
 * manifest and the trimmed archive into a Unity plugin folder, and exits explicitly when done.
 */
package com.zennoria.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import net.lingala.zip4j.core.ZipFile;

public class GenerateUnityAAR {

    private static void copyFileTo(String oldFilePath,String newFilePath){
        File mManifestFile = new File(oldFilePath);
        try (FileInputStream fisManifest = new FileInputStream(mManifestFile);
             FileOutputStream outManifest = new FileOutputStream(new File(newFilePath))) {
            // Sizes the buffer from available(), fills it with one read, and writes it only when
            // that read does not report end of stream.
            int count=fisManifest.available();
            byte[] data = new byte[count];
            if(fisManifest.read(data) != -1){
                outManifest.write(data);
            }
        }catch (Exception e){
            // Errors are printed and swallowed, so main goes on to the next copy.
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        try {
            String mCurrentPath = System.getProperty("user.dir");
            File mAarFile = new File(mCurrentPath,"build/outputs/aar/app-debug.aar");
            ZipFile zipFile = new ZipFile(mAarFile);
            // Entry names are decoded as GBK for the removals and the extraction below.
            zipFile.setFileNameCharset("GBK");
            zipFile.removeFile("libs/classes.jar");
            zipFile.removeFile("libs/zip4j_1.3.2.jar");
            zipFile.extractFile("AndroidManifest.xml",mCurrentPath+"/build/outputs/aar/");
            String mUnityAndroidPath = "D:\\rush2_7\\irushmainplus\\JX_iRushMain\\Assets\\Plugins\\Android";
            copyFileTo(mCurrentPath+"/build/outputs/aar/"+"AndroidManifest.xml",mUnityAndroidPath+"\\AndroidManifest.xml");
            copyFileTo(mCurrentPath+"/build/outputs/aar/"+"app-debug.aar",mUnityAndroidPath+"\\app2.aar");
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.exit(0);
    }
}
