/*
 * Spring MVC controller under /optAuthAction that exposes operation-authorization records and
 * their role links, with every handler delegating to OptAuthService. Read handlers return the
 * entity or list directly as the response body. The query handler wraps its list with PageUtils,
 * taking page parameters from PageUtils rather than from its own arguments. Write handlers turn
 * the service's ResultData, or any exception it throws, into a JSON reply through
 * AjaxUtils.renderJsonInfo, so the client gets a JSON body either way. Multi-id parameters are
 * comma-separated strings that the service splits.
 */
package com.fenriren.platform.optAuth;

import com.fenriren.platform.role.RoleEntity;
import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/optAuthAction")
public class OptAuthAction {
	
	/**
	 * Filled by Spring injection; the setter below also allows wiring it by hand.
	 */
	@Autowired
	private OptAuthService optAuthService;

	@RequestMapping("/getById")
	@ResponseBody
	public OptAuthEntity getById(String id) {
		OptAuthEntity optAuth = this.optAuthService.getById(id);
		return optAuth;
	}
	
	@RequestMapping("/loadByFuncPointId")
	@ResponseBody
	public List<OptAuthEntity> loadByFuncPointId(String funcPointId) {
		List<OptAuthEntity> list = this.optAuthService.loadByFuncPointId(funcPointId);
		return list;
	}
	
	@RequestMapping("/queryInFuncPoint")
	@ResponseBody
	public Object queryInFuncPoint(String name, String code, String funcPointId) {
		// The service returns null without querying when funcPointId is blank, and code is
		// upper-cased before matching.
		List<OptAuthEntity> list = this.optAuthService.queryInFuncPoint(PageUtils.getPageRequestInfo(), name, code, funcPointId);
		return PageUtils.getPageResultInfo(list);
	}
	
	@RequestMapping("/save")
	@ResponseBody
	public Object save(@ModelAttribute OptAuthEntity optAuthEntity) {
		try{
			// A duplicate code comes back as a REPEAT ResultData rather than an exception, so it
			// is rendered through the same call as success.
			ResultData result = this.optAuthService.save(optAuthEntity);
			return AjaxUtils.renderJsonInfo(result);
		} catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/setInRole")
	@ResponseBody
	public Object setInRole(String ids, String roleId) {
		try{
			// ids lists several authorization ids for one role; pairs that already exist are
			// skipped, so repeating the call adds nothing.
			ResultData result = this.optAuthService.setInRole(ids, roleId);
			return AjaxUtils.renderJsonInfo(result);
		} catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/setInRoles")
	@ResponseBody
	public Object setInRoles(String id, String roleIds){
		try{
			// The reverse of setInRole: one authorization id linked to several comma-separated
			// role ids.
			ResultData result = this.optAuthService.setInRoles(id, roleIds);
			return AjaxUtils.renderJsonInfo(result);
		} catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/loadRoles")
	@ResponseBody
	public List<RoleEntity> loadRoles(String id) {
		List<RoleEntity> roles = this.optAuthService.loadRoles(id);
		return roles;
	}
	
	@RequestMapping("/removeFromRole")
	@ResponseBody
	public Object removeFromRole(String ids, String roleId) {
		try{
			ResultData result = this.optAuthService.removeFromRole(ids, roleId);
			return AjaxUtils.renderJsonInfo(result);
		} catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
	
	@RequestMapping("/delete")
	@ResponseBody
	public Object delete(String ids) {
		try{
			// For each id, the service removes that authorization's role links before the
			// authorization row itself.
			ResultData result = this.optAuthService.delete(ids);
			return AjaxUtils.renderJsonInfo(result);
		} catch(Exception ex){
			return AjaxUtils.renderJsonInfo(ex);
		}
	}

	public OptAuthService getOptAuthService() {
		return optAuthService;
	}

	public void setOptAuthService(OptAuthService optAuthService) {
		this.optAuthService = optAuthService;
	}
}
