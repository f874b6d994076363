/*
 * Spring MVC controller for form field definitions under /formFieldDefineAction. It handles save,
 * lookup by id, paged query and bulk delete, and hands each one to FormFieldDefineService. It
 * writes each outcome through AjaxUtils instead of returning a value: save and delete report
 * success or the exception message, while lookup and query write the entity or the page result.
 */
package com.fenriren.platform.form.field;

import com.fenriren.platform.form.table.FormTableDefineService;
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
@RequestMapping("/formFieldDefineAction")
public class FormFieldDefineAction {

	static Logger logger = LoggerFactory.getLogger(FormFieldDefineAction.class);

	@Autowired
	private FormTableDefineService formTableDefineService;
	@Autowired
	private FormFieldDefineService formFieldDefineService;
	/**
	 * Any exception from the service, such as a bad or duplicate column name or a failed column
	 * change, is logged and its message is written back with a false flag instead of propagating.
	 */
	@RequestMapping("/saveFieldDef")
	@ResponseBody
	public void saveFieldDef(FormFieldDefineEntity field){
		try {
			formFieldDefineService.saveFieldDef(field);
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			logger.error(ex.getMessage(),ex);
			AjaxUtils.writeJsonInfo(false, ex.getMessage(),
					null, null);
		}
	}

	/**
	 * There is no try block here, so an exception from the lookup propagates to the framework.
	 */
	@RequestMapping("/findFieldDefById")
	@ResponseBody
	public void findFieldDefById(String id){
		FormFieldDefineEntity entity = formFieldDefineService.findFieldDefById(id);
		AjaxUtils.writeJsonObj(entity, null);
	}

	/**
	 * Paging and filter rules come from PageUtils; the service uses only the bound field's
	 * tableId, as a filter it always applies.
	 */
	@RequestMapping("/queryFieldDef")
	@ResponseBody
	public void queryFieldDef(FormFieldDefineEntity field){
		List<FormFieldDefineEntity> list = formFieldDefineService.queryFieldDef(PageUtils.getPageRequestInfo(),field);
		AjaxUtils.writeJsonObj(PageUtils.getPageResultInfo(list), null);
	}
	/**
	 * ids is a comma-separated list, so "a,b" deletes a and then b; a null ids fails inside the
	 * try and is reported like any other failure.
	 */
	@RequestMapping("/delFieldDefs")
	@ResponseBody
	public void delFieldDefs(String ids){
		try {
			formFieldDefineService.delFieldDefs(ids.split(","));
			AjaxUtils.writeJsonInfo(ResultData.SUCCESS);
		} catch (Exception ex) {
			logger.error(ex.getMessage(),ex);
			AjaxUtils.writeJsonInfo(false, ex.getMessage(),
					null, null);
		}
	}
	
	public FormTableDefineService getFormTableDefineService() {
		return formTableDefineService;
	}

	public void setFormTableDefineService(
			FormTableDefineService formTableDefineService) {
		this.formTableDefineService = formTableDefineService;
	}

	public FormFieldDefineService getFormFieldDefineService() {
		return formFieldDefineService;
	}

	public void setFormFieldDefineService(
			FormFieldDefineService formFieldDefineService) {
		this.formFieldDefineService = formFieldDefineService;
	}
}
