/*
 * Exposes HTTP endpoints under /attachmentAction that turn request parameters and a multipart file
 * into an AttachmentEntity, then hand it to AttachmentService to store, replace, stream, list or
 * delete it. The upload and save endpoints build the same entity and call the same service method.
 * The service treats a non-blank id as a replacement of an existing attachment. The write and
 * delete endpoints catch each Exception and report it through AjaxUtils. Download and
 * loadByAttSetId pass service results or failures straight through.
 */
package com.fenriren.platform.attachment;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.ResultData;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/attachmentAction")
public class AttachmentAction {
	static Logger logger = LoggerFactory.getLogger(AttachmentAction.class);
	@Autowired
	private AttachmentService attachmentService;

	/**
	 * 上传附件
	 * @param filedata 文件
	 * @param storageType 文件上传类型
	 * @param storageAddress 存储地址
	 * @param attSetId 附件集id
	 * @throws Exception
	 */
	@RequestMapping("/upload")
	@ResponseBody
	public void upload(int storageType,String storageAddress,String attSetId,@RequestParam("filedata") MultipartFile filedata) throws Exception {
		// Debug logging only. filedata.getName() is the form field name ("filedata"), not the
		// client's file name, which comes from getOriginalFilename().
		logger.debug("文件长度: " + filedata.getSize());
		logger.debug("文件类型: " + filedata.getContentType());
		logger.debug("文件名称: " + filedata.getName());
		logger.debug("文件原名: " + filedata.getOriginalFilename());
		logger.debug("存储类型: " + storageType);
		try{
			// The entity has no id, so the service takes its insert branch. It assigns a new
			// attachment set id when attSetId is blank.
			AttachmentEntity attachmentEntity = new AttachmentEntity();
			attachmentEntity.setFileSize(filedata.getSize());
			attachmentEntity.setContentType(filedata.getContentType());
			attachmentEntity.setOriginalFileName(filedata.getOriginalFilename());
			attachmentEntity.setStorageType(storageType);
			attachmentEntity.setStorageAddress(storageAddress);
			attachmentEntity.setAttSetId(attSetId);
			attachmentService.upload(attachmentEntity,filedata);
			// The entity the service filled in, including its md5 and final storage address, is
			// written back as HTML through AjaxUtils, since the method itself returns nothing.
			AjaxUtils.writeHtmlInfo(true, null,attachmentEntity,null);
		}catch(Exception ex){
			ex.printStackTrace();
			// Any failure, including the service rejecting the file's extension, is reported as
			// success=false with the exception message.
			AjaxUtils.writeHtmlInfo(false,ex.getMessage(),null,null);
		}
	}

	/**
	 * 修改附件
	 * @param id 附件id
	 * @param filedata 文件
	 * @param storageType 附件类型
	 * @param storageAddress 存储地址
	 * @param attSetId 附件集id
	 * @throws Exception
	 */
	@RequestMapping("/save")
	@ResponseBody
	public void save(String id,int storageType,String storageAddress,String attSetId,@RequestParam("filedata") MultipartFile filedata) throws Exception {
		logger.debug("文件ID: " + id);
		logger.debug("文件长度: " + filedata.getSize());
		logger.debug("文件类型: " + filedata.getContentType());
		logger.debug("文件名称: " + filedata.getName());
		logger.debug("文件原名: " + filedata.getOriginalFilename());
		logger.debug("存储类型: " + storageType);
		try{
			AttachmentEntity attachmentEntity = new AttachmentEntity();
			// Setting the id makes the service replace the stored attachment and take its name,
			// address and type from the stored record. The storageType and storageAddress sent
			// here therefore have no effect.
			attachmentEntity.setId(id);
			attachmentEntity.setFileSize(filedata.getSize());
			attachmentEntity.setContentType(filedata.getContentType());
			attachmentEntity.setOriginalFileName(filedata.getOriginalFilename());
			attachmentEntity.setStorageType(storageType);
			attachmentEntity.setStorageAddress(storageAddress);
			attachmentEntity.setAttSetId(attSetId);
			attachmentService.upload(attachmentEntity,filedata);
			AjaxUtils.writeHtmlInfo(true, null,attachmentEntity,null);
		}catch(Exception ex){
			ex.printStackTrace();
			AjaxUtils.writeHtmlInfo(false,ex.getMessage(),null,null);
		}
	}

	/**
	 * 下载附件
	 * @param id 附件id
	 * @throws IOException
	 */
	@RequestMapping("/download")
	@ResponseBody
	public void download(String id) throws IOException {
		// The service writes the content straight into the current servlet response. Storage types
		// other than DATABASE and FILE produce no body.
		attachmentService.download(id);
	}

	/**
	 * 通过附件集id加载附件
	 * @param setId 附件集id
	 * @return
	 */
	@RequestMapping("/loadByAttSetId")
	@ResponseBody
	public List<AttachmentEntity> loadByAttSetId(String setId){
		List<AttachmentEntity> atts = attachmentService.loadByAttSetId(setId);
		return atts;
	}

	/**
	 * 删除附件
	 * @param id
	 * @return
	 */
	@RequestMapping("/deleteAtt")
	@ResponseBody
	public Object deleteAtt(String id) {
		try {
			// The service returns ResultData.SUCCESS whenever no exception occurs, and
			// renderJsonInfo wraps either that result or the caught exception.
			ResultData result = attachmentService.deleteAtt(id);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * 删除附件（附件集）
	 * @param attSetId
	 * @return
	 */
	@RequestMapping("/deleteByAttSetId")
	@ResponseBody
	public Object deleteByAttSetId(String attSetId) {
		try {
			ResultData result = attachmentService.deleteByAttSetId(attSetId);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	/**
	 * This accessor pair lets the autowired service be read or replaced outside field injection.
	 */
	public AttachmentService getAttachmentService() {
		return attachmentService;
	}

	public void setAttachmentService(AttachmentService attachmentService) {
		this.attachmentService = attachmentService;
	}

}
