package com.fenriren.platform.script;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.ResultData;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @Desc 执行脚本控制器
 * 
 */
@Controller
@RequestMapping("/scriptAction")
public class ScriptAction {
	@Autowired
	private ScriptService scriptService;

	@RequestMapping("/parseGroovyScript")
	@ResponseBody
	public Object parseGroovyScript(String script) {
		try {
			Object obj= scriptService.parseGroovyScript(script);
			ResultData result= ResultData.SUCCESS;
			result = new ResultData(result, obj);
			return AjaxUtils.renderJsonInfo(result);
		} catch (Exception ex) {
			return AjaxUtils.renderJsonInfo(ex);
		}
	}
}
