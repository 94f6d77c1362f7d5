/*
 * Unpacks a zip into a target directory and packs a file, or a directory's contents, into a zip.
 * unzip walks the entries in order and rejects any whose canonical path would leave the target. It
 * creates folders for directory entries and parent folders for file entries, then copies each
 * file's bytes. zip puts a single file at the archive root, or each child of a directory at the
 * root with subfolders below it, recursing through zipFileOrDirectory. Failures in unzip are
 * rethrown as IOExceptions that carry the original text.
 */
package com.ixbemex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {


    /** 
     * 解压缩一个文件 
     *  
     * @param zipFilePath 
     *            压缩文件 
     * @param targetPath 
     *            解压缩的目标目录 
     * @throws IOException 
     *             当解压缩过程出错时抛出 
     */  
    public static void unzip(String zipFilePath, String targetPath) throws IOException {  
        FileOutputStream os = null;  
        InputStream is = null;  
        ZipFile zipFile = null;  
        try {  
            zipFile = new ZipFile(zipFilePath);  
            Enumeration entries = zipFile.entries();  
            File target = new File(targetPath);  
            // The target is created first so that entries at the archive root have a parent
            // folder.
            target.mkdirs();  
            while (entries.hasMoreElements()) {  
                ZipEntry entry = (ZipEntry) entries.nextElement();  
                String name = entry.getName();  
                if (!isInsideDir(new File(targetPath + File.separator),  
                        new File(targetPath + File.separator + name))) {  
                    // The outer catch below also catches this exception and rethrows it wrapped in
                    // the generic failure message.
                    throw new IOException("非法的压缩条目：" + name);  
                }  
                is = null;  
                // These are reset for each entry so that the finally block closes only streams
                // opened for this entry.
                os = null;  
                if (entry.isDirectory()) {  
                    // Directory entry names end with a slash, which is dropped before the folder
                    // is created.
                    name = name.substring(0, name.length() - 1);  
                    File file = new File(targetPath + File.separator + name);  
                    file.mkdirs();  
                    continue;  
                }  
                // Parent folders are made for both backslash and slash separators, so names
                // written either way get their folders.
                int lastIndex = name.lastIndexOf("\\");  
                if (lastIndex != -1) {  
                    File file = new File(targetPath + File.separator + name.substring(0, lastIndex));  
                    file.mkdirs();  
                }  
                lastIndex = name.lastIndexOf("/");  
                if (lastIndex != -1) {  
                    File file = new File(targetPath + File.separator + name.substring(0, lastIndex));  
                    file.mkdirs();  
                }  
                File file = new File(targetPath + File.separator + entry.getName());  
                byte[] buf = new byte[1024];  
                int length = 0;  
                try {  
                    is = zipFile.getInputStream(entry);  
                    os = new FileOutputStream(file);  
                    while ((length = is.read(buf)) != -1) {  
                        os.write(buf, 0, length);  
                    }  
                    os.flush();  
                } catch (IOException ex) {  
                    ex.printStackTrace();  
                    // A copy failure is printed and rethrown with its original text, and the outer
                    // catch then wraps it again.
                    throw new IOException("解压失败：" + ex.toString());  
                }  
                finally  
                {  
                    // Close failures are ignored, so only copy errors propagate.
                    if (is != null) {  
                        try {  
                            is.close();  
                        } catch (IOException ex) {  
                        }  
                    }  
                    if (os != null) {  
                        try {  
                            os.close();  
                        } catch (IOException ex) {  
                        }  
                    }  
                }  
            }  
        } catch (IOException ex) {  
            ex.printStackTrace();  
            throw new IOException("解压失败：" + ex.toString());  
        } finally {  
            if (zipFile != null) {  
                try {  
                    zipFile.close();  
                } catch (IOException ex) {  
                }  
            }  
        }  
    }  
  
    private static boolean isInsideDir(File base, File file) throws IOException {  
        String basePath = base.getCanonicalPath();  
        if (!basePath.endsWith(File.separator)) {  
            basePath += File.separator;  
        }  
        return file.getCanonicalPath().startsWith(basePath);  
    }  
  
    /** 
     * 压缩文件 
     * @param sourcePath 源文件 
     * @param targetPath 压缩目标 
     */  
    public static void zip(String sourcePath, String targetPath) throws IOException {  
        ZipOutputStream zos = null;  
        File file;  
        File srcFile;  
  
        try {  
            file = new File(targetPath);  
            srcFile = new File(sourcePath);  
  
            zos = new ZipOutputStream(new FileOutputStream(file));  
  
            // A single file becomes one root entry. For a directory only its children are added,
            // so the directory's own name never appears in entry names.
            if (srcFile.isFile()) {  
                zipFileOrDirectory(zos, srcFile, "");  
            } else {  
                File[] sourceFiles = srcFile.listFiles();  
                // listFiles returns null when the path is not a readable directory, including when
                // it does not exist, and that case is reported as FileNotFoundException.
                if (sourceFiles == null) {  
                    throw new FileNotFoundException(sourcePath);  
                }  
                for (int i = 0; i < sourceFiles.length; i++) {  
                    zipFileOrDirectory(zos, sourceFiles[i],  
                            "");  
                }  
            }  
        } catch (IOException ex) {  
            // Errors are printed and rethrown, so a caller can tell a failed zip from a
            // successful one.
            ex.printStackTrace();  
            throw ex;  
        } finally {  
            try {  
                if (zos != null) {  
                    zos.close();  
                }  
            } catch (IOException ex) {  
                ex.printStackTrace();  
            }  
        }  
    }  
      
    /** 
     * 压缩文件 
     * @param zos 
     * @param fileToZip 
     * @param folder 
     * @throws IOException 
     */  
    private static void zipFileOrDirectory(ZipOutputStream zos, File fileToZip, String folder)  
            throws IOException {  
  
        // Subfolders use a forward slash in entry names whatever the platform separator, and an
        // empty directory produces no entry.
        if (fileToZip.isDirectory()) {  
            File[] sourceFiles = fileToZip.listFiles();  
            for (int i = 0; i < sourceFiles.length; i++) {  
                zipFileOrDirectory(zos, sourceFiles[i],  
                        folder + fileToZip.getName() + "/");  
            }  
            return;  
        }  
  
        byte[] buffer = new byte[4096];  
        int bytesRead;  
  
        FileInputStream fin = null;  
  
        try  
        {  
            fin = new FileInputStream(fileToZip);  
  
            ZipEntry zipEntry = new ZipEntry(folder + fileToZip.getName());  
            zos.putNextEntry(zipEntry);  
            while ((bytesRead = fin.read(buffer)) != -1) {  
                zos.write(buffer, 0, bytesRead);  
            }  
  
            // Closing the entry here finishes it before the next putNextEntry call.
            zos.closeEntry();  
  
        } catch (IOException ex) {  
            // A read or write error on one file is printed and not rethrown, so zipping goes on
            // with the next file and zip still returns normally.
            ex.printStackTrace();  
        } finally {  
            try {  
                if (fin != null) {  
                    fin.close();  
                }  
            } catch (IOException ex) {  
                ex.printStackTrace();  
            }  
        }  
    }  
}
