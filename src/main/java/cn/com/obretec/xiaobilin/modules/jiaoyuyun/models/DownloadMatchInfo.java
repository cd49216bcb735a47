/*
 * Three outcomes of a lookup: found and matching, found but different, or absent.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.models;

/**
 * 下载记录与 url/路径的匹配结果
 */
public enum DownloadMatchInfo {
    downloadInfoMatch, downloadInfoMismatch, downloadInfoNotExisted
}
