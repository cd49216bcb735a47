/*
 * Keeps key/value settings from a properties file whose path is the default value of
 * propertieConfigInfo.appConfigFilePath. The constructor creates the file if it is missing and
 * loads every entry into the in-memory configs map. getValue reads from that map, reloads it when
 * it is empty and falls back to each AppConfigurator key's default. setValue writes one entry to
 * the file and to the map together.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.propertieConfigInfo;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.exception.ServiceException;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.utils.common.io.FileUtils;
import com.zalbera.service.utils.common.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AppConfigUtil {

	/**
	 * In-memory copy of the file. getValue reads only from here, so changes made to the file
	 * elsewhere show up only after a reload.
	 */
	private Map<String, String> configs = new HashMap<String, String>();

	public static final String ADD_DICTIONARY_YES = "1";
	public static final String ADD_DICTIONARY_NO ="0";
	
	public AppConfigUtil() {
		
		ALog.i("【初始化构造体】",  true);
		
		// 初始化数据
		initConfig();
	}
	
	private Context getApplicationContext2() {
		return SingletonFactory.getInstance(ApplicationServiceInfo.class).getApplicationContext();
	}

	private void initConfig() {
		@SuppressWarnings("unused")
		SharedPreferences sharedPreferences = getApplicationContext2().getSharedPreferences("ip_sp", Context.MODE_PRIVATE);
		File file = new File(propertieConfigInfo.appConfigFilePath.getDefaultValue().toString());
		
		ALog.i("【init】 文件路径 = "+file.getAbsolutePath());
		
		// A failed create is only logged. The load below is then skipped because the file still
		// does not exist, which leaves configs empty.
		if (!file.exists()) {
			try {
				
				ALog.i("【init】 创建文件");
				
				file.createNewFile();
				
			} catch (IOException e) {
				
				ALog.e("【init】 创建文件出现IOException");
				
				e.printStackTrace();
			}
		}
		
		ALog.i("【init】 创建文件结束");
		
		
		if (file.exists()) {
			loadConfig(file);
		}
	}

	@SuppressWarnings("rawtypes")
	private void loadConfig(File file) {
		
		ALog.i("【loadConfig】 加载配置文件中的配置项");
		
		Properties properties = new Properties();
		FileInputStream inputStream = null;
		try {
			inputStream = FileUtils.openInputStream(file);
			properties.load(inputStream);
			// Each property is copied into configs, overwriting any cached value with the same
			// key. A read failure is rethrown as a ServiceException with the default code.
			for (Object obj: properties.keySet()) {
				if (obj instanceof Object) {
					String key = (String) obj;
					String v = properties.getProperty(key);
					configs.put(key, v);
				}
			}
		} catch (Exception e) {
			throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), "read config file " + file + " failed.", e);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}

	public String getValue(AppConfigurator key) {
		
		String r = null;
		if (configs == null) {
			throw new ServiceException(ServiceExceptionCode.objectNullCode.getCodeValue(), "configs is null.");
		}
		if (key == null) {
			throw new ServiceException(ServiceExceptionCode.objectNullCode.getCodeValue(), "key is null.");
		}
		// An empty cache triggers a fresh initConfig, so while the file has no entries every call
		// rereads it.
		if (configs.isEmpty()) {
			ALog.i(" getValue() configs.isEmpty() -> init");
			initConfig();
		}
		r = configs.get(key.getKey());
		if(TextUtils.isEmpty(r)){
			r = key.getDefaultValue();
		}
		if(TextUtils.isEmpty(r) && "twsm_eshop".equals(key.getKey())){
			r = null;
		}else if("twsm_eshop".equals(key.getKey())){
			r = r+"/shop/padLogin";
		}
		
		return r;
	}
	
	/**
	 * Returns View.VISIBLE only when add_dictionary is exactly "1"; "0" or any other value gives
	 * View.GONE. The value is read through the AppConfigUtil singleton, not this instance.
	 */
	public int getVisibleDictionary(){
		int val = View.VISIBLE;
		String compareTo = SingletonFactory.getInstance(
				AppConfigUtil.class).getValue(
						AppConfigurator.add_dictionary);  //add_dictionary
		ALog.i("XmppFloatWindowView", "gaby add_dictionary=" + compareTo);
		//1 表示添加功能可以见  0 表示 应该不可见
		if(ADD_DICTIONARY_YES.compareTo(compareTo) != 0){ //ADD_DICTIONARY_YES
			val = View.GONE;
		}else{
			val = View.VISIBLE;
		}
		return val;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setValue(String key, String value) {
		Properties properties = new Properties();
		File file = new File(propertieConfigInfo.appConfigFilePath.getDefaultValue().toString());
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			// The file is loaded before the output stream is opened because FileOutputStream
			// truncates the file. Reversing these steps would leave the file holding only the new
			// key.
			inputStream = new FileInputStream(propertieConfigInfo.appConfigFilePath.getDefaultValue().toString());
			properties.load(inputStream);
			outputStream = new FileOutputStream(propertieConfigInfo.appConfigFilePath.getDefaultValue().toString());
			// Null is stored as "", which getValue then treats as missing and replaces with the
			// key's default.
			if (value == null) {value = "";}
			properties.setProperty(key, value);
			properties.store( outputStream, "Update '" + key + "' value");
			configs.put(key, value);
			ALog.i("【设置配置项】 " + key + ": " + value);
		} catch (IOException e) {
			throw new ServiceException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), "read inputStream failed.", e);
		} finally {
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(outputStream);
		}
	}
	
	
}
