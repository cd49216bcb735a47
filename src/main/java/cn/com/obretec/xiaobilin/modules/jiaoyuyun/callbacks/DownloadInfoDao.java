/*
 * Persists download records in the t_downloadInfo table and mirrors the unfinished ones in an
 * in-memory list. init fills that list from the table, reconciles each record with its file on
 * disk and sorts it newest first. Lookups by id, or by url and path, check the list before
 * querying the table. Update methods write the row and then patch the matching list entry, while
 * the Memery variants touch only the list. Compound steps lock on the DownloadInfoDao class
 * object, so all instances share one lock.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadInfo;
import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.DownloadStopMode;

import com.blankj.ALog;
import com.zalbera.service.db.base.BaseDao;
import com.zalbera.service.download.entity.DownloadStatus;
import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DownloadInfoDao extends BaseDao<DownloadInfo, Long> {
	
	private static final String TAG = DownloadInfoDao.class.getSimpleName();
	
	/**
	 * Holds the records loaded by init plus those added through addRecrod.
	 */
	private List<DownloadInfo> downloadInfoList = Collections.synchronizedList(new ArrayList<DownloadInfo>());
	
	private IdDescComparator idComparator = new IdDescComparator(); 
	
	/**
	 * Returns the new record's id, or -1 when a record with the same url and filePath is already
	 * in memory or in the table. A new record starts waiting, with zero lengths, automatic stop
	 * mode and the current time as its start time.
	 */
	public int addRecrod(String url, String filePath,
			String displayName, String httpTaskType, int priority, String downloadMaxSizeKey) {
		synchronized (DownloadInfoDao.class) {
			DownloadInfo record = this.findRecord(url, filePath);
			if(null == record) {
				record = new DownloadInfo();
				// nextId runs under the same class lock, so concurrent adds cannot draw the same
				// id; with ids 1 to 7 stored, the new record gets 8.
				record.setId(nextId());
				record.setUrl(url);
				record.setFilePath(filePath);
				record.setDisplayName(displayName);
				record.setHttpTaskType(httpTaskType);
				record.setStatus(DownloadStatus.waitting.getValue());
				record.setTotalLen(0L);
				record.setCurrentLen(0L);
				record.setStartTime(System.currentTimeMillis());
				record.setFinishTime(0L);
				record.setPriority(priority);
				record.setStopMode(DownloadStopMode.auto.getValue());
				record.setDownloadMaxSizeKey(downloadMaxSizeKey);
				super.insert(record);
	
				// The record is appended without re-sorting, so descending id order holds only as
				// of the last init; findAllAutoCancelRecords sorts its own copy.
				downloadInfoList.add(record);
				return record.getId();
			}
			return -1;
		}
	}
	
	@Override
	protected String createTable() {

		StringBuilder createSqlBuilder = new StringBuilder();
		createSqlBuilder.append("create table if not exists ");
		createSqlBuilder.append(" t_downloadInfo (");
		createSqlBuilder.append("id Integer primary key , ");
		createSqlBuilder.append("url TEXT not null,");
		createSqlBuilder.append("filePath TEXT not null, ");
		createSqlBuilder.append("displayName TEXT, ");
		createSqlBuilder.append("status Integer, ");
		createSqlBuilder.append("totalLen Long, ");
		createSqlBuilder.append("currentLen Long,");
		createSqlBuilder.append("startTime Long,");
		createSqlBuilder.append("finishTime Long,");
		createSqlBuilder.append("userId TEXT, ");
		createSqlBuilder.append("httpTaskType TEXT,");
		createSqlBuilder.append("priority  Integer,");
		createSqlBuilder.append("stopMode Integer,");
		createSqlBuilder.append("downloadMaxSizeKey TEXT,");
		// filePath is unique on its own, while findRecord matches url and filePath together.
		createSqlBuilder.append("unique(filePath))");
		return createSqlBuilder.toString();
	}
	
	 class IdDescComparator implements Comparator<DownloadInfo>{

		@Override
		public int compare(DownloadInfo lhs, DownloadInfo rhs) {
			// Puts larger ids first: for ids 3 and 9 the result is positive, so 9 sorts before 3.
			return rhs.getId() - lhs.getId();
		}
	}
	
	
	/**
	 * Reads only the memory list, keeping records that are not failed and whose stop mode is
	 * automatic. It copies them under the lock and sorts the copy outside it, so ids 3, 9, 5 come
	 * back as 9, 5, 3.
	 */
	public List<DownloadInfo> findAllAutoCancelRecords(){
		List<DownloadInfo> resultList = new ArrayList<DownloadInfo>();
		synchronized (DownloadInfoDao.class) {
			for(int i = 0; i < downloadInfoList.size(); i ++){
				DownloadInfo downloadInfo = downloadInfoList.get(i);
				if(downloadInfo.getStatus() != DownloadStatus.failed.getValue()
						&& downloadInfo.getStopMode().equals(DownloadStopMode.auto.getValue())){
					resultList.add(downloadInfo);
				}
			}
		}
	
		if(!resultList.isEmpty()){
			Collections.sort(resultList, idComparator);
		}
		return resultList;
	}
	
	
	public DownloadInfo findRecord(String url ,String filePath){
		synchronized (DownloadInfoDao.class) {
			for(DownloadInfo item : downloadInfoList){
				if(item.getUrl().equals(url) && item.getFilePath().equals(filePath)){
					return item;
				}
			}
			
			// A row found only in the table is returned but not added to the list, so the next
			// lookup queries the table again.
			DownloadInfo where = new DownloadInfo();
			where.setUrl(url);
			where.setFilePath(filePath);
			List<DownloadInfo> itemList = super.query(where, DownloadInfo.class, null, null, null);
			if(itemList.size() > 0){
				return itemList.get(0);
			}
			return null;
		}
	}
	
	/**
	 * Queries the table by path alone, skipping the memory list.
	 */
	public DownloadInfo findRecordByFilePath(String filePath){
		List<DownloadInfo> findList = findRecord(filePath);
		if(!findList.isEmpty()){
			return findList.get(0);
		}
		return null;
	}
	
	public DownloadInfo findRecordById(int id){
		synchronized (DownloadInfoDao.class) {
			for(DownloadInfo item : downloadInfoList){
				if(item.getId() == id){
					return item;
				}
			}
			
			DownloadInfo where = new DownloadInfo();
			where.setId(id);
			List<DownloadInfo> itemList = super.query(where, DownloadInfo.class, null, null, null);
			if(itemList.size() > 0){
				return itemList.get(0);
			}
		}
		return null;
	}

	/**
	 * Includes finished rows, reads straight from the table and takes no class lock.
	 */
	public List<DownloadInfo> getAllDownInfos(){
		
		return query(new DownloadInfo(), DownloadInfo.class, "id desc",null, null);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}
	
	

	public boolean init(){
		synchronized (DownloadInfoDao.class) {
			downloadInfoList.clear();
			// Finished rows are left out, so the list holds only unfinished downloads.
			String sql = "select * from " + super.getTableName() + " where status !=" + DownloadStatus.finished.getValue();
			downloadInfoList = super.query(sql, null, DownloadInfo.class);
	
			for(DownloadInfo item : downloadInfoList){
				checkFileState(item);
			}
			if(!downloadInfoList.isEmpty()){
				Collections.sort(downloadInfoList, idComparator);
			}
			ALog.i(TAG, "downloadInfoList = " + downloadInfoList, true);
			return true;
		}
	}
	
	/**
	 * Treats the file length as the truth, and File.length() is 0 for a missing file. With
	 * totalLen 1000, a 600-byte file only moves currentLen to 600, but a 1200-byte file is deleted
	 * and the record marked failed.
	 */
	private void checkFileState(DownloadInfo downloadInfo){
		File localFile = new File(downloadInfo.getFilePath());
		boolean isUpdate = false;
		long fileSize = localFile.length();
		if(fileSize != downloadInfo.getCurrentLen()){
			downloadInfo.setCurrentLen(fileSize);
			isUpdate = true;
		}
		
		if(fileSize > downloadInfo.getTotalLen()){
			boolean isDSuccess = FileUtil.deleteFile(localFile);
			if(isDSuccess){
				// currentLen drops to 0 only when the delete succeeded; otherwise it keeps the
				// length of the file still on disk.
				downloadInfo.setCurrentLen(0L);
				downloadInfo.setStatus(DownloadStatus.failed.getValue());
			}else{
				downloadInfo.setStatus(DownloadStatus.failed.getValue());
			}
			isUpdate = true;
		}
		
		if(isUpdate){
			updateRecord(downloadInfo);
		}
	}
	
	/**
	 * Deletes the row, then the first list entry with that id, and returns true either way.
	 */
	public boolean removeRecord(int id){
		DownloadInfo item = new DownloadInfo();
		item.setId(id);
		synchronized (DownloadInfoDao.class) {
			super.delete(item);
			for(int i = 0; i < downloadInfoList.size(); i ++){
				if(downloadInfoList.get(i).getId() == id){
					downloadInfoList.remove(i);
					break;
				}
			}
			
		}

		return true;
	}
	
	public boolean removeRecordFromMemery(int id){
		synchronized (DownloadInfoDao.class) {
			for(int i = 0; i < downloadInfoList.size(); i ++){
				if(downloadInfoList.get(i).getId() == id){
					downloadInfoList.remove(i);
					break;
				}
			}
		}
		return true;
	}
	
	/**
	 * The update entity carries only currentLen and the where object carries only the id; the list
	 * entry then gets the same value.
	 */
	public void updateCurrentLen(int id, Long currentLen){
		synchronized (DownloadInfoDao.class) {
			DownloadInfo item = new DownloadInfo();
			item.setCurrentLen(currentLen);
			DownloadInfo where = new DownloadInfo();
			where.setId(id);
			super.update(item, where);
			
			for(DownloadInfo itemInfo : downloadInfoList){
				if(itemInfo.getId() == id){
					itemInfo.setCurrentLen(currentLen);
					break;
				}
			}
			
		}
	}
	
	public void updateMemeryCurrentLen(int id, Long currentLen){
		synchronized (DownloadInfoDao.class) {
			for(DownloadInfo item : downloadInfoList){
				if(item.getId() == id){
					item.setCurrentLen(currentLen);
					break;
				}
			}
			
		}
	}
	
	/**
	 * Returns the number of rows changed, and any failure is logged and counted as 0. Only when a
	 * row changed is the list entry with the same id replaced by the passed object.
	 */
	public int updateRecord(DownloadInfo record){
		DownloadInfo where = new DownloadInfo();
		where.setId(record.getId());
		int resultValue = 0;
		synchronized (DownloadInfoDao.class) {
			try {
				resultValue = super.update(record, where);
			} catch (Throwable e) {
				ALog.e(TAG, e.getLocalizedMessage(), e);
				resultValue = 0;
			}
	
			if(resultValue > 0){
				for(int i = 0; i < downloadInfoList.size(); i ++){
					if(downloadInfoList.get(i).getId().intValue() == record.getId().intValue()){
						downloadInfoList.set(i, record);
						break;
					}
				}
			}
		}

		return resultValue;
	}
    
    /**
     * Computes max(id)+1, so an empty table gives a null maximum and id 1. The aggregate query
     * always returns one row, which get(0) relies on.
     */
    private Integer nextId() {

		String sql = "select max(id) as maxValue from " + getTableName();
		synchronized (DownloadInfoDao.class) {
			List<Map<String, Object>> resultList = super.query(sql, (String[]) null);
			int id = 0;
			Object object = resultList.get(0).get("maxValue");
			if (null != object) {
				id = Integer.parseInt(String.valueOf(object));
			}
			id = id + 1;
			return id;
		}

	}
    
    
    /**
     * Reads only from the table; unique(filePath) keeps the result to at most one row.
     */
    public List<DownloadInfo> findRecord(String filePath) {

		synchronized (DownloadInfoDao.class) {
			DownloadInfo item = new DownloadInfo();
			item.setFilePath(filePath);
			return super.query(item, DownloadInfo.class, null, null, null);
		}
	}
}
