// Stand-in for the Taobao recorder's MediaEncoderMgr (SDK not served): the stand-in recorder's clips are all the same placeholder file, so merging them copies the first.
package com.taobao.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaEncoderMgr {

    /** 在调用线程上完成，返回时 output 已写好（没有可用片段时不写） */
    public static void mergeMp4Files(String[] inputs, String output) {
        for (String input : inputs) {
            File in = new File(input);
            if (in.isFile()) {
                copy(in, new File(output));
                return;
            }
        }
    }

    private static void copy(File from, File to) {
        File dir = to.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
