/*
 * Spring MVC controller under /optBtnAction for a function point's buttons, delegating every call
 * to OptBtnService. Write handlers answer with ResultData.SUCCESS, or with the caught exception,
 * through AjaxUtils.renderJsonInfo. That includes a duplicate operation code, which
 * OptBtnService.save raises as an exception.
 */
package com.fenriren.platform.optBtn;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/optBtnAction")
public class OptBtnAction {
	
	@Autowired
	private OptBtnService optBtnService;
	
	@RequestMapping("/findById")
	@ResponseBody
	public OptBtnEntity findById(String id) {
		OptBtnEntity optBtnEntity = this.optBtnService.findById(id);
		return optBtnEntity;
	}
	
	@RequestMapping("/save")
	@ResponseBody
	public Object save(OptBtnEntity entity) {
		try{
			this.optBtnService.save(entity);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/delByIds")
	@ResponseBody
	public Object delByIds(String ids, boolean delOptAuth) {
		try{
			// A blank ids string skips the service entirely, yet still reports success.
			if(StringUtils.isNotBlank(ids)){
				// With delOptAuth true, each button's linked authorization, and that
				// authorization's role links, are deleted as well.
				this.optBtnService.delByIds(ids.split(","), delOptAuth);
			}
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/queryInFuncPoint")
	@ResponseBody
	public Object queryInFuncPoint(String funcPointId) {
		List<OptBtnEntity> list = this.optBtnService.queryInFuncPoint(PageUtils.getPageRequestInfo(), funcPointId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/loadOptBtns")
	@ResponseBody
	public List<OptBtnEntity> loadOptBtns(String funcPointId) {
		// Uses the same paged query as queryInFuncPoint but returns the bare list without the page
		// wrapper.
		List<OptBtnEntity> list = this.optBtnService.queryInFuncPoint(PageUtils.getPageRequestInfo(), funcPointId);
		return list;
	}
	
	@RequestMapping("/updateIndex")
	@ResponseBody
	public Object updateIndex(OptBtnEntity optBtn){
		try{
			// Passes the bound entity to the "updateIndex" statement to change a button's sort
			// value.
			this.optBtnService.updateIndex(optBtn);
			return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
		} catch(Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	public OptBtnService getOptBtnService() {
		return optBtnService;
	}

	public void setOptBtnService(OptBtnService optBtnService) {
		this.optBtnService = optBtnService;
	}
}
