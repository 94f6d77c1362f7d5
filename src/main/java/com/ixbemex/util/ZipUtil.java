/*
 * Packs files and directory trees into a zip archive and unpacks an archive into a directory. zip
 * walks each given item recursively and names entries by their path from that item, joined with
 * File.separator. unzip checks that each entry's canonical target stays inside destDir before
 * writing it.
 */
package com.ixbemex.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * zip文件压缩解压缩工具类
 * 
 */
public class ZipUtil{

	/**
	 * 压缩文件
	 * 文件内容可以是这样的01/02/03/...
	 * @param zipfileName 生成的zip文件名字
	 * @param files 要压缩的文件 可以是目录也可以是单个文件
	 * @return
	 * @throws Exception
	 */
	public static boolean zip(String zipfileName, File[] files) throws Exception{
		File zipFile = new File(zipfileName);
		if(!zipFile.exists()){
			zipFile.createNewFile();
		}
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
		for(File file : files){
			writeToZip(zos, file, "");
		}
		// close finishes the last entry and writes the archive's central directory, which the
		// archive needs to be read.
		zos.close();
		return true;
		
	}

	/**
	 * 解压缩文件
	 * 解压的文件生成的目录结构是&lt;br/&gt;
	 * destdir/包文件夹/01/log.txt&lt;br/&gt;
	 * @param zipfileName	解压的包名
	 * @param destDir	解压包存放的地址
	 * @throws Exception
	 */
	public static void unzip(String zipfileName, String destDir) throws Exception{
		ZipFile zip = new ZipFile(zipfileName);
		try{
		File base = new File(destDir + File.separator);
		Enumeration e = zip.entries();
		while(e.hasMoreElements()){
			ZipEntry entry = (ZipEntry)e.nextElement();
			File file = new File(destDir + File.separator + entry.getName());
			// This check keeps names such as ../x from landing outside destDir. The first such
			// entry stops the extraction, and files already written stay in place.
			if(!isInsideDir(base, file)){
				throw new IOException("非法的压缩条目：" + entry.getName());
			}
			writeToDir(zip, entry, file);
		}
		} finally {
			zip.close();
		}
	}

	private static boolean isInsideDir(File base, File file) throws IOException{
		String basePath = base.getCanonicalPath();
		// The trailing separator keeps a sibling such as /data/out2 from matching base /data/out
		// by prefix alone.
		if(!basePath.endsWith(File.separator)){
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	private static void writeToDir(ZipFile zip, ZipEntry entry, File file) throws Exception{
		// Directory entries write nothing; their folders appear only as parents of file entries.
		if(entry.isDirectory()){
			
		} else {
			File parent = file.getParentFile();
			if(!parent.exists()){
				parent.mkdirs();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try{
			byte[] buffer = new byte[1024];
			int len = 0;
			InputStream is = zip.getInputStream(entry);
			try{
			while(true){
				len = is.read(buffer, 0, buffer.length);
				if(len == -1)
					break;
				fos.write(buffer, 0, len);
			}
			} finally {
				is.close();
			}
			} finally {
				fos.close();
			}
		}
	}
	
	private static void writeToZip(ZipOutputStream zos, File file, String root) throws Exception{
		if(file.isDirectory()){
			// A directory's name becomes a prefix for its children, so an empty directory adds no
			// entry.
			File[] list = file.listFiles();
			for(File f : list){
				writeToZip(zos, f, root + file.getName() + File.separator);
			}
		} else {
			addFileToZip(zos, file, root + file.getName());
		}
	}
	
	private static void addFileToZip(ZipOutputStream zos, File file, String entryName) throws Exception{
		byte[] buffer = new byte[1024];
		
		ZipEntry entry = null;
		
		entry = new ZipEntry(entryName);
		
		// The previous entry is not closed here; putNextEntry closes it before starting this one.
		zos.putNextEntry(entry);
		
		BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
		int len = 0;
		while(true){
			len = bis.read(buffer,0,buffer.length);
			if(-1 == len){
				break;
			}
			zos.write(buffer,0,len);
		}
		bis.close();
		zos.flush();
	}
}
