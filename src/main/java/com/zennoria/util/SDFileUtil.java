/*
 * Reads and writes files under caller-supplied paths. It downloads a picture once, writes a text
 * message or a JSON friend list, and loads a file back as UTF-8 text. Each write replaces any
 * existing file. The friend-list methods use the fixed name friend_list_noregister.txt in the
 * parent directory of the given path and create that directory if missing.
 */
package com.zennoria.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.zennoria.R;
import com.zennoria.model.FriendTO;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class SDFileUtil {

    private Context context;
    /**
     * Created by the first getInstance call, after which later calls ignore their context.
     */
    private static SDFileUtil mSingleMode;

    private SDFileUtil(Context context){
        super();
        this.context = context;
    }

    public static SDFileUtil getInstance(Context context){
        if (mSingleMode == null) {
            mSingleMode = new SDFileUtil(context);
        }
        return mSingleMode;
    }


    /**
     * Does nothing when filePath + fileName already exists; otherwise Glide fetches the URL as
     * bitmap bytes asynchronously and savaFileToSD writes them, with failures only printed.
     */
    public void savePicture(final String filePath, final String fileName, String url){

        File dirFilePhoto = new File(filePath + fileName);
        if(!dirFilePhoto.exists()){
            Glide.with(context).load(url).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                    try {
                        savaFileToSD(filePath, fileName, bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    public void saveTxt(String fbFriendList, String msg){

        File dirFileTXT = new File(fbFriendList);
        // Deleting first, together with append mode, leaves the file holding only msg and a line
        // separator.
        if(dirFileTXT.exists()){
            dirFileTXT.delete();
        }
        try {
            BufferedWriter bfw = new BufferedWriter(new FileWriter(fbFriendList, true));
            bfw.write(msg);
            bfw.newLine();
            bfw.flush();
            bfw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void saveNoRegister(String fbFriendList, List<FriendTO> newFriends){

        // Keeps the part before the last slash; for example, /sdcard/app/list.txt gives
        // /sdcard/app. A path with no slash makes substring throw.
        String parentPath = fbFriendList.substring(0, fbFriendList.lastIndexOf("/"));
        File dirFile = new File(parentPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        File dirFileTXT = new File(dirFile.getAbsolutePath() + "/friend_list_noregister.txt");
        System.out.println(" =============== ");
        if(dirFileTXT.exists()){
            dirFileTXT.delete();
        }
        try {
            Gson gson = new Gson();
            BufferedWriter bfw = new BufferedWriter(new FileWriter(dirFileTXT.getAbsolutePath(), true));
            // Writes the whole list as one JSON array on a single line.
            bfw.write(gson.toJson(newFriends));
            bfw.newLine();
            bfw.flush();
            bfw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将byte[]保存到SD卡文件
     * @param filePath
     * @param filename
     * @param bytes
     * @throws Exception
     */
    public void savaFileToSD(String filePath, String filename,byte[] bytes) throws Exception {
        //如果手机已插入sd卡
        String filenameTemp;
        // Writes only when external storage is mounted; otherwise it shows a toast and returns
        // without throwing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File dir1 = new File(filePath);
            if (!dir1.exists()) {
                dir1.mkdirs();
            }
            File dirFile = new File(filePath, filename);
            if(dirFile.exists()){
                dirFile.delete();
            }

            filenameTemp = filePath + "/" + filename;//保存路径
            FileOutputStream output = new FileOutputStream(filenameTemp);
            output.write(bytes);
            output.close();
        }else{
            Toast.makeText(context, context.getString(R.string.sd_not_exist), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 将指定文件路径的文件存入String变量
     * @param filePathName
     * @return
     */
    public String loadFromSDFile(String filePathName) {
        String result = null;

        try {
            File f = new File(filePathName);
            // Sizes one buffer from the file length; a missing file makes the stream throw, so the
            // method prints the error, shows a toast and returns null.
            int length = (int) f.length();
            byte[] buff = new byte[length];
            FileInputStream fin = new FileInputStream(f);
            fin.read(buff);
            fin.close();
            result = new String(buff, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.not_find_file), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    /**
     * Checks for the same friend_list_noregister.txt that saveNoRegister writes, and creates the
     * parent directory as a side effect.
     */
    public boolean isContainPath(String fbFriendList) {

        String parentPath = fbFriendList.substring(0, fbFriendList.lastIndexOf("/"));
        File dirFile = new File(parentPath);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        File dirFileTXT = new File(dirFile.getAbsolutePath() + "/friend_list_noregister.txt");
        if(dirFileTXT.exists()){
            return true;
        }
        return false;
    }
}
