package com.fenriren.platform.script;

import com.fenriren.platform.security.SessionUserUtils;
import com.fenriren.platform.user.UserEntity;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 脚本服务类
 * 
 */
@Service("scriptService")
public class ScriptService {
	
	public Object parseGroovyScript(String scriptContent){
		return parseGroovyScript(scriptContent,null);
	}
	
	public Object parseGroovyScript(String scriptContent, Map<String,Object> vars) {		
		Binding binding = new Binding();
		GroovyShell shell = new GroovyShell(binding);
		// 将当前用户对象传入脚本中
		UserEntity user = SessionUserUtils.getCurrendUser();
		binding.setVariable("user", user);
		// 将参数map传入脚本中
		if(vars==null){
			vars=new HashMap<String,Object>();			
		}
		binding.setVariable("map",vars);
		return shell.evaluate(scriptContent);
	}

}
