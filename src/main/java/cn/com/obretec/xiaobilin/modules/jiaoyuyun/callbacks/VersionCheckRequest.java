/*
 * Asks the server whether a newer app version exists and reports the outcome to a listener as one
 * boolean. send() builds a request with a fixed app id and the current version, then posts it to
 * the upgrade-info endpoint. A usable reply has a version, a package path and a nonzero package
 * size. For such a reply, the download URL, version and size go to the update manager before the
 * listener hears true. A failed call, an empty or unusable reply, or an exception while reading
 * the reply reports false. Both collaborators may be null.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;

public class VersionCheckRequest {
    //当前版本号
    private String versionNo = null;
    //更新管理器
    private final IUpdateManager updateManager;
    //检查升级状态监听
    private final IUpdateCheckListener checkListener;

    public VersionCheckRequest(String versionNo, IUpdateManager updateManager,
            IUpdateCheckListener checkListener) {
        this.updateManager = updateManager;
        this.checkListener = checkListener;
        this.versionNo = versionNo;
    }

    /**
     * Returns at once; the outcome comes only through the listener callbacks. Each call builds a
     * fresh request, so repeated calls send separate checks.
     */
    public void send() {
        CheckUpgradeInfoReq data = new CheckUpgradeInfoReq();
        data.setAppId("10036000");
        data.setVersionNo(versionNo);

        AischoolHttpUtil
                .callInterface(data, "/ClientApi/getUpgradeInfo",
                        CheckUpgradeInfoRsp.class,
                        new ISimpleJsonCallable<CheckUpgradeInfoRsp>() {
                            @Override
                            public void onFailed(int i, String s) {
                                // Transport or server failure; the error code and message are
                                // dropped, and only false is reported.
                                if (checkListener != null)
                                    checkListener.onCheckEnd(false);
                            }

                            @Override
                            public void onSuccess(CheckUpgradeInfoRsp rsp) {
                                try {
                                    if (rsp == null) {
                                        if (checkListener == null)
                                            return;
                                        checkListener.onCheckEnd(false);
                                    } else {
                                        // Shadows the field: this is the version offered by the
                                        // server, not the one sent in the request.
                                        String versionNo = rsp.getVersionNo();

                                        // The configured redirect base, a slash, then the package
                                        // path: base "<base>" and path "pkg/app.apk" give
                                        // "<base>/pkg/app.apk".
                                        String actionUrl = SingletonFactory.getInstance(
                                                AppConfigUtil.class)
                                                .getValue(AppConfigurator.dls_redirect_url_wan)
                                                + "/" + rsp.getPackagePath();

                                        long fileSize = 0;

                                        // A null or empty size leaves 0, which later reports
                                        // false. A non-numeric size makes Long.valueOf throw; the
                                        // catch below logs it and reports false.
                                        if (rsp.getPackageSize() != null
                                                && !"".equals(rsp.getPackageSize())) {
                                            fileSize = Long.valueOf(rsp.getPackageSize());
                                        }

                                        // When the listener is present but the update manager is
                                        // null, this returns without reporting anything.
                                        if (checkListener == null || updateManager == null)
                                            return;

                                        if (versionNo == null || actionUrl == null
                                                || fileSize == 0) {
                                            checkListener.onCheckEnd(false);
                                        } else {
                                            // The download info is stored before true is reported,
                                            // so the listener can read it from the manager
                                            // straight away.
                                            updateManager.setDownLoadInfo(actionUrl,
                                                    versionNo, fileSize);
                                            checkListener.onCheckEnd(true);
                                        }
                                    }
                                } catch (Exception ex) {
                                    ALog.e("VersionCheckRequest", ex.toString());
                                    if (checkListener != null)
                                        checkListener.onCheckEnd(false);
                                }
                            }
                        });

    }
}
