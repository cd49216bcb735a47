/*
 * Checks that each table in one local SQLite database matches a reference schema held in an
 * in-memory database, and rebuilds tables that differ. The reference database is built by
 * createMemeryDb from the static list of CREATE statements. dbCheck acts only on a database whose
 * path contains both "aischool" and "logic.db". It compares the table's column name and type pairs
 * with the reference, creates the table if it is missing, and drops and recreates it when the
 * columns differ. After each check it stores a mark in SharedPreferences under a key made from the
 * user id, the version and the table name. All state is static, so the setters and createMemeryDb
 * must run before dbCheck.
 */
package com.zalbera.service.db.manager;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalbera.service.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库 check管理器
 */
public class DbCheckUtils{
    
    private static final String TAG = "DbCheckUtils";
    
    /**
     * Value stored in preferences to mark a table as checked for the current user and version; any
     * other stored value, or none, means the table is checked again.
     */
    private static final String CHECK_OK = "200";
    
    /**
     * While this is null, isTableHadCheck always returns false and saveTableCheckTag does nothing,
     * so every dbCheck call repeats the comparison.
     */
    private static SharedPreferences preferences = null;
    
    /**
     * 用户id，使用其来区分不同用户
     */
    private static String userId = null;
    
    /**
     * 基础数据库新版本
     */
    private static String newVersion = null;
    
    /**
     * CREATE statements for the reference schema; a null or empty list makes createMemeryDb return
     * without building anything.
     */
    private static List<String> tableCreateList = null;
    
    /**
     * 新的内存db实例
     */
    private static SQLiteDatabase newDatabase = null;
    
    /**
     * 清除库
     */
    public void releaseDb(){
        // Closes the shared reference database. Later dbCheck calls then look up a null reference,
        // which returns null SQL and a null column map, until createMemeryDb builds a new one.
        try{
            if(newDatabase != null){
                newDatabase.close();
                newDatabase = null;
            }
        }catch(Exception e){
            e.printStackTrace();
            Logger.w(TAG, "releaseDb exception....");
        }
    }
    
