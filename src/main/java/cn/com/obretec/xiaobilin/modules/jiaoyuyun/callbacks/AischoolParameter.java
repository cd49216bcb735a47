/*
 * Hands out one IPoolParameter per thread count, each forwarding every pool setting to the
 * ThreadPoolParamter built for that same count.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.models.ThreadPoolParamter;

import com.zalbera.service.pool.interfaces.IPoolParameter;

import java.util.HashMap;
import java.util.Map;

public class AischoolParameter implements IPoolParameter {
	/**
	 * Keyed by the thread count as a decimal string: getInstance(4) stores, and later returns, the
	 * entry under "4". It is a plain HashMap, so it is touched only inside the synchronized
	 * getInstance.
	 */
	private static Map<String, IPoolParameter> instances = new HashMap<String, IPoolParameter>();

	private ThreadPoolParamter poolParameter;

	private AischoolParameter(int threadCount) {
		this.poolParameter = ThreadPoolParamter.getInstance(threadCount);
	}

	public static synchronized IPoolParameter getInstance(int threadCount) {
		IPoolParameter instance = null;
		String key = String.valueOf(threadCount);
		instance = instances.get(key);
		if (instance == null) {
			instance = new AischoolParameter(threadCount);
			instances.put(key, instance);
		}
		return instance;
	}

	@Override
	public int getCorePoolSize() {
		return poolParameter.getCorePoolSize();
	}

	@Override
	public long getKeepAliveTime() {
		return poolParameter.getKeepAliveTime();
	}

	@Override
	public int getMaximumPoolSize() {
		return poolParameter.getMaximumPoolSize();
	}

	@Override
	public int getPoolQueueSize() {
		return poolParameter.getPoolQueueSize();
	}

	@Override
	public boolean isAllowCoreThreadTimeOut() {
		return poolParameter.isAllowCoreThreadTimeOut();
	}

}
