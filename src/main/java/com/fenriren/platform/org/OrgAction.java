/*
 * Exposes the organization tree and its extended attributes as Spring MVC endpoints under
 * /orgAction, each handler passing its request parameters straight to the injected OrgService. The
 * read endpoints (child nodes, one organization, extended attributes) return the service result as
 * the response body with no exception handling of their own. The write endpoints wrap the service
 * call in try/catch and pass either a ResultData or the caught exception to
 * AjaxUtils.renderJsonInfo, so a failed write still produces a JSON reply.
 */
package com.fenriren.platform.org;

import com.fenriren.platform.utils.AjaxUtils;
import com.fenriren.platform.utils.ResultData;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 组织机构树Action
 *
 */
@Controller
@RequestMapping("/orgAction")
public class OrgAction
{
    /**
     * 机构树服务
     */
    @Autowired
    private OrgService orgService;

    /**
     * 获取指定父机构下的子机构列表
     * 
     * @param pid 父机构编号
     * @return Object
     *         <li>机构列表</li>
     */
    @RequestMapping("/queryOrgTreeNodes")
    @ResponseBody
    public List<OrgEntity> queryOrgTreeNodes(String pid)
    {
        // A missing pid arrives as null and is put unchanged into the query parameters under
        // "pid".
        List<OrgEntity> list = orgService.queryOrgTreeNodes(pid);
        
        return list;
    }
    
    /**
     * 查询指定机构编号的机构基本信息
     * 
     * @param id 机构id
     * @return OrgEntity
     *         <li>指定机构的基本信息，如果未查询到指定的机构数据，则返回空对象</li>
     */
    @RequestMapping("/getOrg")
    @ResponseBody
    public OrgEntity getOrg(String id)
    {
        // The one-argument lookup does not load extended attributes, so this call leaves the
        // returned entity's extended-attribute map unfilled.
        OrgEntity org = orgService.findOrgById(id);
        
        return org;
    }
    
    /**
     * 保存机构基本数据
     * 
     * @param orgEntity 机构基本数据实体
     * @return Object
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    @RequestMapping("/saveOrg")
    @ResponseBody
    public Object saveOrg(@ModelAttribute OrgEntity orgEntity)
    {
        try
        {
            // For a new organization (blank id) the service also sets seqNum and saves a bureau
            // attribute for it. orgEntity is the same object the service worked on, so the reply
            // built from it carries any fields set during the save.
            ResultData result = orgService.saveOrg(orgEntity);
            result = new ResultData(result, orgEntity);
            return AjaxUtils.renderJsonInfo(result);
            
        }
        catch (Exception ex)
        {
            // Exceptions thrown by the save, including those from resolving the parent's bureau
            // organization, become an error reply instead of reaching the framework.
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
    
    /**
     * 删除一组机构的基本数据
     * 
     * @param ids 待删除的一组机构数据id，多个使用","分隔
     * @return Object
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    @RequestMapping("/delOrg")
    @ResponseBody
    public Object delOrg(String ids)
    {
        try
        {
            // A blank ids string comes back from the service as a FAILURE ResultData rather than
            // an exception, so both outcomes go through the same renderJsonInfo call.
            return AjaxUtils.renderJsonInfo(orgService.delOrg(ids));
            
        }
        catch (Exception ex)
        {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }
    
    /**
     * 对同级机构重新排序
     * 
     * @param ids 机构id列表,多个使用","分隔，排列顺序即为新的顺序
     * @param pid 父级机构id
     * @return Object
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    @RequestMapping("/seqNodes")
    @ResponseBody
    public Object seqNodes(String ids,String pid)
    {
        try
        {
            // The service takes pid first and ids second, the reverse of this handler's
            // parameters. Its return value is not used: success is reported unless it throws.
            orgService.seqNodes(pid, ids);
            
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
            
        }
        catch (Exception ex)
        {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    /**
     * 保存机构扩展属性
     * 
     * @param orgExtAttr 机构扩展数据实体
     * @return Object
     *         <li>成功，则返回成功及扩展数据实体</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    @RequestMapping("/saveOrgExtAttr")
    @ResponseBody
    public Object saveOrgExtAttr(OrgExtAttrEntity orgExtAttr)
    {
        try
        {
            // saveOrgExtAttr returns nothing, so the success result and the saved entity are
            // assembled here.
            orgService.saveOrgExtAttr(orgExtAttr);
            ResultData result = ResultData.SUCCESS;
            result = new ResultData(result, orgExtAttr);
            return AjaxUtils.renderJsonInfo(result);
            
        }
        catch (Exception ex)
        {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    /**
     * 加载机构扩展数据列表
     * 
     * @param orgId  机构id
     * @return Object
     *         <li>机构扩展数据列表，如果指定机构未查询到扩展数据，则返回空列表</li>
     */
    @RequestMapping("/loadOrgExtAttrs")
    @ResponseBody
    public List<OrgExtAttrEntity> loadOrgExtAttrs(String orgId)
    {
        List<OrgExtAttrEntity> list = orgService.loadOrgExtAttrs(orgId);
        
        return list;
    }

    /**
     * 删除一组机构扩展数据
     * 
     * @param ids 待删除的扩展数据id列表，多个使用","分隔
     * @return Object
     *         <li>成功，则返回success</li>
     *         <li>失败，则返回错误提示信息</li>
     */
    @RequestMapping("/delOrgExtAttrs")
    @ResponseBody
    public Object delOrgExtAttrs(String ids)
    {
        try
        {
            // The service expects ids already split into an array. If ids is null, split throws a
            // NullPointerException, which the catch below turns into an error reply.
            orgService.delOrgExtAttrs(ids.split(","));
            return AjaxUtils.renderJsonInfo(ResultData.SUCCESS);
            
        }
        catch (Exception ex)
        {
            return AjaxUtils.renderJsonInfo(ex);
        }
    }

    
    /**
     * @return the orgService
     */
    public OrgService getOrgService()
    {
        return orgService;
    }

    
    /**
     * @param orgService the orgService to set
     */
    public void setOrgService(OrgService orgService)
    {
        this.orgService = orgService;
    }
}
