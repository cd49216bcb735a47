/*
 * Handles uncaught throwables by logging them, mailing a crash report of user, app and device
 * details plus the stack trace, and then deciding whether the process continues. The default
 * handler is captured at construction. A throwable that is a ServiceException, or whose direct
 * cause is one, first goes to the registered listeners. Its error code then decides whether it is
 * swallowed or passed on. Every other throwable goes straight to the captured handler. Listeners
 * are added and removed through synchronized methods that share one list with the crash path.
 */
package cn.com.obretec.xiaobilin.modules.jiaoyuyun.callbacks;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.com.obretec.xiaobilin.modules.jiaoyuyun.utils.propertieConfigInfo;

import com.blankj.ALog;
import com.zalbera.service.base.SingletonFactory;
import com.zalbera.service.exception.ExceptionListener;
import com.zalbera.service.exception.ServiceException;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.mail.manager.MailSendManagerImpl;
import com.zalbera.service.utils.common.io.output.ByteArrayOutputStream;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final static  String logTag = ExceptionHandler.class.getSimpleName();

    /**
     * A synchronized list makes single add and remove calls atomic, but iterating it still needs
     * an explicit lock on the list, as the crash path takes.
     */
    private List<ExceptionListener> listeners = Collections.synchronizedList(new ArrayList<ExceptionListener>());
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public ExceptionHandler() {
        // Whatever handler is the default at construction time receives every throwable this class
        // does not swallow.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        context = SingletonFactory.getInstance(ApplicationServiceInfo.class).getApplicationContext();
    }

    public synchronized void addExceptionListener(ExceptionListener listener) {
        if (listeners == null) {
            listeners = Collections.synchronizedList(new ArrayList<ExceptionListener>());
        }
        // Duplicates are kept, so a listener added twice is notified twice.
        listeners.add(listener);
    }
    /**
     * Returns the app's versionName, or null if the package lookup fails. Concatenation then
     * writes null as the text "null".
     */
    public String  getVersionName(Context context){
        String current_version = null;
        try {
            current_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return  current_version;
    }
    public synchronized void removeExceptionListener(ExceptionListener listener) {
        if (listeners == null) {
            return;
        }
        // Removes only the first matching occurrence of the listener.
        listeners.remove(listener);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes first, so the crash is recorded before the mail step runs.
        ALog.e(logTag, ex.getLocalizedMessage(), ex);
        String current_version = getVersionName(context);
        // The subject is the version and the localized message joined by an underscore, for
        // example version A and message B give "A_B".
        String subject = current_version+"_"+ex.getLocalizedMessage();
        ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
        // The stack trace is printed into an in-memory buffer and read back as the last part of
        // the mail body.
        ex.printStackTrace(new PrintStream(baos));
        MailSendManagerImpl mailSendManager = SingletonFactory.getInstance(MailSendManagerImpl.class);
        User cureent_user = UserFactory.getUserManager().getCurrentUser();
        String loginName = "loginName = "+cureent_user.getLoginName();
        String user_Id = "userId = "+cureent_user.getUserId();
        String versionName = "VersionName = "+current_version;
        String appName = "com.zalbera.webaischool";
        String app_name = "AppName = "+appName;
        String brand = android.os.Build.BRAND;
        String brands="brand = "+brand;
        String model = android.os.Build.MODEL;
        String models="model = "+model;
        String versionRelease = android.os.Build.VERSION.RELEASE;
        String  versionRelease_content = "versionRelease = "+versionRelease;
        String platformIp = "platformIp = "+   SingletonFactory.getInstance(AiSchoolConfigurator.class).getValue(propertieConfigInfo.platformIP );
        String message = baos.toString();
        // The body has one "key = value" line each for login, user id, version, app name, brand,
        // model, OS release and platform address, followed by the full trace.
        String send_content = loginName+"\n"+user_Id+"\n"+versionName+"\n"+app_name+"\n"+brands+"\n"+models+"\n"+versionRelease_content+"\n"+platformIp+"\n"+message;
        mailSendManager.sendToMail(context, subject, send_content);
        boolean isSerivceException = false;
        if (ex instanceof ServiceException) {
            isSerivceException = true;
        }
        // Only one level of cause is checked, so a ServiceException nested deeper is treated like
        // any other throwable.
        if (isSerivceException || ex.getCause() instanceof ServiceException) {
            ServiceException serviceException = isSerivceException ? (ServiceException) ex
                : (ServiceException) ex.getCause();
            // The list is locked for the whole iteration, so concurrent add or remove calls wait
            // until all listeners have run.
            synchronized (listeners) {
                Iterator<ExceptionListener> it = listeners.iterator();
                while (it.hasNext()) {
                    ExceptionListener listener = it.next();
                    if (listener != null) {
                        // Listeners receive the original throwable, not the unwrapped
                        // ServiceException.
                        listener.handleException(ex);
                    }
                }
            }
            ServiceExceptionCode code = ServiceExceptionCode.getExceptionCode(serviceException.getErrorCode());
            switch (code) {
                // For the database-closed code the exception is only logged and never reaches the
                // default handler.
                case databaeseIsCloseCode:
                    ALog.i(logTag, "handler dao exception.", true);
                    break;
                default:
                    // Any other service error code falls through to the previous handler.
                    this.defaultHandler.uncaughtException(thread, ex);
            }
        } else {
            this.defaultHandler.uncaughtException(thread, ex);
        }
    }

}
