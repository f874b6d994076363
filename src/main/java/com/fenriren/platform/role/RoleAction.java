/*
 * Exposes role management as Spring MVC endpoints under /roleAction, each reaching RoleService
 * through getRoleService(). queryRoles returns a paged listing built with PageUtils, and getRole
 * returns a single entity. The save and delete handlers catch exceptions and reply through
 * AjaxUtils.renderJsonInfo, so the client gets JSON on success or failure.
 */
package com.fenriren.platform.role;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.PageUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色管理
 *
 */
@Controller
@RequestMapping("/roleAction")
public class RoleAction
{
    /**
     * 角色管理service
     */
    @Autowired
    private RoleService roleService;
    
    
    /**
     * 分页查询角色列表信息
     * 
     * @param roleEntity 角色实体，存放查询条件<br/>
     *            具体包括：<br/>
     *            <li>角色名称(roleName)，String型，可为空，此时不按角色名称模糊查询</li>
     *            <li>角色标识(roleKey)，String型，可为空，此时不按角色标识模糊查询</li>
     * @return Object
     *         <li>角色信息列表</li>
     */
    @RequestMapping(value = "/queryRoles")
    @ResponseBody
    public Object queryRoles(RoleEntity roleEntity)
    {
        // PageUtils supplies the paging request, and the role name and key from the bound entity
        // are passed as search values.
        List<RoleEntity> list = getRoleService().queryRoles(
                PageUtils.getPageRequestInfo(), roleEntity.getRoleName(), roleEntity.getRoleKey());
        
        // The page of roles is wrapped by PageUtils.getPageResultInfo before it is returned as the
        // response body.
        return PageUtils.getPageResultInfo(list);
    }

    /**
     * 保存角色信息
     * 
     * @param roleEntity 角色实体<br/> 
     *            具体包括：<br/>
     *            <li>角色名称(roleName)，String型，不能为空</li>
     *            <li>角色标识(roleKey)，String型，不能为空</li>
     *            <li>角色备注(roleRemark)，String型，可为空</li>
     *            如果roleId为空，则是新增记录，否则为修改
     * @return Object 
     *         <li>成功，则返回“success”</li>
     *         <li>失败，则返回错误信息</li>
     */
    @RequestMapping(value = "/saveRole")
    @ResponseBody
    public Object saveRole(@ModelAttribute RoleEntity roleEntity)
    {
        try
        {
            // The service saves the entity and returns SUCCESS. The result is then combined with
            // roleEntity so the reply includes the saved role.
            ResultData result = getRoleService().saveRole(roleEntity);
            result = new ResultData(result, roleEntity);
            return AjaxUtils.renderJsonInfo(result);
            
        }catch(Exception ex){
            
            // Any exception thrown while saving becomes an error reply here.
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    /**
     * 通过编号逗号分隔，删除某条或多条角色信息
     * 
     * @param ids 多个以逗号分隔
     * @return Object 
     *         <li>success，成功</li>
     *         <li>error，错误信息</li>
     */
    @RequestMapping(value = "/delRole")
    @ResponseBody
    public Object delRole(String ids)
    {
        try
        {
            // A blank ids string returns a FAILURE result from the service rather than an
            // exception. Otherwise each comma-separated id is deleted in turn.
            ResultData result = getRoleService().delRole(ids);
            return AjaxUtils.renderJsonInfo(result);
            
        }catch(Exception ex){
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
    
    /**
     * 获取某条角色信息
     * 
     * @param id 角色主键id
     * @return RoleEntity
     *         <li>角色数据实体</li>
     */
    @RequestMapping(value = "/getRole")
    @ResponseBody
    public RoleEntity getRole(String id)
    {
        // The role is looked up by primary key through EntityDao.selectById.
        RoleEntity entity = getRoleService().getRole(id);
        return  entity;
    }
    
    /**
     * @return the roleService
     */
    public RoleService getRoleService()
    {
        return roleService;
    }

    
    /**
     * @param roleService the roleService to set
     */
    public void setRoleService(RoleService roleService)
    {
        this.roleService = roleService;
    }
    
}
