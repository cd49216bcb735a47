/*
 * Status constants mark the start and end of engine setup and are passed to onInit.
 */
package cn.com.obretec.xiaobilin.modules.kouyu.view;

/**
 * 评分引擎初始化监听
 */
public interface IInitSingEngineListener {

    int STATUS_BEGIN_INIT = 1;

    int STATUS_END_INIT = 2;

    void onInit(int status, int step);
}