    /**
     * 根据建表语句列表创建内存数据库
     */
    public static void createMemeryDb(){
        String tempS = null;
        Logger.i(TAG,"createMemeryDb start", false);
        if(tableCreateList == null || tableCreateList.isEmpty()){
            Logger.i(TAG,"createMemeryDb tableCreateList is null", false);
            return;
        }
        // An existing reference database is reused, so calling this again runs the same CREATE
        // statements against tables that already exist; those fail, are logged, and are skipped.
        if(newDatabase == null){
            Logger.i(TAG,"createMemeryDb new database", false);
            newDatabase = SQLiteDatabase.create(null);
        }
        for(String sql : tableCreateList){
            // CRLF is replaced before lone LF so each statement becomes one line; statements that
            // are blank after this are skipped.
            tempS = sql.replaceAll("\r\n", " ");
            tempS = tempS.replaceAll("\n", " ");
            if(!"".equals(tempS.trim())){
                try{
                    newDatabase.execSQL(tempS);
                }catch(SQLException e){
                    Logger.w(TAG, "createMemeryDb 执行sql语句异常:" + tempS + "\n" + e.toString());
                }
            }
        }
        Logger.i(TAG,"createMemeryDb end", false);
    }
    
    
    /**
     * Returns without any work for a null argument or for a database whose path lacks either
     * substring. Note that recreating a table discards the rows in the local table.
     */
    public void dbCheck(String tableName,SQLiteDatabase tempDb){
        
        if(tempDb == null || tableName == null){
            Logger.i(TAG, "dbCheck database == null or tableName == null", false);
            return;
        }
        
        String dbPath = tempDb.getPath();
        if(dbPath != null && dbPath.contains("aischool") && dbPath.contains("logic.db")){
            
            // A table already marked for this user and version is not compared again.
            if(isTableHadCheck(tableName)){
                //已经检查过表结构
                return;
            }
            
            
            Logger.i(TAG, "start dbCheck.......tableName:" + tableName,true);
            boolean isTableExist = isTableExist(tableName,tempDb);
            Logger.i(TAG, "dbCheck table:"+tableName+"  ,isTableExist:" + isTableExist, false);
            
            // A missing local table is created from the reference table's own CREATE statement,
            // read from sqlite_master.
            if(!isTableExist){
                String sql = getNewTableCreateSql(tableName, newDatabase);
                createNewTable(sql, tableName, tempDb, false);
                saveTableCheckTag(tableName, CHECK_OK);
            }else{
                // Both maps hold "name-type" keys, so a change to a column's name or declared type
                // counts as a difference, while a change to column order does not.
                Map<String, String> locaCollMap = getTableColMap(tableName, tempDb);//本地表列map
                Map<String, String> newColMap = getTableColMap(tableName, newDatabase);//最新版本表新的列map
                
                boolean isEqual = isTableEqual(tableName, locaCollMap, newColMap);
                Logger.i(TAG, "dbCheck table:"+tableName+"  ,isEqual:" + isEqual,true);
                if(!isEqual){
                    //列结构改变时删除原表，按新结构重新建表
                    String sql = getNewTableCreateSql(tableName, newDatabase);
                    createNewTable(sql, tableName, tempDb , true);
                }
                
                // The mark is saved whether or not the table was rebuilt, so the next call for
                // this table returns early.
                saveTableCheckTag(tableName, CHECK_OK);
                
                Logger.i(TAG, "end testCheckDb.......",true);
            }
            
        }
    }
    
    
    private boolean isTableHadCheck(String tableName){
        
        if(preferences == null || tableName == null){
            return false;
        }
        String tempKey = getPrefsKey(tableName);
        String ok = preferences.getString(tempKey, "");
        boolean ret = false;
        if(ok != null && CHECK_OK.equals(ok)){
            ret = true;
        }
        Logger.i(TAG, "isTableHadCheck tableName:"+tableName+" ,ret:"+ret, false);
        return ret;
    }
    
    
    private void saveTableCheckTag(String tableName,String tag){
        if(preferences == null || tableName == null || tag == null){
            return;
        }
        String tempKey = getPrefsKey(tableName);
         preferences
        .edit()
        .putString(tempKey, tag)
        .commit();
         
         Logger.i(TAG, "saveTableCheckTag tableName:"+tableName+" ,value:"+tag, false);
    }
    
    
    /**
     * 获取表对应 sharedPreference key
     * 
     * @param tableName
     * @return
     */
    private String getPrefsKey(String tableName){
        
        // Example: user "u1", version "3", table "book" give the key "u1_3_book"; a null user id
        // or version is appended as "null". A new version or user gives a new key, so every table
        // is checked again.
        StringBuilder sBuilder = new StringBuilder();
        
        sBuilder.append(userId);
        sBuilder.append("_");
        sBuilder.append(newVersion);
        sBuilder.append("_");
        sBuilder.append(tableName);
        
        return sBuilder.toString();
    }
    
    
    
    /**
     * This always returns false; callers learn nothing from the result. The drop and the create
     * run inside one transaction on the local database.
     */
    private boolean createNewTable(String createSql,String tableName,SQLiteDatabase tempDb,boolean isNeedDeleteOld){
        boolean retExist = false;
        if(tempDb == null || createSql == null){
            Logger.i(TAG, "createNewTable database == null or sql == null", false);
            return false;
        }
        tempDb.beginTransaction();
        
        Logger.i(TAG, "createNewTable tableName:" + tableName +
                " ,isNeedDeleteOld:" + isNeedDeleteOld +
                " ,sql:" + createSql, true);
        
        if(isNeedDeleteOld){
            tempDb.execSQL("DROP TABLE "+tableName.trim()); 
        }
        
        // The existence result is only logged and does not change what is run.
        retExist = isTableExist(tableName,tempDb);
        Logger.i(TAG, "createNewTable tableName:"+tableName+" ,old table eixst status:"+retExist, false);
        tempDb.execSQL(createSql);
        tempDb.setTransactionSuccessful();
        tempDb.endTransaction();
        return false;
    }
    
