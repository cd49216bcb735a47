/*
 * Stores rows that tie a numeric taskId to one downloadId each, together with a status string. The
 * base insert, update, delete, count and query methods are overridden only to run under the
 * DownloadTaskInfoDao class lock, and the helper queries go through those overrides.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.blankj.ALog;
import com.zalbera.service.db.base.BaseDao;

import java.util.List;
import java.util.Map;

/**
 * @describe description:这里负责对批量下载中所有的信息进行操作<br>
 *
 */
public class DownloadTaskInfoDao extends BaseDao<DownloadTaskDb, Long> {

	private static final String TAG = DownloadTaskInfoDao.class.getSimpleName();

	/**
	 * Returns the largest taskId. It gives 0 when the table is empty, because max() is then null,
	 * and 1 only if the query returns no row at all.
	 */
	public Integer getMaxTaskId() {
		String sql = "select max(taskId) as maxTaskId from " + super.getTableName();
		List<Map<String, Object>> resultList = query(sql, (String[]) null);

		if (!resultList.isEmpty()) {
			Object object = resultList.get(0).get("maxTaskId");
			if (object == null) {
				return 0;
			}
			return Integer.valueOf(object.toString());
		} else {
			ALog.d(TAG, "resultList is empty.", false);
			return 1;
		}

	}

	/**
	 * Returns every row whose downloadStatus is not 5; the manager tracks these as pending at
	 * startup.
	 */
	public List<DownloadTaskDb> queryByDownloadErrorList() {
		String sql = "select * from " + this.getTableName() + " where downloadStatus != 5";
		List<DownloadTaskDb> downloadTaskDbList = query(sql, null, DownloadTaskDb.class);
		return downloadTaskDbList;
	}

	/**
	 * downloadId is stored as a string, so the int is converted before matching.
	 */
	public List<DownloadTaskDb> queryByDownloadId(Integer downloadId) {
		DownloadTaskDb where = new DownloadTaskDb();
		where.setDownloadId(String.valueOf(downloadId));
		return query(where, DownloadTaskDb.class);
	}

	public List<DownloadTaskDb> queryByTaskId(Integer taskId) {
		DownloadTaskDb where = new DownloadTaskDb();
		where.setTaskId(taskId);
		return query(where, DownloadTaskDb.class);
	}

	@Override
	public int delete(DownloadTaskDb where) {
		synchronized (DownloadTaskInfoDao.class) {
			return super.delete(where);
		}
	}

	@Override
	public Long insert(DownloadTaskDb entity) {
		synchronized (DownloadTaskInfoDao.class) {
			return super.insert(entity);
		}
	}

	@Override
	public List<DownloadTaskDb> query(DownloadTaskDb where, Class<DownloadTaskDb> clazz) {
		synchronized (DownloadTaskInfoDao.class) {
			return super.query(where, clazz);
		}
	}

	@Override
	public List<DownloadTaskDb> query(String sql, String[] selectionArgs,
			Class<DownloadTaskDb> clazz) {
		synchronized (DownloadTaskInfoDao.class) {
			return super.query(sql, selectionArgs, clazz);
		}
	}

	@Override
	public Long queryCount(DownloadTaskDb where) {
		synchronized (DownloadTaskInfoDao.class) {
			return super.queryCount(where);
		}
	}

	@Override
	public List<Map<String, Object>> query(String sql, String[] selectionArgs) {
		synchronized (DownloadTaskInfoDao.class) {
			return super.query(sql, selectionArgs);
		}
	}

	@Override
	public int update(DownloadTaskDb entity, DownloadTaskDb where) {
		synchronized (DownloadTaskInfoDao.class) {
			return super.update(entity, where);
		}
	}
	
	/**
	 * Sets the status on every row with this downloadId, so a download shared by several tasks
	 * changes in all of them.
	 */
	public int update(String downloadId, String downloadStatus){
		DownloadTaskDb entity = new DownloadTaskDb();
		entity.setDownloadStatus(downloadStatus);
		DownloadTaskDb where = new DownloadTaskDb();
		where.setDownloadId(downloadId);
		return update(entity, where);
	}

}
