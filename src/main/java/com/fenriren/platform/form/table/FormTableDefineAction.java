/*
 * Exposes HTTP endpoints under /formTableDefineAction that pass each request to the
 * table-definition service and write the outcome as JSON through AjaxUtils instead of returning a
 * value. The write endpoints (save, delete, build) catch any exception, log it, and answer with a
 * failure flag and the exception message. The read endpoints (find, query) have no such handling.
 * The paged queries read paging and filter rules from PageUtils and wrap the resulting list back
 * through PageUtils.
 */
package com.fenriren.platform.form.table;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/formTableDefineAction")
public class FormTableDefineAction {
	
	/**
	 * Shared logger, used only by the catch blocks of the write endpoints.
	 */
	static Logger logger = LoggerFactory.getLogger(FormTableDefineAction.class);
	
	@Autowired
	private FormTableDefineService formTableDefineService;
	
	@RequestMapping(value="/saveTableDef")
	@ResponseBody
	public void saveTableDef(FormTableDefineEntity table){
		try {
			formTableDefineService.saveTableDef(table);
			// The success response is written only after the service call returns without
			// throwing.
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			// The failure response carries ex.getMessage(), so messages thrown by the service,
			// such as the duplicate-table error, reach the client unchanged.
			AjaxUtils.writeJsonInfo(false, ex.getMessage(), null, null);
		}
	}
	
	@RequestMapping(value="/findTableDefById")
	@ResponseBody
	public void findTableDefById(String id){
		FormTableDefineEntity entity = formTableDefineService.findTableDefById(id);
		AjaxUtils.writeJsonObj(entity, null);
	}
	
	@RequestMapping(value="/queryTableDef")
	@ResponseBody
	public void queryTableDef(){
		// Paging and filter rules come from PageUtils.getPageRequestInfo rather than from method
		// parameters.
		List<FormTableDefineEntity> list = formTableDefineService.queryTableDef(PageUtils.getPageRequestInfo());
		AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(list),null);
	}
	
	@RequestMapping(value="/queryValidMainTable")
	@ResponseBody
	public void queryValidMainTable(){
		List<FormTableDefineEntity> list = formTableDefineService.queryValidMainTable(PageUtils.getPageRequestInfo());
		AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(list),null);
	}
	
	@RequestMapping(value="/delTableDefs")
	@ResponseBody
	public void delTableDefs(String ids){
		try {
			// ids is a comma-separated list, e.g. "a,b" becomes ["a","b"]. A null ids throws
			// NullPointerException here, which is caught below and reported as a failure.
			formTableDefineService.delTableDefs(ids.split(","));
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		}catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			AjaxUtils.writeJsonInfo(false, ex.getMessage(), null, null);
		}
	}
	
	@RequestMapping(value="/buildFormTable")
	@ResponseBody
	public void buildFormTable(String id){
		try {
			// If the definition is already built, the service returns without error, so success is
			// still written.
			formTableDefineService.buildFormTable(id);
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			AjaxUtils.writeJsonInfo(false, ex.getMessage(), null, null);
		}
	}
	
	/**
	 * This accessor pair lets the service be set by hand as well as by autowiring.
	 */
	public FormTableDefineService getFormTableDefineService() {
		return formTableDefineService;
	}

	public void setFormTableDefineService(FormTableDefineService formTableDefineService) {
		this.formTableDefineService = formTableDefineService;
	}
	
}
