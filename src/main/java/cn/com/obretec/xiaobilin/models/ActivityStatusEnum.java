/*
 * Activity lifecycle states, declared in lifecycle order from created to stopped.
 */
package cn.com.obretec.xiaobilin.models;

public enum ActivityStatusEnum {
    created, started, resumed, paused, stopped
}
