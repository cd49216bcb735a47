/*
 * Configurator for this package: it takes the application context from the ApplicationServiceInfo
 * singleton, returns the platform IP key as the one entry of getKeyNeedsSaveSharedPreferences, and
 * lets callers read a value by a propertieConfigInfo entry, passing that entry's key and default
 * to the inherited getValue. It supplies no config files of its own.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.propertieConfigInfo;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.config.Configurator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * @ClassName: AiSchoolConfigurator
 * @Description: 教育云模块的配置管理者
 */
public class AiSchoolConfigurator extends Configurator {
	private List<String> keysNeedSaveSharedPreferences = null;

	@Override
	protected List<File> getConfigFiles() {
		return null;
	}

	@Override
	protected Context getContext() {
		Context r = SingletonFactory.getInstance(ApplicationServiceInfo.class).getApplicationContext();
		ALog.i("Configurator", "getContext() r = " + r, false);
		return r;
	}

	@Override
	protected List<String> getKeyNeedsSaveSharedPreferences() {
		// Built on the first call and then reused, so every later call returns the same
		// one-element list.
		if (keysNeedSaveSharedPreferences == null) {
			keysNeedSaveSharedPreferences = new ArrayList<String>();
			keysNeedSaveSharedPreferences.add(propertieConfigInfo.platformIP.getKey());
		}
		return keysNeedSaveSharedPreferences;
	}

	public String getValue(propertieConfigInfo key) {
		return super.getValue(key.getKey(), key.getDefaultValue());
	}
}
