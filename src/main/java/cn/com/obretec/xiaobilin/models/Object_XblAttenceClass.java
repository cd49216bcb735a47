package cn.com.obretec.xiaobilin.models;

public class Object_XblAttenceClass {
}
