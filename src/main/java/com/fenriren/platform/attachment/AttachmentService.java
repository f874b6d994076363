/*
 * Stores, replaces, streams, lists and deletes file attachments. Metadata is kept in
 * AttachmentEntity records through EntityDao, and content is kept either in a separate byte record
 * (DATABASE) or on disk under the servlet context (FILE). Every write goes through the public
 * upload method, which checks the extension with FileTypeFilter, reads the whole upload into
 * memory and sets its MD5. It then routes by id and storage type to an insert or update helper.
 * Download and delete look the record up and branch on the same type, and other types fall to
 * default cases that do nothing.
 */
package com.fenriren.platform.attachment;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.utils.PropertyUtil;
import com.fenriren.platform.utils.FileTypeFilter;
import com.fenriren.platform.utils.RequestUtils;
import com.fenriren.platform.utils.ResultData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("attachmentService")
public class AttachmentService {
	/**
	 * Used as the entity's address when it has none, and as the fallback for the root property.
	 */
	private final static String defaultLimitedFilePath = "/upload";
	private final static String limitedFilePathProp = "platform.upload.limitedFilePath";
	
	@Autowired
	private EntityDao entityDao;

	/**
	 * Root for every file-system storage address, read from platform.upload.limitedFilePath, or
	 * /upload when the property is unset.
	 */
	public String getLimitedFilePath() {
		return PropertyUtil.getPropertyValue(limitedFilePathProp, defaultLimitedFilePath);
	}
	
