package com.fenriren.platform.attachment;

/**
 * 功能：附件存储类型
 * 1、存储到数据库二进制字段中
 * 2、存储到服务器文件系统中
 * 3、存储到业务系统文件系统根目录下
 * 4、存储到服务器磁盘文件系统目录下
 */
public class AttachmentStorageType {
	
	/**存储到数据库二进制字段中 */
	public final static int DATABASE = 1;
	
	/**存储到服务器文件系统中 */
	public final static int FILE = 2;
	
	/**存储到业务系统文件系统根目录下 */
	public final static int OUTFILE = 3;
		
	/**存储到服务器磁盘文件系统目录下 */
	public final static int FILESYS = 4;
	
}
