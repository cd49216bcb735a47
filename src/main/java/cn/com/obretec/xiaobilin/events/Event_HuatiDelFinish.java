/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package cn.com.obretec.xiaobilin.events;

public class Event_HuatiDelFinish {
}
