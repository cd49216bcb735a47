package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

/**
 * 应用配置项 (AppConfigUtil 的键) 及其默认值; 配置文件中没有的项取默认值
 */
public enum AppConfigurator {
    /** 文件下载服务地址 (相对下载地址以它为前缀) */
    dls("dls", "http://www.school-cloud.example/dls"),
    /** 文件上传服务地址 (后接 /FileStorage/httpUploadFile) */
    dls_wan("dls_wan", "http://www.school-cloud.example/dls"),
    /** 升级包下载地址前缀 */
    dls_redirect_url_wan("dls_redirect_url_wan", "http://www.school-cloud.example/dls"),
    /** 语音测评服务地址; 为空时不开放语音测评 */
    testing_address_port("testing_address_port", ""),
    /** 单点登录进入空间的地址 */
    maischool_ssi("maischool_ssi", "http://www.school-cloud.example/ssi"),
    /** 上传图片最长边 (像素), 0 为不缩放 */
    maischool_upload_image_size("maischool_upload_image_size", "1280"),
    /** 各扩展名文件的大小上限 (MB), 格式 "ext:MB,ext:MB" */
    file_maxlength("file_maxlength", "mp4:100,mp3:20,jpg:10,jpeg:10,png:10"),
    /** 是否显示添加词典: 1 显示, 0 不显示 */
    add_dictionary("add_dictionary", "0"),
    /** 语音测评开关, 格式 "pad:x,pc:y" */
    speech_lincense_onoff("speech_lincense_onoff", "pad:0,pc:0");

    private String key;
    private String defaultValue;

    AppConfigurator(String key, String defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
