package com.valvavia.utils;

/**
 * Renaming or moving this class breaks the JNI symbol lookup for patch.
 */
public class PatchUtils {
    /**
     * 合并增量包和源包
     * @param oldFilePath 本地源包的路径
     * @param newFilePath 要生成新包的路径
     * @param patchPath 增量包的路径
     */
    //注意:此处的native方法名要和Native层的一样,包也要一样
    public native static int patch(String oldFilePath , String newFilePath ,
                                   String patchPath);


}
