package com.fenriren.platform.role;

import com.fenriren.core.dao.EntityDao;
import com.fenriren.core.dao.GridFilterBean;
import com.fenriren.core.dao.PageRequestInfo;
import com.fenriren.platform.utils.ResultData;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 角色操作类
 *
 */
@Service("roleService")
public class RoleService
{
    /**
     * 实体操作接口
     */
    @Autowired
    private EntityDao entityDao;
    
    
    /**
     * @return the entityDao
     */
    public EntityDao getEntityDao()
    {
        return entityDao;
    }

    
    /**
     * @param entityDao the entityDao to set
     */
    public void setEntityDao(EntityDao entityDao)
    {
        this.entityDao = entityDao;
    }
    
    /**
     * 获取指定用户编号的角色数据 
     * 
     * @param userId 用户编号
     * @return List
     *         <li>角色数据</li>
     *         <li>指定用户编号未设置角色，则返回空List</li>
     */
    public List<RoleEntity> getByUserId(String userId)
    {
        // The user id is passed directly as the statement parameter, not wrapped in a map.
        return entityDao.select(RoleEntity.class, userId,"selectByUserId");
    }
        
    /**
     * 分页查询角色信息
     * 
     * @param pageRequestInfo 分页查询条件实体
     * @param searchRoleName 角色名称
     * @param searchRoleKey 角色标识
     * @return List<RoleEntity>
     *         <li>角色分页列表</li>
     */
    List<RoleEntity> queryRoles(PageRequestInfo pageRequestInfo, String searchRoleName,
            String searchRoleKey)
    {
        // Filtering uses only the grid filter rules from the page request. The searchRoleName and
        // searchRoleKey arguments are not read.
        Map<String, GridFilterBean> map = pageRequestInfo.getFilterRuleMap();
      
        // 查询角色
        return entityDao.selectByPage(RoleEntity.class, map, "selectRoles",
                pageRequestInfo);
    }

    /**
     * 保存角色数据
     * 
     * @param roleEntity 角色数据实体
     * @return ResultData
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    ResultData saveRole(RoleEntity roleEntity) {
        // Whether this inserts or updates depends on entityDao.save and the role's id.
        entityDao.save(roleEntity);
        return ResultData.SUCCESS;
    }
    
    /**
     * 删除某条或多条角色记录
     * 
     * @param ids id集合，多个以逗号分隔
     * @return ResultData
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    ResultData delRole(String ids) {
        // A blank value returns a failure result instead of throwing, and the caller passes that
        // result on.
        if (StringUtils.isBlank(ids))
        {
            return new ResultData(ResultData.FAILURE, "需要删除的数据id不能为空");
        }
        
        // Each comma-separated id is deleted in turn. An empty segment, as in "a,,b", is still
        // passed on as an empty id.
        String[] idList = ids.split(",");
        for (String id : idList)
        {
            entityDao.deleteById(RoleEntity.class, id);
        }
        
        return ResultData.SUCCESS;
    }
    
    
    /**
     * 获取某条角色信息
     * 
     * @param id 角色主键id
     * @return RoleEntity
     *         <li>角色数据实体</li>
     */
    RoleEntity getRole(String id)
    {
        // Looks up the role by primary key only.
        return entityDao.selectById(RoleEntity.class, id);
    }

}