	/**
	 * Reads the stream to its end into memory, always closes it, and rethrows any IOException
	 * unchanged.
	 */
	private byte[] inputStreamToBytes(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int rc = 0;
			while ((rc = is.read(buff, 0, 100)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			return swapStream.toByteArray();
		} catch (IOException ex) {
			throw ex;
		} finally {
			if(is != null)is.close();
		}
	}
	
	public void upload(AttachmentEntity attachmentEntity, MultipartFile filedata) throws IOException, Exception{
		// The extension comes from the uploaded file's own name, checked before any replacement by
		// the stored name. A rejected type throws before anything is read or saved.
		if(FileTypeFilter.filter(getFileExt(attachmentEntity.getOriginalFileName()))){
			byte[] bytes =inputStreamToBytes(filedata.getInputStream());
			setFileMd5(attachmentEntity,bytes);
			if(StringUtils.isNoneBlank(attachmentEntity.getId())){
				// On replacement the stored name, address and type override the request's values,
				// so new content lands at the old location and keeps the old download name.
				AttachmentEntity oldAtt = findById(attachmentEntity.getId());
				attachmentEntity.setOriginalFileName(oldAtt.getOriginalFileName());
				attachmentEntity.setStorageAddress(oldAtt.getStorageAddress());
				attachmentEntity.setStorageType(oldAtt.getStorageType());
				uploadForUpdate(attachmentEntity,bytes);
			}else{
				// A new attachment without a set gets a random UUID set id, forming its own set
				// that loadByAttSetId can find.
				if(StringUtils.isBlank(attachmentEntity.getAttSetId())){attachmentEntity.setAttSetId(UUID.randomUUID().toString());}
				upload(attachmentEntity,bytes);
			}
		}else{
			throw new Exception("不允许上传该类型的文件!");
		}
	}
	
	private void uploadForUpdate(AttachmentEntity attachmentEntity,byte[] bytes) throws Exception{
		// Only DATABASE and FILE are handled, so for other types nothing is saved.
		switch (attachmentEntity.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			updateAttachToDB(attachmentEntity,bytes);
			break;
		case AttachmentStorageType.FILE:
			updateAttachToFile(attachmentEntity,bytes);
			break;
		default:
			break;
		}
	}
	
	private void upload(AttachmentEntity attachmentEntity,byte[] bytes) throws Exception{
		switch (attachmentEntity.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			uploadAttachToDB(attachmentEntity,bytes);
			break;
		case AttachmentStorageType.FILE:
			uploadAttachToFile(attachmentEntity,bytes);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 文件改名
	 * @param attachment
	 * @return
	 */
	private String fileRename(AttachmentEntity attachment){
		String originalFileName = attachment.getOriginalFileName();
		String fileExt = getFileExt(originalFileName);
		// Dashes are stripped from a random UUID, giving 32 hex characters plus the original
		// extension. For example, report.pdf becomes <32 hex>.pdf, so same-named uploads get
		// distinct files.
		String randomName = UUID.randomUUID().toString().replace("-","")+"."+fileExt;
		return randomName;
	}
	
	public String getFileExt(String fileName) {
		// Returns the text after the last dot: report.tar.gz gives gz. With no dot, lastIndexOf
		// returns -1, so the whole name is returned (README gives README). A null name throws.
		String fileExt=fileName.substring(fileName.lastIndexOf('.')+1);
		return fileExt;
	}
	
	private String getFileMd5(byte[] bytes) {
		return DigestUtils.md5Hex(bytes);
	}
	
	private void setFileMd5(AttachmentEntity attachment,byte[] bytes) {
		String md5 = getFileMd5(bytes);
		if(md5!=null){
			attachment.setMd5(md5);
		}
	}
	
	/**
	 * 保存附件至库
	 * @param attachment
	 * @param bytes
	 */
	private void uploadAttachToDB(AttachmentEntity attachment,byte[] bytes){
		// Database-stored attachments record this fixed marker instead of a path, and their
		// content lives in an AttachmentByteEntity linked by attachment id.
		attachment.setStorageAddress("ZINO_PF_ATTACHMENT_BYTE");
		// The metadata is saved first, and the byte record's attachId is read from the attachment
		// right after this save.
		entityDao.save(attachment);
		AttachmentByteEntity attachByte = new AttachmentByteEntity();
		attachByte.setAttachId(attachment.getId());
		attachByte.setData(bytes);
		entityDao.save(attachByte);
	}
	
	/**
	 * 保存附件至文件系统
	 * @param attachment
	 * @param bytes
	 * @throws Exception
	 */
	private void uploadAttachToFile(AttachmentEntity attachment,byte[] bytes) throws Exception{
		String randomName = fileRename(attachment);
		// The address is built as root + entity address + /yyyyMM/ + random name. It is stored
		// before saving so that download and delete resolve the same path.
		String storageAddress = getStorageAddress(attachment) + randomName;
		attachment.setStorageAddress(storageAddress);
		entityDao.save(attachment);
		// The address is mapped to a real path under the web application, and missing parent
		// directories are created before writing.
		String path = RequestUtils.getServletContext().getRealPath(storageAddress);
		File savefile = new File(path);
		if (!savefile.getParentFile().exists()){
			savefile.getParentFile().mkdirs();
		}
		FileUtils.writeByteArrayToFile(savefile, bytes);
	}
	
	/**
	 * 修改库中附件
	 * @param attachment
	 * @param bytes
	 */
	private void updateAttachToDB(AttachmentEntity attachment,byte[] bytes){
		attachment.setStorageAddress("ZINO_PF_ATTACHMENT_BYTE");
		entityDao.save(attachment);
		// Overwrites the data of the existing byte record, found through selectBaseByAttId,
		// instead of inserting a second one.
		AttachmentByteEntity attachByte = entityDao.selectOne(AttachmentByteEntity.class, attachment.getId(), "selectBaseByAttId");
		attachByte.setData(bytes);
		entityDao.save(attachByte);
	}
	
	
	/**
	 * 修改文件系统中的附件
	 * @param attachment
	 * @param bytes
	 * @throws Exception
	 */
	private void updateAttachToFile(AttachmentEntity attachment,byte[] bytes) throws Exception{
		// The address copied from the stored record in upload locates the old file, which is
		// deleted and rewritten at the same path.
		entityDao.save(attachment);
		String path = RequestUtils.getServletContext().getRealPath(attachment.getStorageAddress());
		File savefile = new File(path);
		if (!savefile.getParentFile().exists()){
			savefile.getParentFile().mkdirs();
		}
		//bytes源文件路径对应文件删除
		FileUtils.deleteQuietly(savefile);
		FileUtils.writeByteArrayToFile(savefile, bytes);
	}
	
	/**
	 * 得到存储地址
	 * @param attachment
	 * @return
	 */
	private String getStorageAddress(AttachmentEntity attachment){
		// The yyyyMM stamp groups files into one directory per month. With the default root and a
		// blank address, the result is /upload/upload/<yyyyMM>/.
		String date = new SimpleDateFormat("yyyyMM").format(Calendar.getInstance().getTime());
		if(StringUtils.isBlank(attachment.getStorageAddress())){
			attachment.setStorageAddress(defaultLimitedFilePath);
		}
		// 禁止通过存储地址跳出上传目录
		if(attachment.getStorageAddress().contains("..")){
			throw new IllegalArgumentException("非法的存储地址!");
		}
		return getLimitedFilePath() + attachment.getStorageAddress()+"/"+date+"/";
	}
	
	
	
	
	public EntityDao getEntityDao() {
		return entityDao;
	}

	public void setEntityDao(EntityDao entityDao) {
		this.entityDao = entityDao;
	}

	/**
	 * 下载附件
	 * @param id
	 * @throws IOException
	 */
	public void download(String id) throws IOException{
		AttachmentEntity att = findById(id);
		switch (att.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			downloadAttachFromDB(att);
			break;
		case AttachmentStorageType.FILE:
			downloadAttachFromFile(att);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 通过id找附件
	 * @param id 附件id
	 * @return
	 */
	public AttachmentEntity findById(String id){
		return entityDao.selectById(AttachmentEntity.class, id);
	}
	
	/**
	 * 下载库中附件
	 * @param att
	 * @throws IOException
	 */
	private void downloadAttachFromDB(AttachmentEntity att) throws IOException{
		AttachmentByteEntity attByte = entityDao.selectOne(AttachmentByteEntity.class, att.getId(), "selectBaseByAttId");
		InputStream in = new ByteArrayInputStream(attByte.getData());
		download(in,att.getOriginalFileName());
	}
	
	/**
	 * 下载文件系统中附件
	 * @param att
	 * @throws IOException
	 */
	private void downloadAttachFromFile(AttachmentEntity att) throws IOException{
		String storageAddress = att.getStorageAddress();
		File file = new File(RequestUtils.getServletContext().getRealPath(storageAddress));
		// A missing file sends nothing and raises no error.
		if(file.exists()){
			InputStream in = new FileInputStream(file);
			download(in,att.getOriginalFileName());
		}
	}
	/**
	 * 下载文件
	 * @param in
	 * @throws IOException
	 */
	private void download(InputStream in,String originalFileName) throws IOException {
		HttpServletResponse response = RequestUtils.getServletResponse();
		ServletOutputStream stream = null;
		try {
			// 清除缓存
			response.reset();
			// 设置头
			response.setContentType("application/octet-stream;charset=UTF-8;");
			// The name's UTF-8 bytes are re-read as ISO-8859-1 so that each byte passes into the
			// header unchanged.
			response.setHeader("Content-Disposition", "attachment;filename="+ new String(originalFileName.getBytes("UTF-8"),"iso-8859-1"));
			
			int i = -1;
			stream = response.getOutputStream();
			// Copies one byte per read until end of stream. The finally block flushes and closes
			// the response stream and closes the input.
			while ((i = in.read()) != -1) {
				stream.write(i);
			}
		} catch (IOException ex) {
			throw ex;
		} finally {
			stream.flush();
			stream.close();
			in.close();
		}
	}
	
	/**
	 * 加载附件
	 * @param setId 附件集id
	 * @return
	 */
	public List<AttachmentEntity> loadByAttSetId(String setId){
		Map<String,String> params = new HashMap<String,String>();
		params.put("attSetId", setId);
		return entityDao.select(AttachmentEntity.class, params, "selectByAttSetId");
	}
	
	public void commitAtts(String[] ids){
		Map<String,String> params = new HashMap<String,String>();
		// One map is reused, with its id entry overwritten before each run of updateAttTempState.
		// An empty array runs nothing.
		for(String id:ids){
			params.put("id",id);
			entityDao.updateByStatment(AttachmentEntity.class, params, "updateAttTempState");
		}
	}
	
	public void commitByAttSetId(String attSetId){
		Map<String,String> params = new HashMap<String,String>();
		params.put("attSetId", attSetId);
		// A single run of updateTempStateByAttSetId covers the whole set.
		entityDao.updateByStatment(AttachmentEntity.class, params, "updateTempStateByAttSetId");
	}

	public ResultData deleteAtt(String id) {
		AttachmentEntity att = findById(id);
		deleteAtt(att);
		// SUCCESS is returned whenever no exception occurs, including for storage types that
		// delete nothing.
		return ResultData.SUCCESS;
	}
	
	private void deleteAtt(AttachmentEntity att){
		switch (att.getStorageType()) {
		case AttachmentStorageType.DATABASE:
			delFromDB(att);
			
			break;
		case AttachmentStorageType.FILE:
			delFromFile(att);
			break;
		default:
			break;
		}
	}
	
	private void delFromFile(AttachmentEntity att){
		String storageAddress = att.getStorageAddress();
		// The file is removed only if it exists, but the metadata row is deleted either way.
		File file = new File(RequestUtils.getServletContext().getRealPath(storageAddress));
		if(file.exists()){
			FileUtils.deleteQuietly(file);
		}
		entityDao.deleteById(AttachmentEntity.class, att.getId());
	}
	
	private void delFromDB(AttachmentEntity att){
		// The byte row, keyed by attachment id, is deleted before the metadata row.
		entityDao.delete(AttachmentEntity.class, att.getId(), "deleteByteByAttId");
		entityDao.deleteById(AttachmentEntity.class, att.getId());
	}

	public ResultData deleteByAttSetId(String attSetId) {
		List<AttachmentEntity> list = loadByAttSetId(attSetId);
		// Each attachment is deleted by its own storage type. An empty set deletes nothing and
		// still returns SUCCESS.
		for(AttachmentEntity att:list){
			deleteAtt(att);
		}
		return ResultData.SUCCESS;
	}
}
