package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.zalbera.service.db.base.BaseDao;

/**
 * 授权结果表
 */
public class LicenseInfoDao extends BaseDao<LicenseInfo, Long> {
}