    /**
     * Reads the stored CREATE text from sqlite_master in the given database; if no row matches,
     * null is returned.
     */
    private String getNewTableCreateSql(String tableName,SQLiteDatabase tempDb){
        String tablesql = null;
        if(tempDb == null || tableName == null ){
            Logger.i(TAG, "getNewTableCreateSql database == null or tableName == null", false);
            return tablesql;
        }
        
        //查询某个表的建表语句
        String querySql = "SELECT sql FROM sqlite_master WHERE type = 'table' AND name='"+tableName.trim()+"' ";
        
        Cursor c = tempDb.rawQuery(querySql, null);
        
        if (c != null)
        {
            int index = 0; 
            if(c.moveToFirst()){
            index = c.getColumnIndex("sql");     //查表结构
            // If more than one row matched, the last one read is kept.
            do{
                tablesql = c.getString(index);
            }while(c.moveToNext());
            }
            
            c.close();
        }
        
        return tablesql;
    }
    
    
    private Map<String, String> getTableColMap(String tableName,SQLiteDatabase tempDb){
        
        Map<String, String> tableMap = null;
        if(tempDb == null || tableName == null){
            Logger.i(TAG, "getTableColMap database == null or tableName == null", false);
            return tableMap;
        }
        String querySql = "PRAGMA table_info(" + tableName.trim() + ")";//使用游标查询某个表的字段信息
        
        Cursor c = tempDb.rawQuery(querySql, null);
        
        if (c != null)
        {
            tableMap = new HashMap<String, String>();
            int index = 0; 
            int index2 = 0; 
            if(c.moveToFirst()){
            index = c.getColumnIndex("name");     //name字段在第几列
            index2 = c.getColumnIndex("type");    //type字段在第几列

            do{
                String col = c.getString(index);
                 String type = c.getString(index2);
                 
                 if(col != null && col != null){
                     String key = col+"-"+type;
                     tableMap.put(key, key);
                 }
            }while(c.moveToNext());
            }
            c.close();
        }
        return tableMap;
    }
    
    
    /**
     * Counts the rows in sqlite_master with the given table name; any count above zero means the
     * table exists.
     */
    private boolean isTableExist(String tableName,SQLiteDatabase tempDb){
        boolean retExist = false;
        
        if(tempDb == null || tableName == null){
            Logger.i(TAG, "isTableExist database == null or tableName == null", false);
            return retExist;
        }
        String checksql = "select count(*) as c from Sqlite_master where type ='table' and name ='"+tableName.trim()+"' ";
        Cursor cursor = tempDb.rawQuery(checksql, null);
        
        if (cursor != null)
        {
            if (cursor.moveToNext())
            {
                int count = cursor.getInt(0);
                if (count > 0)
                {
                    retExist = true;
                }
            }
            cursor.close();
        }
        return retExist;
    }
    
    /**
     * Treats a null or empty map on either side as equal, so no rebuild happens. Otherwise the
     * maps must have the same size and every reference key must be in the local map. For example,
     * reference {id-INTEGER, name-TEXT} against local {id-INTEGER, name-VARCHAR} have the same
     * size, but name-TEXT is missing from the local map, so the result is false.
     */
    private boolean isTableEqual(String tableName,Map<String, String> oldColMap,Map<String, String> newColMap){
        boolean retBl = true;
        
        if(oldColMap == null || oldColMap.isEmpty() || newColMap == null || newColMap.isEmpty()){
            Logger.i(TAG, "isTableEqual table:"+tableName+"localTableColMap or newTableColMap is null", false);
            return retBl;
        }
        Logger.i(TAG, "isTableEqual table:"+tableName+" ,localTableColMap:"+oldColMap.toString(),true);
        Logger.i(TAG, "isTableEqual table:"+tableName+" ,newTableColMap:"+newColMap.toString(),true);
        
        int newSize = newColMap.size();
        int oldSize = oldColMap.size();
        if(newSize != oldSize){
            retBl = false;
            Logger.i(TAG, "isTableEqual table:"+tableName+",newSize:"+newSize+" != oldSize:"+oldSize,true);
            return retBl;
        }else{
            
            for(String newColKey : newColMap.keySet()){
                String newColValue = newColMap.get(newColKey);
                String locaCollValue = oldColMap.get(newColKey);
                
                if(newColValue == null || !newColValue.equals(locaCollValue)){
                    retBl = false;
                    Logger.i(TAG, "isTableEqual table:"+tableName+",newColValue:"+newColValue+" not equal locaCollValue:"+locaCollValue,true);
                    return retBl;
                }
            }
        }
        
        return retBl;
    }
    
    
    public static void setUserId(String userId)
    {
        DbCheckUtils.userId = userId;
    }
    
    public static void setNewVersion(String newVersion){
        DbCheckUtils.newVersion = newVersion;
    }
    
    /**
     * Keeps the caller's list object itself; later changes to that list affect the next
     * createMemeryDb.
     */
    public static void setTableCreateList(List<String> ls){
        tableCreateList = ls;
    }
    
    public static List<String> getTableCreateList(){
        return tableCreateList;
    }
    
    public static void setSharedPreferences(SharedPreferences ps){
        DbCheckUtils.preferences = ps;
    }
}
